package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

/**
 * Stand-in for AppLog's configuration (the analytics SDK is not served). a..d are the switches
 * the app turns on under the SDK's own short names.
 */
public class InitConfig {
    public final String aid;
    public final String channel;
    public String appName;
    public int uriConfig;
    public ILogger logger;
    public Picker picker;
    public final boolean[] switches = new boolean[4];

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setAppName(String name) {
        appName = name;
    }

    public void setUriConfig(int config) {
        uriConfig = config;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setPicker(Picker picker) {
        this.picker = picker;
    }

    public void a(boolean on) {
        switches[0] = on;
    }

    public void b(boolean on) {
        switches[1] = on;
    }

    public void c(boolean on) {
        switches[2] = on;
    }

    public void d(boolean on) {
        switches[3] = on;
    }
}
