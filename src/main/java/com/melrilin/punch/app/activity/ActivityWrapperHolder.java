package com.melrilin.punch.app.activity;

import com.melrilin.punch.app.App;
import com.richox.sdk.RichOX;

/**
 * Hands out the RichOX activities once RichOX has started for the registered user.
 */
public class ActivityWrapperHolder {
    private static final ActivityWrapperHolder INSTANCE = new ActivityWrapperHolder();

    public static ActivityWrapperHolder getInstance() {
        return INSTANCE;
    }

    /** Null while RichOX has not started. */
    public ActivityWrapper getCurrent() {
        // A fresh wrapper on each call, over the application context, so holding one keeps no
        // activity alive.
        return RichOX.initialized() ? new ActivityWrapper(App.getAppContext()) : null;
    }
}
