/*
 * Gson target for three settings read from the keys enableNewMode, hourInterval and coinThreshold;
 * absent keys leave false or 0.
 */
package com.melrilin.punch.app.bean;

import com.google.gson.annotations.SerializedName;

public class NewModeConfig {
    @SerializedName("enableNewMode")
    public boolean enableNewMode;

    @SerializedName("hourInterval")
    public int hourInterval;

    @SerializedName("coinThreshold")
    public int coinThreshold;
}
