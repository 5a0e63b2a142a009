package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppLog (the analytics SDK is not served): records the events it is given, as
 * "name" or "name {json}", and sends nothing.
 */
public class AppLog {
    public static InitConfig config;
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onEventV3(String event) {
        events.add(event);
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add(event + " " + params);
    }
}
