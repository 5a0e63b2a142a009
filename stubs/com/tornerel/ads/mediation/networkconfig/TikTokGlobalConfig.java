package com.tornerel.ads.mediation.networkconfig;

import com.bytedance.sdk.openadsdk.TTCustomController;

/** Stand-in for the TorneRel mediation's Pangle settings (not served). */
public class TikTokGlobalConfig {
    public TTCustomController customController;

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private final TikTokGlobalConfig result = new TikTokGlobalConfig();

        public Builder setCustomController(TTCustomController controller) {
            result.customController = controller;
            return this;
        }

        public TikTokGlobalConfig build() {
            return result;
        }
    }
}
