package com.tornerel.ads.core.api.ad.mixfull;

import android.app.Activity;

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
 * rewarded-video line item of no content; show reports shown, rewarded and closed at once. Each
 * step also goes to the tracker's listeners.
 */
public class MixFullScreenAd {
    private final String adUnitId;
    private RewardedVideoAdListener listener;
    private ILineItem readyLineItem;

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
        TrackerInfo info = new TrackerInfo(adUnitId, item);
        for (SimpleTrackerListener l : TorneRelAdsTracker.getInstance().listeners) {
            l.onAdCallShow(info);
            l.onAdShown(info);
            l.onRewarded(info);
            l.onAdClosed(info);
        }
        if (listener != null) {
            listener.onAdShown(item);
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
