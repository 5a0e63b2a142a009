package com.tornerel.ads.core.api;

import android.content.Context;

import com.tornerel.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.tornerel.ads.core.api.ad.nativead.NativeAd;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the TorneRel ad SDK's loader (not served): one full-screen ad per ad unit, native ads. */
public class TorneRelAdLoader {
    private static final Map<String, MixFullScreenAd> ADS = new HashMap<>();

    public static synchronized MixFullScreenAd getMixFullScreenAd(Context context, String adUnitId) {
        MixFullScreenAd ad = ADS.get(adUnitId);
        if (ad == null) {
            ad = new MixFullScreenAd(adUnitId);
            ADS.put(adUnitId, ad);
        }
        return ad;
    }

    public static NativeAd getNativeAd(Context context, String adUnitId) {
        return new NativeAd(adUnitId);
    }

    public static synchronized boolean isMixFullScreenAdReady(String adUnitId) {
        MixFullScreenAd ad = ADS.get(adUnitId);
        return ad != null && ad.isReady();
    }
}
