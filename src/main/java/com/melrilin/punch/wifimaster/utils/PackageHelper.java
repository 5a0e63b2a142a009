package com.melrilin.punch.wifimaster.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * The installed packages.
 */
public class PackageHelper {
    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        // The flags go to PackageManager unchanged.
        return context.getPackageManager().getInstalledPackages(flags);
    }
}
