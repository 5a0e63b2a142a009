/*
 * Holds one app's traffic figures: totalBytes, the app's cumulative byte counter at the moment it
 * was read, and usageBytes, the bytes counted toward one day, plus the label and icon shown in
 * lists. TrafficManager builds these from installed packages or from the daily store.
 */
package com.melrilin.punch.wifimaster.traffic;

import android.graphics.drawable.Drawable;

public class AppTrafficInfo {
    public Drawable icon;
    public String label;
    public String packageName;
    public long totalBytes;
    /**
     * Stays 0 until a setter assigns it, so apps with no saved or settled usage show zero.
     */
    public long usageBytes;

    public AppTrafficInfo(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getUsageBytes() {
        return this.usageBytes;
    }

    public void setUsageBytes(long usageBytes) {
        this.usageBytes = usageBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
