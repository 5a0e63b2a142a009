package com.umeng.cconfig;

import android.content.Context;

/** Stand-in for Umeng's remote config (the SDK is not served): holds its settings, fetches nothing. */
public class UMRemoteConfig {
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();
    public RemoteConfigSettings settings;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings configSettings) {
        settings = configSettings;
    }

    public void init(Context context) {
    }
}
