package com.melrilin.punch.app;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The manifest's Application: holds the process-wide instance and context that the rest of the app reads.
 */
public class App extends Application {
    private static App instance;
    private static Context appContext;
    /** City of the user; nothing in the app learns it, so it stays unknown (empty). */
    private static String cityName = "";

    public IWXAPI wxapi;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getCityName() {
        return cityName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: DeviceSettings reads the context in a static field initializer.
        instance = this;
        appContext = getApplicationContext();
    }
}
