/*
 * Gson target for a JSON object whose "list" array holds entries, each with a "channel" array of
 * strings.
 */
package com.melrilin.punch.app.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelListResponse {
    @SerializedName("list")
    public List<ChannelEntry> list;

    public class ChannelEntry {
        @SerializedName("channel")
        public List<String> channel;

        public ChannelEntry() {
        }
    }
}
