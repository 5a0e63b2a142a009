package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.model.ILineItem;

/** Stand-in for the TorneRel ad SDK's tracker record (not served): the ad unit and its line item, if any. */
public class TrackerInfo {
    private final String adUnitId;
    private final ILineItem lineItem;

    public TrackerInfo(String adUnitId, ILineItem lineItem) {
        this.adUnitId = adUnitId;
        this.lineItem = lineItem;
    }

    public int getAdType() {
        return lineItem == null ? 0 : lineItem.getAdType().ordinal();
    }

    public int getNetworkId() {
        return lineItem == null ? 0 : lineItem.getNetwork().getNetworkId();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double geteCPM() {
        return lineItem == null ? 0 : lineItem.getEcpm();
    }

    public String getAdUnitName() {
        return adUnitId;
    }

    public ILineItem getLineItem() {
        return lineItem;
    }
}
