/*
 * Builds a scanning indicator from stacked image layers plus a blinking point, and starts or stops
 * their animations together. initViews() adds the layers back to front (background circle, middle
 * background, middle, foreground) so later layers draw over earlier ones, then adds a BlinkPoint
 * sized to the background image. startAnimation() and stopAnimation() rotate or clear the middle
 * and foreground layers and, when showPoint is set, drive the blink point as well.
 */
package com.melrilin.punch.wifimaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.AnimationHelper;
import com.wifi.easy.v.R;

public class ScanningView extends RelativeLayout {
    public ImageView bgView;
    public ImageView fgView;
    public ImageView midView;
    public ImageView midBgView;

    public BlinkPoint blinkPoint;
    public boolean showPoint = true;

    public ScanningView(Context context) {
        super(context);
        initViews(context);
    }

    public ScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {
        bgView = new ImageView(context);
        bgView.setImageResource(R.drawable.bg_circle);
        addAligned(bgView);

        midBgView = new ImageView(context);
        addAligned(midBgView);

        midView = new ImageView(context);
        addAligned(midView);

        fgView = new ImageView(context);
        fgView.setImageResource(R.drawable.wfsdk_connecting_animation_2);
        addAligned(fgView);

        blinkPoint = new BlinkPoint(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Zero specs mean MeasureSpec.UNSPECIFIED, so the measured size is the drawable's own
        // size; the blink point gets that same width and height so it covers the circle.
        bgView.measure(0, 0);
        // A zero height means the drawable reported no size; this is logged as an exception event
        // and otherwise left as is.
        if (bgView.getMeasuredHeight() == 0) {
            Analytics.getInstance().logException("ScanningView", "BlinkView size 0!");
        }
        layoutParams.width = bgView.getMeasuredWidth();
        layoutParams.height = bgView.getMeasuredHeight();
        addView(blinkPoint, layoutParams);
    }

    public void startAnimation() {
        AnimationHelper.rotate(midView, 10 * 1000);
        AnimationHelper.rotate(fgView, 1500);
        // showPoint is read at both start and stop, so change it only while stopped; otherwise a
        // started blink can be left running, or a stop can be sent to one that never started.
        if (showPoint) {
            blinkPoint.startAnimations();
        }
    }

    public void stopAnimation() {
        midView.clearAnimation();
        fgView.clearAnimation();
        if (showPoint) {
            blinkPoint.stopAnimations();
        }
    }

    public ImageView getBg() {
        return bgView;
    }

    public ImageView getFg() {
        return fgView;
    }

    public ImageView getMid() {
        return midView;
    }

    public void setBgResource(@DrawableRes int resId) {
        bgView.setImageResource(resId);
    }

    public void setFgResource(@DrawableRes int resId) {
        fgView.setImageResource(resId);
    }

    public void setMidBgResource(@DrawableRes int resId) {
        midBgView.setImageResource(resId);
    }

    public void setMidResource(@DrawableRes int resId) {
        midView.setImageResource(resId);
    }

    public final void addAligned(View view) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.alignWithParent = true;
        addView(view, layoutParams);
    }

    /**
     * Takes effect at the next startAnimation() or stopAnimation() call.
     */
    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }
}
