/*
 * Binds the open button of a SignAdvanceRedDialog through a required, type-checked lookup, and
 * clears it again in unbind(), which throws if it is called twice.
 */
package com.melrilin.punch.app.view.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wifi.easy.v.R;

public class SignAdvanceRedDialog_ViewBinding implements Unbinder {
  public SignAdvanceRedDialog target;

  @UiThread
  public SignAdvanceRedDialog_ViewBinding(SignAdvanceRedDialog target, View source) {
    this.target = target;

    // The dialog's bindListeners() uses btnOpen right after binding, so the lookup must succeed
    // here.
    target.btnOpen = Utils.findRequiredViewAsType(source, R.id.btn_open, "field 'btnOpen'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignAdvanceRedDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOpen = null;
  }
}
