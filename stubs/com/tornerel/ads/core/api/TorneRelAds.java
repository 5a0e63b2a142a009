package com.tornerel.ads.core.api;

import android.content.Context;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.segment.Segment;

/** Stand-in for the TorneRel ad SDK's entry point (not served): keeps its settings. */
public class TorneRelAds {
    private static final TorneRelAds INSTANCE = new TorneRelAds();
    public boolean gdprConsent;
    public NetworkConfigs networkConfigs;
    public String appId;
    public Segment segment;

    public static TorneRelAds getDefault() {
        return INSTANCE;
    }

    public void setLogEnable(boolean enable) {
    }

    public void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public void setGlobalNetworkConfigs(NetworkConfigs configs) {
        networkConfigs = configs;
    }

    public void init(Context context, String id) {
        appId = id;
    }

    public void setSegment(Segment value) {
        segment = value;
    }
}
