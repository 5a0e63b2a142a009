package com.melrilin.punch.app.manager;

import com.tornerel.ads.core.api.model.ILineItem;

/**
 * The price of an ad line item.
 */
public class LineItemPriceHelper {
    public static float getPrice(ILineItem lineItem) {
        return (float) lineItem.getEcpm();
    }
}
