package com.tencent.wxop.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent MTA's remote settings (not served): answers the default it is given
 * unless a value was set for the key.
 */
public class StatConfig {
    private static final Map<String, String> PROPERTIES = new HashMap<>();

    public static void setCustomProperty(String key, String value) {
        PROPERTIES.put(key, value);
    }

    public static String getCustomProperty(String key, String defaultValue) {
        String value = PROPERTIES.get(key);
        return value != null ? value : defaultValue;
    }
}
