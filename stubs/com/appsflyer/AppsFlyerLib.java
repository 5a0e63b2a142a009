package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppsFlyer (the real SDK sends data to its servers): keeps the settings and the
 * conversion listener, records the events it is given and sends nothing.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public String outOfStore;
    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public boolean tracking;
    public final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setOutOfStore(String name) {
        outOfStore = name;
    }

    public void setCollectOaid(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void startTracking(Context context) {
        tracking = true;
    }

    /**
     * Drops the values; the real SDK sends them with the event.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        events.add(eventName);
    }
}
