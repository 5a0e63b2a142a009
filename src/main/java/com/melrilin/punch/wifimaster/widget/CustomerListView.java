package com.melrilin.punch.wifimaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list of the result pages.
 */
public class CustomerListView extends ListView {
    /**
     * Only the inflation constructor exists, so the view can come from a layout but cannot be
     * built from a Context alone.
     */
    public CustomerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
