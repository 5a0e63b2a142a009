package com.melrilin.punch.app.manager;

import android.text.TextUtils;

import com.melrilin.punch.app.model.config.AdFrequencyConfig;
import com.melrilin.punch.app.model.config.DayDayCashConfig;
import com.melrilin.punch.app.model.config.LockScreenConfig;
import com.melrilin.punch.app.utils.JsonUtils;
import com.walkfun.cloudmatch.CloudMatch;

/**
 * Settings that come from the cloud configuration.
 */
public class ConfigManager {
    /**
     * Created eagerly; every caller shares the one instance, which holds no state of its own.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The ad frequency limits, or null when none are configured. */
    public AdFrequencyConfig getAdFrequencyConfig() {
        return getConfig("ad_frequency_config", AdFrequencyConfig.class);
    }

    public String getString(String key, String defaultValue) {
        return CloudMatch.get().getCloudConfig(key, defaultValue);
    }

    /** The key's whole number, or 0 when it is not set. */
    public int getInt(String key) {
        try {
            // A missing key is read as "0"; any value that is not a whole number, e.g. "1.5", also
            // yields 0.
            return Integer.parseInt(CloudMatch.get().getCloudConfig(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** When the lock screen may show, or null when it is not configured (then it never shows). */
    public LockScreenConfig getLockScreenConfig() {
        return getConfig("lock_screen_config", LockScreenConfig.class);
    }

    /** The daily cash banner's switch, or null when it is not configured (then it is hidden). */
    public DayDayCashConfig getDayDayCashConfig() {
        return getConfig("day_day_cash_config", DayDayCashConfig.class);
    }

    /** The key's JSON as the type, or null when the key is not set or does not parse. */
    private static <T> T getConfig(String key, Class<T> type) {
        String json = CloudMatch.get().getCloudConfig(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
