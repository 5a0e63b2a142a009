/*
 * Shows a network speed as a meter with a rotating needle and a value-and-unit label, both
 * inflated from a layout into this view. Callers turn a byte count into text with formatSpeed(),
 * pass the result to setSpeedText(), and call animateNeedle() with the same byte count to swing
 * the needle to a matching angle between 45 and 315 degrees.
 */
package com.melrilin.punch.wifimaster.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wifi.easy.v.R;

import java.text.DecimalFormat;

public class SpeedTestView extends RelativeLayout {
    public ImageView meterBg;
    public ImageView needle;
    public LinearLayout realLayout;
    public TextView valueText;
    public TextView unitText;

    public SpeedTestView(Context context) {
        super(context);
        initViews(context);
    }

    public SpeedTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.wfsdk_view_speed_test, this);
        meterBg = root.findViewById(R.id.speed_test_meter_bg);
        needle = root.findViewById(R.id.speed_test_needle);
        realLayout = root.findViewById(R.id.speed_real_layout);
        valueText = findViewById(R.id.speed_real_value);
        unitText = findViewById(R.id.speed_real_unit);
    }

    /**
     * Expects the two-element array from formatSpeed(), with the number first and the unit second.
     */
    public void setSpeedText(String[] charSequences) {
        valueText.setText(charSequences[0]);
        unitText.setText(charSequences[1]);
    }

    public String[] formatSpeed(long speed) {
        String[] values = new String[2];
        // Below 10 KB one decimal is kept: 5120 bytes gives 5.0 KB/S.
        if (speed < 1024 * 10) {
            values[0] = new DecimalFormat("0.0").format(speed / 1024.0D);
            values[1] = "KB/S";
        } else if (speed < 1024 * 1000) {
            values[0] = String.valueOf(speed / 1024);
            values[1] = "KB/S";
        } else {
            // From 1000 KB up it switches to MB with one decimal, so 2097152 bytes gives 2.0 MB/S,
            // and 1000 KB through 1023 KB also show as 1.0 MB/S.
            values[0] = new DecimalFormat("0.0").format(speed / 1024.0D / 1024);
            values[1] = "MB/S";
        }
        return values;
    }

    public void animateNeedle(long speedBytes) {
        final float rotate;
        // Each band adds the part of the speed above its lower bound, so the needle moves on
        // without a jump: 10 KB gives 90, 100 KB 135, 512 KB 225, 1 MB 270 and 10 MB 315.
        if (speedBytes <= 1024 * 10) {
            rotate = (float) (45 + (speedBytes / 1024.0D) / 10 * 45);
        } else if (speedBytes <= 1024 * 100) {
            rotate = (float) (90 + (speedBytes / 1024.0D - 10) / 90 * 45);
        } else if (speedBytes <= 1024 * 512) {
            rotate = (float) (135 + (speedBytes / 1024.0D - 100) / 412 * 90);
        } else if (speedBytes <= 1024 * 1024) {
            rotate = (float) (225 + (speedBytes / 1024.0D - 512) / 512 * 45);
        } else if (speedBytes <= 1024 * 1024 * 10) {
            rotate = (float) (270 + (speedBytes / 1024.0D / 1024 - 1) / 9 * 45);
        } else {
            // Anything above 10 MB pins the needle at the end of the scale.
            rotate = 315;
        }

        // Starting from the needle's current rotation lets a new reading carry on from wherever
        // the last animation left it, even mid-flight.
        ValueAnimator animator = ValueAnimator.ofFloat(needle.getRotation(), rotate);
        animator.setDuration(1000);
        // The overshoot interpolator swings a little past the target before settling, so the
        // needle briefly passes the computed angle.
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                SpeedTestView.this.needle.setRotation(value);
            }
        });
        animator.start();
    }
}
