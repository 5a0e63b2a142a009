package com.melrilin.punch.app.utils;

import android.widget.Toast;

import com.melrilin.punch.app.App;

/**
 * Short toasts in the application's context.
 */
public class ToastUtils {
    public static void show(String message) {
        // Call this from a thread with a looper, such as the main thread.
        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
