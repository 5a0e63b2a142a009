package com.tornerel.ads.core.api.ad.mixfull;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.SimpleTrackerListener;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.TrackerInfo;

/**
 * Stand-in for the TorneRel ad SDK's full-screen ad (not served). A load succeeds at once with a
 * rewarded-video line item of no content. Show opens its plain ad page (TTRewardVideoActivity, as
 * the ads are all rewarded videos): shown when the page opens, clicked from its button, rewarded
 * and closed when it closes. Each step also goes to the tracker's listeners.
 */
public class MixFullScreenAd {
    /** The ad page's extra: the unit of the ad it shows. */
    public static final String EXTRA_AD_UNIT = "ad_unit";
    private final String adUnitId;
    private RewardedVideoAdListener listener;
    private ILineItem readyLineItem;
    private ILineItem showingLineItem;

    public MixFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return readyLineItem != null;
    }

    public ILineItem getReadyLineItem() {
        return readyLineItem;
    }

    public RewardedVideoAdListener getADListener() {
        return listener;
    }

    public void setADListener(RewardedVideoAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        TrackerInfo request = new TrackerInfo(adUnitId, null);
        for (SimpleTrackerListener l : TorneRelAdsTracker.getInstance().listeners) {
            l.onAdRequest(request);
        }
        readyLineItem = new LineItem(adUnitId);
        TrackerInfo info = new TrackerInfo(adUnitId, readyLineItem);
        for (SimpleTrackerListener l : TorneRelAdsTracker.getInstance().listeners) {
            l.onAdLoaded(info);
        }
        if (listener != null) {
            listener.onAdLoaded(readyLineItem);
        }
    }

    public void show(Activity activity, String scene, NativeAdLayout layout) {
        ILineItem item = readyLineItem;
        if (item == null) {
            return;
        }
        readyLineItem = null;
        showingLineItem = item;
        for (SimpleTrackerListener l : TorneRelAdsTracker.getInstance().listeners) {
            l.onAdCallShow(new TrackerInfo(adUnitId, item));
        }
        activity.startActivity(new Intent(activity, TTRewardVideoActivity.class).putExtra(EXTRA_AD_UNIT, adUnitId));
    }

    /** The ad page opened. */
    public void onPageShown() {
        ILineItem item = showingLineItem;
        if (item == null) {
            return;
        }
        for (SimpleTrackerListener l : TorneRelAdsTracker.getInstance().listeners) {
            l.onAdShown(new TrackerInfo(adUnitId, item));
        }
        if (listener != null) {
            listener.onAdShown(item);
        }
    }

    /** The ad page's button was clicked. */
    public void onPageClicked() {
        ILineItem item = showingLineItem;
        if (item == null) {
            return;
        }
        for (SimpleTrackerListener l : TorneRelAdsTracker.getInstance().listeners) {
            l.onAdClicked(new TrackerInfo(adUnitId, item));
        }
        if (listener != null) {
            listener.onAdClicked(item);
        }
    }

    /** The ad page closed: the video was watched to its end. */
    public void onPageClosed() {
        ILineItem item = showingLineItem;
        if (item == null) {
            return;
        }
        showingLineItem = null;
        TrackerInfo info = new TrackerInfo(adUnitId, item);
        for (SimpleTrackerListener l : TorneRelAdsTracker.getInstance().listeners) {
            l.onRewarded(info);
            l.onAdClosed(info);
        }
        if (listener != null) {
            listener.onVideoCompleted(item);
            listener.onRewarded(item, new RewardedVideoAd.RewardItem());
            listener.onAdClosed(item);
        }
    }

    static class LineItem implements ILineItem, ILineItem.Network, ILineItem.AdUnit {
        private final String adUnitId;

        LineItem(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public double getEcpm() {
            return 0;
        }

        public AdType getAdType() {
            return AdType.RewardedVideo;
        }

        public Network getNetwork() {
            return this;
        }

        public int getNetworkId() {
            return 0;
        }

        public String getNetworkAdUnitId() {
            return adUnitId;
        }

        public String getName() {
            return "stand-in";
        }

        public AdUnit getAdUnit() {
            return this;
        }

        public String getId() {
            return adUnitId;
        }
    }
}
