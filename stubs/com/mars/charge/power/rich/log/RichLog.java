package com.mars.charge.power.rich.log;

import android.util.Log;

/** Stand-in for the charge SDK's log (not served), over android.util.Log. */
public class RichLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
