/*
 * Binds two views of a D3GAty from a source view into its fields and clears them again on unbind;
 * the constructor does the binding, and unbind may be called only once.
 */
package com.melrilin.punch.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.wifi.easy.v.R;

import unnamed.ViewBindingUtils;

public class D3GAty_ViewBinding implements Unbinder {
    public D3GAty target;

    @UiThread
    public D3GAty_ViewBinding(D3GAty target, View source) {
        this.target = target;

        target.tvGoWithdraw = ViewBindingUtils.findRequiredViewAsType(source, R.id.tv_go_withdraw, "field 'tvGoWithdraw'", TextView.class);
        target.ivClose = ViewBindingUtils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        D3GAty target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields are cleared makes a second unbind hit the check above
        // and throw.
        this.target = null;

        target.tvGoWithdraw = null;
        target.ivClose = null;
    }
}
