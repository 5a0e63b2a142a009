package com.melrilin.punch.app.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the home tab shows the daily cash banner (state 1).
 */
public class DayDayCashConfig {
    /**
     * Only 1 shows the banner; a missing key parses as 0.
     */
    @SerializedName("state")
    public int state;
}
