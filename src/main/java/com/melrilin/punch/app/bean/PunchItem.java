/*
 * List entry carrying an id, an award coin count and a status, typed for a multi-view adapter.
 */
package com.melrilin.punch.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PunchItem implements MultiItemEntity {
    public int awardCoin;

    public int id;

    public int itemType;

    public int status;

    public PunchItem() {
    }

    /**
     * The adapter reads this to choose a view type; itemType is 0 until assigned.
     */
    @Override
    public int getItemType() {
        return this.itemType;
    }
}
