package com.melrilin.punch.app.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work later on the main thread.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The task runs on the main thread, whatever thread calls this.
        MAIN.postDelayed(runnable, delayMillis);
    }
}
