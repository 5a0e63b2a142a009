package com.tornerel.ads.core.api.tracker;

/** Stand-in for the TorneRel ad SDK's tracker listener (not served). */
public class SimpleTrackerListener {
    public void onAdCallShow(TrackerInfo info) {
    }

    public void onAdFailedToLoad(TrackerInfo info) {
    }

    public void onAdLoaded(TrackerInfo info) {
    }

    public void onAdRequest(TrackerInfo info) {
    }

    public void onAdShown(TrackerInfo info) {
    }

    public void onAdClicked(TrackerInfo info) {
    }

    public void onRewarded(TrackerInfo info) {
    }

    public void onAdClosed(TrackerInfo info) {
    }
}
