package com.melrilin.punch.app.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * Limits on cheap full-screen ads: below the price floor, at most one per interval.
 */
public class AdFrequencyConfig {
    /**
     * Gson leaves missing keys at false or 0, so each limit stays off unless enabled.
     */
    @SerializedName("rewarded_video_limit_enabled")
    public boolean rewardedVideoLimitEnabled;
    @SerializedName("rewarded_video_price_floor")
    public float rewardedVideoPriceFloor;
    /**
     * In seconds, not ms, as is interstitial_interval_seconds.
     */
    @SerializedName("rewarded_video_interval_seconds")
    public long rewardedVideoIntervalSeconds;
    @SerializedName("interstitial_limit_enabled")
    public boolean interstitialLimitEnabled;
    @SerializedName("interstitial_price_floor")
    public float interstitialPriceFloor;
    @SerializedName("interstitial_interval_seconds")
    public long interstitialIntervalSeconds;
}
