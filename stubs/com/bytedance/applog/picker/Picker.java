package com.bytedance.applog.picker;

import android.app.Application;

import com.bytedance.applog.InitConfig;

/** Stand-in for AppLog's event picker (the analytics SDK is not served). */
public class Picker {
    public Picker(Application application, InitConfig config) {
    }
}
