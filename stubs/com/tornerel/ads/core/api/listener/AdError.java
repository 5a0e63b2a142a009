package com.tornerel.ads.core.api.listener;

/** Stand-in for the TorneRel ad SDK's load error (not served). */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
