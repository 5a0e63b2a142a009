/*
 * Ad callback that reveals the fragment's red-packet ad container and runs a scale animation on it
 * once the ad has been shown, but only while the hosting activity is still alive.
 */
package com.melrilin.punch.app.fragment;

import android.view.View;

import com.melrilin.punch.app.manager.LoginStateHelper;

public class PunchFragmentRedpacketAdListener extends LoginStateHelper.AdCallback {

    public final PunchFragment fragment;

    public PunchFragmentRedpacketAdListener(PunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRedpacketAdShown() {
        super.onRedpacketAdShown();
        // Skips all view work when the fragment is detached or its activity is finishing, so a
        // late callback does not touch a screen that is closing.
        if (null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {
            if (null != fragment.redpacketAdParent) {
                fragment.redpacketAdParent.setVisibility(View.VISIBLE);
                fragment.startScaleAnimation(fragment.redpacketAdParent);

            }
        }
    }
}
