package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/** Stand-in for the TorneRel ad SDK's full-screen ad listener (not served). */
public class RewardedVideoAdListener {
    public void onAdClicked(ILineItem lineItem) {
    }

    public void onAdClosed(ILineItem lineItem) {
    }

    public void onAdFailedToLoad(AdError adError) {
    }

    public void onAdLoaded(ILineItem lineItem) {
    }

    public void onAdShown(ILineItem lineItem) {
    }

    public void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
    }

    public void onVideoCompleted(ILineItem lineItem) {
    }
}
