package com.melrilin.punch.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wifi.easy.v.R;

/**
 * Binds the five text views that SignAdvanceDialog fills in.
 */
public class SignAdvanceDialog_ViewBinding implements Unbinder {
  public SignAdvanceDialog target;

  @UiThread
  public SignAdvanceDialog_ViewBinding(SignAdvanceDialog target, View source) {
    this.target = target;

    target.tvCoinDelta = Utils.findRequiredViewAsType(source, R.id.tv_coin_delta, "field 'tvCoinDelta'", TextView.class);
    target.tvCashDelta = Utils.findRequiredViewAsType(source, R.id.tv_cash_delta, "field 'tvCashDelta'", TextView.class);
    target.tvCurCoin = Utils.findRequiredViewAsType(source, R.id.tv_cur_coin, "field 'tvCurCoin'", TextView.class);
    target.tvCurCash = Utils.findRequiredViewAsType(source, R.id.tv_cur_cash, "field 'tvCurCash'", TextView.class);
    target.tvContinue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'tvContinue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignAdvanceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw.
    this.target = null;

    target.tvCoinDelta = null;
    target.tvCashDelta = null;
    target.tvCurCoin = null;
    target.tvCurCash = null;
    target.tvContinue = null;
  }
}
