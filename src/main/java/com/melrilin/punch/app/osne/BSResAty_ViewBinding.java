/*
 * Binds the ad container and tip text of a BSResAty from a source view and sends debounced clicks
 * on the close view to the target's viewClick. The close view is kept only in this binder so
 * unbind can remove its listener; a second unbind throws.
 */
package com.melrilin.punch.app.osne;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.wifi.easy.v.R;

import unnamed.DebouncedClickListener;
import unnamed.ViewBindingUtils;

public class BSResAty_ViewBinding implements Unbinder {
    public BSResAty target;

    public View viewCloseIv;

    @UiThread
    public BSResAty_ViewBinding(final BSResAty target, View source) {
        this.target = target;

        View view;
        target.adContainer = ViewBindingUtils.findRequiredViewAsType(source, R.id.ad_container,
            "field 'adContainer'", RelativeLayout.class);
        target.tipTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
        view = ViewBindingUtils.findRequiredView(source, R.id.close_iv, "method 'viewClick'");
        viewCloseIv = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BSResAty target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adContainer = null;
        target.tipTv = null;

        // viewCloseIv is set in the constructor, so it is non-null here on the first unbind.
        viewCloseIv.setOnClickListener(null);
        viewCloseIv = null;
    }
}
