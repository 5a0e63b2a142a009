package com.melrilin.punch.app.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * When the lock screen may show: not before a delay after install, at most a number of times a
 * day, and with a minimum interval between shows (another one on a day the app was launched).
 */
public class LockScreenConfig {
    /**
     * A missing key parses as 0.
     */
    @SerializedName("start_delay_seconds")
    public int startDelaySeconds;
    @SerializedName("max_daily_count")
    public int maxDailyCount;
    @SerializedName("min_interval_seconds")
    public int minIntervalSeconds;
    /**
     * Used in place of min_interval_seconds on a day the app was launched.
     */
    @SerializedName("launched_today_interval_seconds")
    public int launchedTodayIntervalSeconds;
}
