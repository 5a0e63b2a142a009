package com.melrilin.punch.wifimaster.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The view animations the Wi-Fi screens share.
 */
public class AnimationHelper {

    /** Turns the view about its centre for ever, one turn per duration; clearAnimation stops it. */
    public static void rotate(View view, int durationMs) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMs);
        rotate.setRepeatCount(Animation.INFINITE);
        // Linear keeps the speed even across the loop. The default interpolator would ease in and
        // out on every turn.
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    public static void fadeIn(View view) {
        // Made visible first. Otherwise a GONE or INVISIBLE view would animate without ever
        // showing.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(500);
        view.startAnimation(fade);
    }

    /** Fades the view out after the delay, then hides it. */
    public static void fadeOutAfter(final View view, int delayMs) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(500);
        // The view stays fully shown through the delay, then fades for 500 ms. For example, 2000
        // makes it vanish after 2.5 s.
        fade.setStartOffset(delayMs);
        fade.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at the end. Otherwise the view would come back at full alpha once the
                // animation finishes.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(fade);
    }

    /**
     * Empty listener, so callers override only the callbacks they need.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Adds nothing to the platform adapter.
     */
    public static class SimpleAnimatorListener extends android.animation.AnimatorListenerAdapter {
    }

    /**
     * Adds nothing to the platform adapter.
     */
    public static class AnimatorListenerAdapter extends android.animation.AnimatorListenerAdapter {
    }
}
