package com.tornerel.ads.core.api.model;

/** Stand-in for the TorneRel ad SDK's ad types (not served); the int is the type's number. */
public enum AdType {
    Unknown, Banner, Interstitial, RewardedVideo, Native, Splash;

    public static AdType from(int value) {
        return value >= 0 && value < values().length ? values()[value] : Unknown;
    }
}
