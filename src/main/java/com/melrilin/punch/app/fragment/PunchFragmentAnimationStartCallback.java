/*
 * Passes only the start of an animation on to the fragment, calling tickChargeCoin once per start;
 * end and repeat events are received and ignored.
 */
package com.melrilin.punch.app.fragment;

import android.view.animation.Animation;

public class PunchFragmentAnimationStartCallback implements Animation.AnimationListener {

    public final PunchFragment fragment;

    public PunchFragmentAnimationStartCallback(PunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // A repeating animation does not call this again, because each repeat arrives at
        // onAnimationRepeat instead.
        fragment.tickChargeCoin();
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
