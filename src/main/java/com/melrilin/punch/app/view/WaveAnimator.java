package com.melrilin.punch.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Fills a WaveView from empty up to a level, then keeps its wave moving.
 */
public class WaveAnimator {
    private final WaveView waveView;
    private final float level;

    public WaveAnimator(WaveView waveView, float level) {
        this.waveView = waveView;
        this.level = level;
    }

    public void start() {
        // ObjectAnimator finds the setters by these property names, so renaming the setters on
        // WaveView stops the animation.
        ObjectAnimator fill = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, level);
        fill.setDuration(1000);
        fill.start();
        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        // This animator never ends by itself. Each start call adds another one.
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setInterpolator(new LinearInterpolator());
        shift.setDuration(2000);
        shift.start();
    }
}
