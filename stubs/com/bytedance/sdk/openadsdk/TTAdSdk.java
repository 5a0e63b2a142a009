package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for Pangle's entry point (the ad SDK is not served): remembers its configuration. */
public class TTAdSdk {
    public static TTAdConfig config;

    /**
     * Only stores the config; Pangle's own init starts its SDK.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }
}
