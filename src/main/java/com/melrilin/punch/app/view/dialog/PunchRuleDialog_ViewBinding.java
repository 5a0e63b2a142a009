/*
 * Binds a PunchRuleDialog's content text and sends taps on close_iv to the dialog's
 * viewClick(View), passing along the tapped view. unbind() nulls the field, detaches the listener
 * and throws if it is called again.
 */
package com.melrilin.punch.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wifi.easy.v.R;

public class PunchRuleDialog_ViewBinding implements Unbinder {
  public PunchRuleDialog target;

  /**
   * Only the binding holds the close view, so that the listener can be removed in unbind().
   */
  public View closeIvView;

  @UiThread
  public PunchRuleDialog_ViewBinding(final PunchRuleDialog target, View source) {
    this.target = target;

    View view;
    target.contentTv = Utils.b(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'viewClick'");
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PunchRuleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;

    // Clearing the listener releases the debouncing listener's captured dialog reference.
    closeIvView.setOnClickListener(null);
    closeIvView = null;
  }
}
