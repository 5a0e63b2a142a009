package com.tornerel.ads.core.api.ad.networkconfig;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the TorneRel ad SDK's per-network settings (not served). */
public class NetworkConfigs {
    public final List<Object> configs = new ArrayList<>();

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private final NetworkConfigs result = new NetworkConfigs();

        public Builder addConfig(Object config) {
            result.configs.add(config);
            return this;
        }

        public NetworkConfigs build() {
            return result;
        }
    }
}
