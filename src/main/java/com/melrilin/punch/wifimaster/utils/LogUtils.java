package com.melrilin.punch.wifimaster.utils;

import android.util.Log;

/**
 * Debug log of the Wi-Fi tools.
 */
public class LogUtils {
    private static final String TAG = "WifiMaster";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Logs the calling method. */
    public static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is trace itself, so stack[1] is its caller. When called through debug(), that
        // caller is debug.
        Log.v(TAG, stack.length > 1 ? stack[1].toString() : "");
    }

    public static void debug() {
        trace();
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        // An empty tag falls back to the default. A null tag throws here.
        Log.e(tag.isEmpty() ? TAG : tag, msg);
    }

    /** android.util.Log writes at once, so there is nothing to flush. */
    public static void flush() {
    }
}
