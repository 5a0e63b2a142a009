package com.melrilin.punch.app.manager;

import com.melrilin.punch.app.AppInitializer;

/**
 * Ad access of the app's screens.
 */
public class LoginStateHelper {
    /** Ads are off until the ad SDK has started (it waits for the privacy agreement). */
    public static boolean isAdDisabled() {
        return !AppInitializer.adInitialized;
    }
}
