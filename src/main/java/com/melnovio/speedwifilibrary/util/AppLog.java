package com.melnovio.speedwifilibrary.util;

import android.util.Log;

/** The library's log. */
public class AppLog {
    private static final String TAG = "SpeedWiFi";

    public static void log(String tag, String msg) {
        // Debug level under the caller's tag; the other methods all log under the fixed tag.
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
