package com.melrilin.punch.app.utils;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class LogUtils {
    private static final String TAG = "MelrilinApp";

    public static void log(String message) {
        // A null message is logged as "null".
        Log.d(TAG, String.valueOf(message));
    }
}
