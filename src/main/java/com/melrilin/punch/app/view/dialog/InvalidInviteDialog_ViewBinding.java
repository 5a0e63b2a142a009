/*
 * Binds the status images and texts of an InvalidInviteDialog, and routes taps on the goto button
 * to the dialog's onGotoBtnClicked(). The four fields come from Utils.b. The button is looked up
 * separately as a required view, and only this binding keeps a reference to it. unbind() clears
 * the fields, detaches the listener and throws if it is called twice.
 */
package com.melrilin.punch.app.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wifi.easy.v.R;

public class InvalidInviteDialog_ViewBinding implements Unbinder {
  public InvalidInviteDialog target;

  /**
   * The button is not a field of the dialog, so the binding keeps it here so that unbind() can
   * remove its click listener.
   */
  public View gotoBtnView;

  @UiThread
  public InvalidInviteDialog_ViewBinding(final InvalidInviteDialog target, View source) {
    this.target = target;

    View view;
    target.totalCm = Utils.b(source, R.id.invalid_invite_status_total_cm, "field 'totalCm'", ImageView.class);
    target.vaildCm = Utils.b(source, R.id.invalid_invite_status_vaild_cm, "field 'vaildCm'", ImageView.class);
    target.totalTxt = Utils.b(source, R.id.invalid_invite_status_total_txt, "field 'totalTxt'", TextView.class);
    target.vaildTxt = Utils.b(source, R.id.invalid_invite_status_vaild_txt, "field 'vaildTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.invalid_invite_goto_btn, "method 'onGotoBtnClicked'");
    gotoBtnView = view;
    // ButterKnife's debouncing listener drops a rapid repeat tap instead of calling the dialog
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGotoBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvalidInviteDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalCm = null;
    target.vaildCm = null;
    target.totalTxt = null;
    target.vaildTxt = null;

    // Removing the listener releases the anonymous listener, and with it the captured final
    // target.
    gotoBtnView.setOnClickListener(null);
    gotoBtnView = null;
  }
}
