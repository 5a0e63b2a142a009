package com.tornerel.ads.core.api.ad.nativead.layout;

/** Stand-in for the TorneRel ad SDK's native ad layouts (not served): the layout an ad is drawn in. */
public class NativeAdLayout {
    public final int layoutRes;

    public NativeAdLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public static NativeAdLayout getFullLayout5() {
        return new NativeAdLayout(0);
    }
}
