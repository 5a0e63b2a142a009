package com.obtador.ads.util;

import android.util.Log;

/** Stand-in for the obtador ad SDK's log (not served), over android.util.Log. */
public class LogUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
