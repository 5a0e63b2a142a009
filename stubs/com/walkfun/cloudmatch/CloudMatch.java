package com.walkfun.cloudmatch;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the CloudMatch remote-config SDK (not served): answers the default it is given
 * unless a value was set for the key.
 */
public class CloudMatch {
    private static final CloudMatch INSTANCE = new CloudMatch();
    private final Map<String, String> values = new HashMap<>();

    public static CloudMatch get() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setCloudConfig(String key, String value) {
        values.put(key, value);
    }

    public String getCloudConfig(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
