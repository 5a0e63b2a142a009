package com.melrilin.punch.app.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen behind a splash ad. The ad SDK is a stand-in (stubs/) that has no splash ad to
 * show, so the screen starts at once.
 */
public class SplashAdActivity {
    /**
     * Only starts the target; the calling activity stays open behind it.
     */
    public static void launch(Activity activity, Class<? extends Activity> target) {
        activity.startActivity(new Intent(activity, target));
    }
}
