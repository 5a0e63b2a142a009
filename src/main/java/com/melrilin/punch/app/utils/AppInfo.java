package com.melrilin.punch.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melrilin.punch.app.App;

/**
 * The app's own package facts.
 */
public class AppInfo {
    /** The version name, or "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** When the app was first installed, or 0 when the package cannot be read. */
    public static long getInstallTime() {
        // This uses the application context, so it needs no caller context.
        Context context = App.getAppContext();
        try {
            // Milliseconds since the epoch.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
