package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's privacy controller (the ad SDK is not served). */
public abstract class TTCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }
}
