package com.tornerel.ads.core.api.model;

/** Stand-in for the TorneRel ad SDK's line item (not served): one network's ad for an ad unit. */
public interface ILineItem {
    double getEcpm();

    AdType getAdType();

    Network getNetwork();

    String getNetworkAdUnitId();

    String getName();

    AdUnit getAdUnit();

    interface Network {
        int getNetworkId();
    }

    interface AdUnit {
        String getId();
    }
}
