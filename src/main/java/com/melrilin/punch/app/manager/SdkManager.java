package com.melrilin.punch.app.manager;

import android.content.Context;

import com.walkfun.cloudmatch.CloudMatch;

/**
 * Starts the cloud settings that the managers read (ConfigManager, RewardTipManager).
 */
public class SdkManager {
    public static void init(Context context) {
        // Passes the application context, whatever context the caller gives.
        CloudMatch.get().init(context.getApplicationContext());
    }
}
