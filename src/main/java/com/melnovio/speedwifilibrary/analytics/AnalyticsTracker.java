package com.melnovio.speedwifilibrary.analytics;

import android.content.Context;

import com.melnovio.speedwifilibrary.api.EventListener;

/**
 * Hands the library's events to the app's EventListener as (event, data).
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private EventListener eventListener;
    /**
     * Sent as the data of wifi_sdk_init; empty until setDimension1 is called.
     */
    private String dimension1 = "";

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void initialize(Context context) {
    }

    public void setDimension1(String dimension) {
        dimension1 = dimension;
    }

    private void send(String event, String data) {
        // Events raised before a listener is set are dropped, not queued for later.
        if (eventListener != null) {
            eventListener.onEvent(event, data);
        }
    }

    public void trackInitializeSdk() {
        send("wifi_sdk_init", dimension1);
    }

    public void trackException(String tag, String msg) {
        // A null tag or msg shows up as the text "null".
        send("wifi_sdk_exception", tag + ": " + msg);
    }

    public void recordSsidResultCount(int count) {
        send("wifi_ssid_result_count", String.valueOf(count));
    }

    public void recordCacheReset() {
        send("wifi_cache_reset", "");
    }

    public void recordScanResultCount(int count) {
        send("wifi_scan_result_count", String.valueOf(count));
    }

    public void recordBssidUpdateCount(int count) {
        send("wifi_bssid_update_count", String.valueOf(count));
    }
}
