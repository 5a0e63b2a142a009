/*
 * Gson target for a JSON "list" of entries, each pairing channel strings with closeScene strings
 * and an int closeVersion. Absent keys leave the lists null and the version 0.
 */
package com.melrilin.punch.app.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloseChannelConfig {
    @SerializedName("list")
    public List<CloseChannelEntry> list;

    public class CloseChannelEntry {
        @SerializedName("channel")
        public List<String> channel;
        @SerializedName("closeScene")
        public List<String> closeScene;
        @SerializedName("closeVersion")
        public int closeVersion;

        public CloseChannelEntry() {
        }
    }
}
