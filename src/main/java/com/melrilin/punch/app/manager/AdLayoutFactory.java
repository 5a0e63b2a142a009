package com.melrilin.punch.app.manager;

import android.app.Activity;

import com.wifi.easy.v.R;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

/**
 * The layouts native ads are drawn in.
 */
public class AdLayoutFactory {
    public static NativeAdLayout create(Activity activity, int layoutRes, String adUnitId) {
        return new NativeAdLayout(layoutRes);
    }

    /** The card layout of a list ad. */
    public static NativeAdLayout createLayout(Activity activity, String adUnitId) {
        return new NativeAdLayout(R.layout.ad_fl_layout_for_big_card_alert);
    }

    /** The default native ad layout. */
    public static NativeAdLayout create(Activity activity) {
        return new NativeAdLayout(R.layout.ad_fl_layout_for_big_card_alert);
    }

    /** Ads take the screen's width. */
    public static int getAdWidth(Activity activity) {
        // Returns the full width in pixels, for example 1080 on a 1080-pixel-wide screen.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
