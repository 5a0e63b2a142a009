/*
 * Calls tickChargeCoin on the fragment each time an attached animation starts, and leaves the end
 * and repeat events empty.
 */
package com.melrilin.punch.app.fragment;

import android.view.animation.Animation;

public class PunchFragmentAnimationStartListener implements Animation.AnimationListener {


    public final PunchFragment fragment;

    public PunchFragmentAnimationStartListener(PunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The tick happens when the animation begins, not when it ends, so its effect appears
        // alongside the animation.
        fragment.tickChargeCoin();
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
