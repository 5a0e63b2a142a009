package com.melrilin.punch.app.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.melrilin.punch.app.constant.adunit.ADScene;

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
        // Shows the ad only if it is ready right after loadAd. Otherwise nothing is shown and
        // nothing retries.
        NativeAd ad = TorneRelAdLoader.getNativeAd(activity, adUnitId);
        ad.loadAd();
        if (ad.isReady()) {
            ad.show(container, layout);
        }
    }

    /** Loads the unit's native ad and shows it in the container when it has loaded. */
    public void loadAd(Activity activity, String adUnitId, ViewGroup container, ADScene scene, boolean preload,
                       NativeAdLayout layout, boolean autoShow) {
        AdHandle handle = requestAd(activity, adUnitId, null, scene, 0, 1, null, autoShow);
        // With autoShow off, or if the ad is not ready yet, nothing is shown here. The caller
        // would have to show it later.
        if (autoShow && handle.isReady()) {
            handle.showIn(container, layout);
        }
    }

    /** Requests the unit's native ad; the handle tells when it has loaded. */
    public AdHandle requestAd(Activity activity, String adUnitId, Object extras, ADScene scene, int width,
                              int count, Object listener, boolean cache) {
        // Loading starts before the handle is returned.
        AdHandle handle = new AdHandle(TorneRelAdLoader.getNativeAd(activity, adUnitId));
        handle.ad.loadAd();
        return handle;
    }

    public interface LoadListener {
        void onLoaded(boolean success);
    }

    /** A requested native ad. */
    public static class AdHandle {
        private final NativeAd ad;

        AdHandle(NativeAd ad) {
            this.ad = ad;
        }

        public boolean isReady() {
            return ad.isReady();
        }

        public void showIn(ViewGroup container, NativeAdLayout layout) {
            ad.show(container, layout);
        }

        /** Told at once whether the ad has loaded. */
        public void setLoadListener(LoadListener listener) {
            // Called once, at once. A listener told false is not called again when the ad finishes
            // loading.
            listener.onLoaded(ad.isReady());
        }
    }
}
