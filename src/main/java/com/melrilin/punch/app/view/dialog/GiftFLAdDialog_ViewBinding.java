/*
 * Connects the seven view fields of a GiftFLAdDialog to views inside a source view, and clears
 * them again, following the ButterKnife Unbinder pattern. The constructor fills each field by
 * passing source, a layout id, a field description and the expected widget class to Utils.b.
 * unbind() nulls the same seven fields and works only once: a second call finds target already
 * null and throws IllegalStateException.
 */
package com.melrilin.punch.app.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wifi.easy.v.R;

public class GiftFLAdDialog_ViewBinding implements Unbinder {
    /**
     * Holds the dialog until unbind(). It is null afterwards, and that null is how unbind()
     * detects a repeated call.
     */
    public GiftFLAdDialog target;

    @UiThread
    public GiftFLAdDialog_ViewBinding(GiftFLAdDialog target, View source) {
        this.target = target;

        target.lightImageBg = Utils.b(source, R.id.gift_fl_ad_light_ng, "field 'lightImageBg'", ImageView.class);
        target.flLoadingPb = Utils.b(source, R.id.gift_fl_ad_fl_loading_pb, "field 'flLoadingPb'", ProgressBar.class);
        target.flContainer = Utils.b(source, R.id.gift_fl_ad_fl_container, "field 'flContainer'", RelativeLayout.class);
        target.getBtn = Utils.b(source, R.id.gift_fl_ad_get_btn, "field 'getBtn'", ImageView.class);
        target.headerImage = Utils.b(source, R.id.gift_fl_ad_header, "field 'headerImage'", ImageView.class);
        target.countDownTimeTv = Utils.b(source, R.id.gift_fl_ad_count_down_time_tv, "field 'countDownTimeTv'", TextView.class);
        target.countDownCloseBtn = Utils.b(source, R.id.gift_fl_ad_count_down_btn, "field 'countDownCloseBtn'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiftFLAdDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding is marked spent before the fields are cleared, so every later unbind() call
        // fails fast.
        this.target = null;

        target.lightImageBg = null;
        target.flLoadingPb = null;
        target.flContainer = null;
        target.getBtn = null;
        target.headerImage = null;
        target.countDownTimeTv = null;
        target.countDownCloseBtn = null;
    }
}
