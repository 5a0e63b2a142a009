package com.melrilin.punch.wifimaster.serialdata;

import android.graphics.drawable.Drawable;

/**
 * An installed app with one figure: its traffic or its memory, as the caller measured it.
 * New apps start selected.
 */
public class AppInfo {
    private final String name;
    private long size;
    private final Drawable icon;
    private final String packageName;
    /**
     * Starts true, so a freshly built list has every app checked.
     */
    private boolean selected = true;

    public AppInfo(String name, long size, Drawable icon, String packageName) {
        this.name = name;
        this.size = size;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    /**
     * Also changes getTraffic, which reads the same field.
     */
    public void setSize(long size) {
        this.size = size;
    }

    /** The same figure as getSize. */
    public long getTraffic() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
