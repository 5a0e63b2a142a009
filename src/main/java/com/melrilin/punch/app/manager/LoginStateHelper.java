package com.melrilin.punch.app.manager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.melrilin.punch.app.AppInitializer;
import com.melrilin.punch.app.model.event.MixAdClickEvent;
import com.melrilin.punch.app.stat.TtRewardVideoTracker;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Ad access of the app's screens: rewarded videos.
 */
public class LoginStateHelper {
    /** Ads are off until the ad SDK has started (it waits for the privacy agreement). */
    public static boolean isAdDisabled() {
        return !AppInitializer.adInitialized;
    }

    /** Loads the unit's rewarded video for a later show. */
    public static void preloadAd(Context context, String adUnitId, AdListener listener) {
        MixFullScreenAd ad = TorneRelAdLoader.getMixFullScreenAd(context, adUnitId);
        // Loads only when no ad is ready, so repeated preloads don't reload a ready ad.
        if (!ad.isReady()) {
            ad.loadAd();
        }
    }

    /**
     * Shows the unit's rewarded video when one is loaded; the listener hears of the reward and the
     * close, and the ad's click and close are posted as MixAdClickEvent. Returns false when none
     * was ready.
     */
    public static boolean showRewardVideo(Context context, String adUnitId, final AdListener listener) {
        MixFullScreenAd ad = TorneRelAdLoader.getMixFullScreenAd(context, adUnitId);
        // Showing needs an Activity; any other context returns false, even when an ad is ready.
        if (!ad.isReady() || !(context instanceof Activity)) {
            return false;
        }
        ad.setADListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
                if (listener != null) {
                    listener.onRewarded();
                }
            }

            @Override
            public void onAdClicked(ILineItem lineItem) {
                EventBus.getDefault().post(new MixAdClickEvent("MIX_CLICK_EVENT"));
            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                // Cleared before the event is posted, so its receivers already see no full-screen
                // ad.
                fullScreenAdShowing = false;
                EventBus.getDefault().post(new MixAdClickEvent("MIX_CLOSE_EVENT"));
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        // Set before show, so isFullScreenAdShowing is true from the start; only onAdClosed clears
        // it.
        fullScreenAdShowing = true;
        // The tracker is given the unit before the show starts.
        TtRewardVideoTracker.unitName = adUnitId;
        TtRewardVideoTracker.normalFlag = true;
        ad.show((Activity) context, adUnitId, NativeAdLayout.getFullLayout5());
        return true;
    }

    /**
     * One flag shared by every unit, not one per unit.
     */
    private static boolean fullScreenAdShowing;

    /** Whether a rewarded video or interstitial is on screen. */
    public static boolean isFullScreenAdShowing() {
        return fullScreenAdShowing;
    }

    /** Told when an ad has loaded, when a video earns its reward and when an ad closes. */
    public static class AdListener {
        public void onAdLoaded() {
        }

        public void onRewarded() {
        }

        public void onAdClosed() {
        }
    }

    public static void loadInterstitial(Activity activity, String adUnitId, AdListener listener) {
        preloadAd(activity, adUnitId, null);
    }

    public static boolean isInterstitialReady(String adUnitId) {
        return TorneRelAdLoader.isMixFullScreenAdReady(adUnitId);
    }

    /** Shows the unit's interstitial (a full-screen ad, as a video is) if one is ready; false when none is. */
    public static boolean showInterstitial(Activity activity, String adUnitId, AdListener listener) {
        // An interstitial uses the same full-screen ad path, so it sets fullScreenAdShowing and
        // posts the same events.
        return showRewardVideo(activity, adUnitId, listener);
    }

    /** Told when the home red packet's ad is on screen. */
    public static class AdCallback extends AdListener {
        public void onRedpacketAdShown() {
        }
    }

    /** Shows the unit's native ad in the container, drawn with the layout. */
    public static void loadNativeAd(Activity activity, ViewGroup container, String adUnitId, NativeAdLayout layout,
                                    AdListener listener) {
        AdManager.getInstance().showNativeAd(activity, adUnitId, container, "", layout);
    }

    /** Shows up to count native ads of the unit, one per container, each drawn with its layout. */
    public static void showNativeAds(Activity activity, String adUnitId, ViewGroup[] containers, List<Integer> layouts,
                                     int count, AdListener listener) {
        // Shows at most as many ads as there are containers. Layouts repeat in turn, e.g. 3
        // containers with 2 layouts use layouts 0, 1, 0. layouts must not be empty, or the modulo
        // divides by zero.
        for (int i = 0; i < Math.min(count, containers.length); i++) {
            AdManager.getInstance().showNativeAd(activity, adUnitId, containers[i], "",
                    AdLayoutFactory.create(activity, layouts.get(i % layouts.size()), adUnitId));
        }
    }
}
