package com.tornerel.ads.core.api.ad.nativead.layout;

/** Stand-in for the TorneRel ad SDK's native ad layouts (not served). */
public class NativeAdLayout {
    public static NativeAdLayout getFullLayout5() {
        return new NativeAdLayout();
    }
}
