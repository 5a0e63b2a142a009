package com.melrilin.punch.app.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.nativead.NativeAd;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

/**
 * The app's native ads.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Loads the unit's native ad and shows it in the container, drawn with the layout. */
    public void showNativeAd(Activity activity, String adUnitId, ViewGroup container, String scene,
                             NativeAdLayout layout) {
        NativeAd ad = TorneRelAdLoader.getNativeAd(activity, adUnitId);
        ad.loadAd();
        if (ad.isReady()) {
            ad.show(container, layout);
        }
    }
}
