package com.melrilin.punch.app.manager;

import android.text.TextUtils;

import com.melrilin.punch.app.model.config.AdFrequencyConfig;
import com.melrilin.punch.app.utils.JsonUtils;
import com.walkfun.cloudmatch.CloudMatch;

/**
 * Settings that come from the cloud configuration.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The ad frequency limits, or null when none are configured. */
    public AdFrequencyConfig getAdFrequencyConfig() {
        String json = CloudMatch.get().getCloudConfig("ad_frequency_config", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils.fromJson(json, AdFrequencyConfig.class);
        } catch (Exception e) {
            return null;
        }
    }
}
