package com.melrilin.punch.app.manager;

import android.app.Activity;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

/**
 * The layouts native ads are drawn in.
 */
public class AdLayoutFactory {
    public static NativeAdLayout create(Activity activity, int layoutRes, String adUnitId) {
        return new NativeAdLayout(layoutRes);
    }
}
