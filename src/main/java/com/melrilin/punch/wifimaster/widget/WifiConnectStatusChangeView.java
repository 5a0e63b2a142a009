/*
 * Shows a Wi-Fi connection state as a progress spinner, a status icon and a description text, all
 * inflated from a layout. Every constructor ends in the three-argument one, which inflates the
 * layout. onFinishInflate() then finds the child views and sets the initial state, and setStatus()
 * switches what is shown.
 */
package com.melrilin.punch.wifimaster.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wifi.easy.v.R;

public class WifiConnectStatusChangeView extends LinearLayout {
    private static final int STATUS_CONNECTING = 1;
    /**
     * Status 2 is handled as a bare number in setStatus() and shows the finish icon.
     */
    private static final int STATUS_FAILED = 3;

    public ProgressBar progressBar;
    public ImageView statusIcon;
    public TextView descriptionText;

    public WifiConnectStatusChangeView(Context context) {
        this(context, null);
        // Built in code, so no inflater calls onFinishInflate
        onFinishInflate();
    }

    public WifiConnectStatusChangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WifiConnectStatusChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wfsdk_widget_wifi_connect_status_change, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The child fields are found only here, so setStatus() and setText() need
        // onFinishInflate() to have run first.
        progressBar = findViewById(R.id.wifi_progressing);
        statusIcon = findViewById(R.id.wifi_status);
        descriptionText = findViewById(R.id.wifi_description);
        // Runs when this view is inflated from XML, or from the one-argument constructor.
        setStatus(0);
    }

    public void setStatus(int status) {
        // Every status other than connecting hides the spinner, including values with no case of
        // their own, such as the 0 used at start-up.
        if (status != STATUS_CONNECTING) {
            progressBar.setVisibility(GONE);
        }

        switch (status) {
            case STATUS_CONNECTING:
                progressBar.setVisibility(VISIBLE);
                // A resource id of 0 clears the icon while the spinner is showing.
                statusIcon.setImageResource(0);
                break;
            case STATUS_FAILED:
                statusIcon.setImageResource(R.drawable.wfsdk_ic_failed);
                break;
            case 2:
                statusIcon.setImageResource(R.drawable.wfsdk_finish);
                // This text colour stays in place when a later status is set, since no other case
                // changes it.
                descriptionText.setTextColor(Color.parseColor("#02fdf9"));
                break;
        }
    }

    public void setText(String text) {
        descriptionText.setText(text);
    }
}
