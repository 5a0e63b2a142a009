package com.tornerel.ads.core.api.ad;

/** Stand-in for the TorneRel ad SDK's rewarded video (not served); only its reward is used. */
public class RewardedVideoAd {
    public static class RewardItem {
    }
}
