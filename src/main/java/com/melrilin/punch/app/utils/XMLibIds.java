package com.melrilin.punch.app.utils;

/**
 * The XM activity pages' place ids (the backend's placeholders), and how often each was opened.
 */
public class XMLibIds {
    public static final String[] PLACE_IDS = {"YOUR_XM_PLACE_ID_1", "YOUR_XM_PLACE_ID_2"};

    /** Counts one event of the type for the page. */
    public static void record(int type, int index) {
        // For example type 2 and index 0 use the key "xm_record_2_0".
        String key = "xm_record_" + type + "_" + index;
        SpUtils.put(key, SpUtils.get(key, 0) + 1);
    }
}
