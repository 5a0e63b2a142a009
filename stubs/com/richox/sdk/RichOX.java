package com.richox.sdk;

import android.content.Context;

import com.richox.sdk.core.EventCallback;

/** Stand-in for the RichOX SDK (not served): remembers who it was started for. */
public class RichOX {
    public static String appId;
    public static String userId;
    public static String deviceId;
    public static EventCallback eventCallback;

    public static boolean initialized() {
        return userId != null;
    }

    public static void init(Context context, String app, String user, String device) {
        appId = app;
        userId = user;
        deviceId = device;
    }

    public static void registerEventCallback(EventCallback callback) {
        eventCallback = callback;
    }
}
