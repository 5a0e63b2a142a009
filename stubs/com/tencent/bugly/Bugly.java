package com.tencent.bugly;

import android.content.Context;

/** Stand-in for Bugly crash reporting (the real SDK sends data to its servers): keeps its settings. */
public class Bugly {
    public static String appId;
    public static String appChannel;

    /**
     * Only keeps the id; Bugly itself starts crash reporting here.
     */
    public static void init(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }
}
