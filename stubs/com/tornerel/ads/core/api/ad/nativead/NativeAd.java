package com.tornerel.ads.core.api.ad.nativead;

import android.view.ViewGroup;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

/**
 * Stand-in for the TorneRel ad SDK's native ad (not served): a load succeeds at once with no
 * content, so showing it adds nothing to the container.
 */
public class NativeAd {
    private final String adUnitId;
    private boolean loaded;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isReady() {
        return loaded;
    }

    public void show(ViewGroup container, NativeAdLayout layout) {
        loaded = false;
    }
}
