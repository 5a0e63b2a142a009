package com.melrilin.punch.app.utils;

/**
 * Counts the ad impressions of this install.
 */
public class AdImpressionCounter {
    public static final String KEY = "ad_impression_count";

    public static void increment() {
        // An Integer default makes SpUtils read and store the count as an int.
        SpUtils.put(KEY, SpUtils.get(KEY, 0) + 1);
    }
}
