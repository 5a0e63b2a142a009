/*
 * Decides whether a mixed full-screen ad may be used, then loads and shows it through one listener
 * per ad object. isAdReadyWithinLimit holds the rule: a ready rewarded-video or interstitial line
 * item is held back when its price is nonzero and below a configured floor, and the last show of
 * that type is within a configured interval. isAdReady and MixAdEventListener.onAdLoaded both
 * apply that rule, so a load can finish yet be reported through onNotLoaded. Load and show each
 * install or reuse a MixAdEventListener and replace only their own callback field.
 */
package com.melrilin.punch.app.manager;

import android.app.Activity;

import com.melrilin.punch.app.App;
import com.melrilin.punch.app.constant.adunit.ADScene;
import com.melrilin.punch.app.model.config.AdFrequencyConfig;
import com.melrilin.punch.app.model.event.MixAdClickEvent;
import com.melrilin.punch.app.stat.TtRewardVideoTracker;
import com.melrilin.punch.app.utils.AppContextUtils;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;
import com.melrilin.punch.app.manager.ConfigManager;
import com.melrilin.punch.app.manager.LineItemPriceHelper;
import com.melrilin.punch.app.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义融合全屏广告类型管理器，通过TaurusX中的mixFullScreenAd实现
 */
public class MixFullScreenAdManager {
    /**
     * Both hooks default to no-ops, so a subclass overrides only what it needs; onNotLoaded is
     * reached only when the limit rule rejects a freshly loaded ad.
     */
    public static abstract class LoadCallback {
        public void onFinishedLoading() {

        }
        public void onNotLoaded() {

        }
    }

    public static class ShowCallback {
        public void onClosed() {

        }
        public void onClicked() {

        }
        public void onShown() {

        }
    }
    /**
     * The opposite of isAdReadyWithinLimit. onAdLoaded calls it to decide whether a finished load
     * counts as usable.
     */
    public static boolean isAdAllowed(String torneRelAdUnitId) {
        return !isAdReadyWithinLimit(torneRelAdUnitId);
    }

    /**
     * 已就绪的广告价格低于配置阈值且距上次展示未超过配置间隔时返回true
     */
    public static boolean isAdReadyWithinLimit(String torneRelAdUnitId) {
        //读取前端配置
        AdFrequencyConfig config = ConfigManager.getInstance().getAdFrequencyConfig();
        // Without a frequency config nothing is suppressed.
        if (config == null) return false;
        MixFullScreenAd mixFullScreenAd = TorneRelAdLoader.getMixFullScreenAd(AppContextUtils.getActivityContext(App.getInstance()), torneRelAdUnitId);
        // An absent or unready ad, or one with no ready line item, is not limited; isAdReady then
        // defers to the SDK's readiness.
        if (mixFullScreenAd == null || !mixFullScreenAd.isReady()) return false;
        ILineItem lineItem = mixFullScreenAd.getReadyLineItem();
        if (lineItem == null) return false;
        //激励视频
        if (lineItem.getAdType() == AdType.RewardedVideo) {
            float price = LineItemPriceHelper.getPrice(lineItem);
            // A missing stored time reads as 0, so the period is the whole epoch time and the
            // interval test fails. Example: price 0.5, floor 1.0, interval 30 s, last show 10 s
            // ago gives 10000 < 30000, so the ad is suppressed; at 40 s it is allowed.
            long lastShowTime = SpUtils.getLong("rewardedvideo_last_showtime", 0);
            long period = System.currentTimeMillis() - lastShowTime;
            // A price of exactly 0 is exempt and never suppressed.
            if (config.rewardedVideoLimitEnabled && price != 0f && price < config.rewardedVideoPriceFloor && period < config.rewardedVideoIntervalSeconds * 1000) {
                return true;
            }
        }
        //全屏视频
        if (lineItem.getAdType() == AdType.Interstitial) {
            // Same rule with its own stored time, switch, floor and interval; other ad types fall
            // through to false.
            float price = LineItemPriceHelper.getPrice(lineItem);
            long lastShowTime = SpUtils.getLong("interstitial_last_showtime", 0);
            long period = System.currentTimeMillis() - lastShowTime;
            if (config.interstitialLimitEnabled && price != 0f && price < config.interstitialPriceFloor && period < config.interstitialIntervalSeconds * 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Suppression is checked first, so a ready ad can still report false here.
     */
    public static boolean isAdReady(String torneRelAdUnitId) {
        //读取前端配置
        if (isAdReadyWithinLimit(torneRelAdUnitId)) return false;
        return TorneRelAdLoader.isMixFullScreenAdReady(torneRelAdUnitId);
    }

    public static void loadMixFullScreenAd(Activity activity, String torneRelAdUnitId, LoadCallback loadCallback) {
        MixFullScreenAd mixFullScreenAd = TorneRelAdLoader.getMixFullScreenAd(activity, torneRelAdUnitId);
        // With no ad object for the unit, the method returns without invoking either callback.
        if (mixFullScreenAd == null) {
            return;
        }

        // Reusing an existing MixAdEventListener keeps any showCallback already on it; a listener
        // of another type is replaced outright.
        if (mixFullScreenAd.getADListener() == null ||
                !(mixFullScreenAd.getADListener() instanceof MixAdEventListener)) {
            mixFullScreenAd.setADListener(new MixAdEventListener(loadCallback,null));
        }
        else {
            ((MixAdEventListener)mixFullScreenAd.getADListener()).loadCallback = loadCallback;
        }
        mixFullScreenAd.loadAd();
    }

    public static void showMixFullScreenAd(Activity activity, String torneRelAdUnitId, ADScene adScene,ShowCallback showCallbacks) {
        // Returns silently, with no callback, when isAdReady is false, so a suppressed ad looks
        // the same as one never loaded.
        if (!isAdReady(torneRelAdUnitId)) {
            return;
        }
        MixFullScreenAd mixFullScreenAd = TorneRelAdLoader.getMixFullScreenAd(activity, torneRelAdUnitId);
        // 如果已经有listener，则只替换showCallback
        if (mixFullScreenAd.getADListener() == null || !(mixFullScreenAd.getADListener() instanceof MixAdEventListener)) {
            mixFullScreenAd.setADListener(new MixAdEventListener(null, showCallbacks));
        }else {
            ((MixAdEventListener)mixFullScreenAd.getADListener()).showCallback = showCallbacks;
        }
        // These static fields are overwritten on each show, so they hold only the most recent
        // unit.
        TtRewardVideoTracker.unitName = torneRelAdUnitId;
        TtRewardVideoTracker.normalFlag = true;
        // Without a scene, the UNKNOWN scene's id is passed.
        mixFullScreenAd.show(activity,
                adScene != null ? adScene.getSceneId() : ADScene.UNKNOWN.getSceneId(),
                NativeAdLayout.getFullLayout5());
    }

    /**
     * Stays attached to an ad object across loads and shows; the public callback fields are
     * reassigned in place, and a null field skips that relay.
     */
    public static class MixAdEventListener extends RewardedVideoAdListener {
        public ShowCallback showCallback;
        public LoadCallback loadCallback;
        public MixAdEventListener(LoadCallback loadCallback, ShowCallback showCallback) {
            this.showCallback = showCallback;
            this.loadCallback = loadCallback;
        }

        @Override
        public void onAdClicked(ILineItem lineItem) {
            super.onAdClicked(lineItem);
            // The event goes to the default EventBus before the callback, so subscribers get it
            // even when no callback was supplied.
            EventBus.getDefault().post(new MixAdClickEvent("MIX_CLICK_EVENT"));
            if (showCallback != null) showCallback.onClicked();
        }

        @Override
        public void onAdClosed(ILineItem lineItem) {
            super.onAdClosed(lineItem);
            EventBus.getDefault().post(new MixAdClickEvent("MIX_CLOSE_EVENT"));
            if (showCallback != null) showCallback.onClosed();
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            super.onAdFailedToLoad(adError);

            // A failed load is reported through onFinishedLoading, the same hook as an allowed
            // load, not onNotLoaded.
            if (loadCallback != null) loadCallback.onFinishedLoading();
        }

        @Override
        public void onAdLoaded(ILineItem lineItem) {
            super.onAdLoaded(lineItem);
            if (loadCallback != null) {
                // The unit id comes from the loaded line item, and isAdAllowed re-runs the limit
                // rule on whatever ad is ready for that unit.
                if (isAdAllowed(lineItem.getAdUnit().getId())) loadCallback.onFinishedLoading();
                else loadCallback.onNotLoaded();
            }
        }

        @Override
        public void onAdShown(ILineItem lineItem) {
            super.onAdShown(lineItem);
            if (showCallback != null) showCallback.onShown();
        }

        @Override
        public void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
            super.onRewarded(lineItem, rewardItem);
        }

        @Override
        public void onVideoCompleted(ILineItem lineItem) {
            super.onVideoCompleted(lineItem);
        }
    }
}
