package com.melrilin.punch.app.manager;

import com.melrilin.punch.app.utils.LogUtils2;
import com.tornerel.ads.core.api.tracker.TrackerInfo;

/**
 * Logs ad loads, failures and clicks.
 */
public class AdEventRecorder {
    /**
     * Each event becomes one log line with the ad unit id.
     */
    public static void onFailedToLoad(TrackerInfo info) {
        LogUtils2.log("ad failed to load: " + info.getAdUnitId());
    }

    public static void onLoaded(TrackerInfo info) {
        LogUtils2.log("ad loaded: " + info.getAdUnitId());
    }

    public static void onClick(TrackerInfo info) {
        LogUtils2.log("ad clicked: " + info.getAdUnitId());
    }
}
