package com.melrilin.punch.app.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Picks the context an ad lookup runs in.
 */
public class AppContextUtils {
    /** The context itself when it is an activity, else its application context. */
    public static Context getActivityContext(Context context) {
        // A null context throws here.
        return context instanceof Activity ? context : context.getApplicationContext();
    }
}
