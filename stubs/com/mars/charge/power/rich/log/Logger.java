package com.mars.charge.power.rich.log;

import android.util.Log;

/** Stand-in for the charge SDK's logger (not served), over android.util.Log. */
public class Logger {
    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
