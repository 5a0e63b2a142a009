/*
 * Binds an animation view, an ad container, a progress label, a close view and six progress images
 * of a BSAty from a source view. Only the close view gets a listener, a debounced one that
 * forwards to the target's viewClick; the target has no field for it, so this binder keeps it for
 * unbind. Unbind clears the target's fields, detaches the listener and throws on a second call.
 */
package com.melrilin.punch.app.osne;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.wifi.easy.v.R;

import unnamed.DebouncedClickListener;
import unnamed.ViewBindingUtils;

public class BSAty_ViewBinding implements Unbinder {
    public BSAty target;

    public View viewCloseIv;

    @UiThread
    public BSAty_ViewBinding(final BSAty target, View source) {
        this.target = target;

        View view;
        target.lottieView = ViewBindingUtils.findRequiredViewAsType(source, R.id.lottie_view,
            "field 'lottieView'", LottieAnimationView.class);
        target.adContainer = ViewBindingUtils.findRequiredViewAsType(source, R.id.bottom_ad_container,
            "field 'adContainer'", FrameLayout.class);
        target.progress = ViewBindingUtils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", TextView.class);
        // The description names only the method because close_iv is not stored on the target.
        view = ViewBindingUtils.findRequiredView(source, R.id.close_iv, "method 'viewClick'");
        viewCloseIv = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // The six required lookups run from progress_1_iv to progress_6_iv, so index 0 holds
        // progress_1_iv; any missing id throws before the array reaches filterNulls.
        target.progressIvArray = ViewBindingUtils.filterNulls(new ImageView[]{ViewBindingUtils.findRequiredViewAsType(source, R.id.progress_1_iv, "field 'progressIvArray'", ImageView.class), ViewBindingUtils.findRequiredViewAsType(source, R.id.progress_2_iv, "field 'progressIvArray'", ImageView.class), ViewBindingUtils.findRequiredViewAsType(source, R.id.progress_3_iv, "field 'progressIvArray'", ImageView.class), ViewBindingUtils.findRequiredViewAsType(source, R.id.progress_4_iv, "field 'progressIvArray'", ImageView.class), ViewBindingUtils.findRequiredViewAsType(source, R.id.progress_5_iv, "field 'progressIvArray'", ImageView.class), ViewBindingUtils.findRequiredViewAsType(source, R.id.progress_6_iv, "field 'progressIvArray'", ImageView.class)});
    }

    @Override
    @CallSuper
    public void unbind() {
        BSAty target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lottieView = null;
        target.adContainer = null;
        target.progress = null;
        target.progressIvArray = null;

        // Detaching the listener drops the reference the anonymous class holds to the target.
        viewCloseIv.setOnClickListener(null);
        viewCloseIv = null;
    }
}
