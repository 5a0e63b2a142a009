/*
 * Gson target for a policy with an enable flag and three ints, mapping max_pop and active_interval
 * to camelCase names.
 */
package com.melrilin.punch.app.bean;

import com.google.gson.annotations.SerializedName;

public class WifiDisconnectPolicy {
    @SerializedName("enable")
    public boolean enable;

    @SerializedName("interval")
    public int interval;

    @SerializedName("max_pop")
    public int maxPop;

    @SerializedName("active_interval")
    public int activeInterval;

    /**
     * Lists maxPop before interval, unlike the declaration order.
     */
    public String toString() {
        return "WifiDisconnectPolicy{enable=" + this.enable + ", maxPop=" + this.maxPop + ", interval=" + this.interval + ", activeInterval=" + this.activeInterval + '}';
    }
}
