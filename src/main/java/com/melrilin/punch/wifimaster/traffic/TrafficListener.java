package com.melrilin.punch.wifimaster.traffic;

import android.graphics.drawable.Drawable;

/**
 * Told the day's total and the icons of the top apps.
 */
public interface TrafficListener {
    /**
     * totalBytes is in bytes.
     */
    void onTopAppsTraffic(long totalBytes, Drawable[] icons);
}
