package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for Umeng's set-up (the analytics SDK is not served). */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;
    public static String channel;

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }

    /**
     * Does nothing here, unlike Umeng's SDK, which switches its log output on or off with this.
     */
    public static void setLogEnabled(boolean enabled) {
    }
}
