/*
 * Callback taking an event name and data; SpeedWiFi.initialize hands it to AnalyticsTracker.
 */
package com.melnovio.speedwifilibrary.api;

public interface EventListener {
    void onEvent(String event, String data);
}
