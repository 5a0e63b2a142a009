package com.mars.charge.power.rich.common.utils;

import android.content.Context;

/** Stand-in for the charge SDK's device helper (not served). */
public class DeviceUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
