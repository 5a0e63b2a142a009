package com.mars.charge.power.rich.log;

import android.util.Log;

/** Stand-in for the charge SDK's log helper (not served), over android.util.Log. */
public class LogHelper {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
