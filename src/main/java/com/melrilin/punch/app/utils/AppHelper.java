package com.melrilin.punch.app.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * Helpers of the install and uninstall dialogs.
 */
public class AppHelper {
    /** Where an app's icon is kept, by the app's name, in the cache; the file may not exist. */
    public static File getIconFile(Context context, String appName) {
        // A null appName gives the file name "null.png".
        return new File(new File(context.getCacheDir(), "app_icons"), appName + ".png");
    }

    /** True when the activity is gone or going. */
    public static boolean isActivityInvalid(Activity activity) {
        // A null activity counts as invalid, so callers need no null check of their own.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
