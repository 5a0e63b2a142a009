package com.tornerel.ads.core.api.segment;

/** Stand-in for the TorneRel ad SDK's audience segment (not served). */
public class Segment {
    public String channel;

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private final Segment result = new Segment();

        public Builder setChannel(String channel) {
            result.channel = channel;
            return this;
        }

        public Segment build() {
            return result;
        }
    }
}
