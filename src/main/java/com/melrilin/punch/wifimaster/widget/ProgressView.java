package com.melrilin.punch.wifimaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The indeterminate progress shown while a scan runs.
 */
public class ProgressView extends ProgressBar {
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forced on, overriding any value set in the layout.
        setIndeterminate(true);
    }
}
