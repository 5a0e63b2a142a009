package com.melrilin.punch.app.manager;

import com.melrilin.punch.app.stat.StatManager;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * The price of an ad line item, and the rewarded videos asked for and closed, by place.
 */
public class LineItemPriceHelper {
    public static float getPrice(ILineItem lineItem) {
        // The eCPM is narrowed to float.
        return (float) lineItem.getEcpm();
    }

    public static void recordVideoRequest(String place) {
        // The place is reported as the event's entry, so counts are kept per place.
        StatManager.getInstance().reportEventWithEntry("video_request", place);
    }

    public static void recordVideoClose(String place) {
        StatManager.getInstance().reportEventWithEntry("video_close", place);
    }
}
