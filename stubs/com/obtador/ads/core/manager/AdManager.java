package com.obtador.ads.core.manager;

import com.tornerel.ads.dataflyer.sdkapi.a_2;

/** Stand-in for the obtador ad manager (the ad SDK is not served): holds the device-id SDK. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    public a_2 dataFlyer = new a_2();

    public static AdManager getInstance() {
        return INSTANCE;
    }
}
