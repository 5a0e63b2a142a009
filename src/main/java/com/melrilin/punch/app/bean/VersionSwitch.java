/*
 * Gson target pairing an enable flag with a versionCode int.
 */
package com.melrilin.punch.app.bean;

import com.google.gson.annotations.SerializedName;

public class VersionSwitch {
    @SerializedName("enable")
    public boolean enable;

    @SerializedName("versionCode")
    public int versionCode;
}
