package com.tornerel.ads.core.api.tracker;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the TorneRel ad SDK's tracker (not served): the stand-in ads report to its listeners. */
public class TorneRelAdsTracker {
    private static final TorneRelAdsTracker INSTANCE = new TorneRelAdsTracker();
    public final List<SimpleTrackerListener> listeners = new ArrayList<>();

    public static TorneRelAdsTracker getInstance() {
        return INSTANCE;
    }

    public void registerListener(SimpleTrackerListener listener) {
        listeners.add(listener);
    }
}
