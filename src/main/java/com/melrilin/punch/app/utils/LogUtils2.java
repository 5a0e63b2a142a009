package com.melrilin.punch.app.utils;

import android.util.Log;

/**
 * Debug log of the SDK and ad set-up.
 */
public class LogUtils2 {
    private static final String TAG = "MelrilinSdk";

    public static void log(String message) {
        // The info level sets log apart from d, which logs at the debug level.
        Log.i(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
