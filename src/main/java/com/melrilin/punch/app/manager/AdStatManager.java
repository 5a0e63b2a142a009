package com.melrilin.punch.app.manager;

import com.melrilin.punch.app.utils.SpUtils;
import com.tornerel.ads.core.api.model.AdType;

/**
 * Keeps the last show time of full-screen ads (read by MixFullScreenAdManager's interval limit)
 * and counts shows and clicks per ad type.
 */
public class AdStatManager {
    public static void onAdShow(AdType adType, int networkId, String adUnitId) {
        // Only rewarded video and interstitial shows update a last-show time; other types are only
        // counted. Renaming these keys cuts off the interval check that reads them.
        if (adType == AdType.RewardedVideo) {
            SpUtils.put("rewardedvideo_last_showtime", System.currentTimeMillis());
        } else if (adType == AdType.Interstitial) {
            SpUtils.put("interstitial_last_showtime", System.currentTimeMillis());
        }
        // The key ends with the ad type's string form, one counter per type.
        count("ad_show_count_" + adType);
    }

    public static void onAdClick(AdType adType, int networkId, String adUnitId) {
        count("ad_click_count_" + adType);
    }

    private static void count(String key) {
        // A missing counter starts at 0, so the first event stores 1.
        SpUtils.put(key, SpUtils.get(key, 0) + 1);
    }
}
