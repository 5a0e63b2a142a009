package com.melrilin.punch.wifimaster.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad settings of the Wi-Fi screens: the third-party app packages the ads may promote (none are configured).
 */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    private final List<String> thirdPartyPkgs = new ArrayList<>();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing, so the package list stays empty.
     */
    public void init(Context context) {
    }

    /**
     * Returns the stored list itself, so changes made by a caller persist.
     */
    public List<String> getThirdPartyPkgs() {
        return thirdPartyPkgs;
    }
}
