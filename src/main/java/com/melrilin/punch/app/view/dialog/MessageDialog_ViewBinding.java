/*
 * Fills the four view fields of a MessageDialog from a source view using required, type-checked
 * lookups. A layout missing one of these ids makes binding fail rather than leave a null field.
 * unbind() nulls the fields and throws on a second call.
 */
package com.melrilin.punch.app.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wifi.easy.v.R;

public class MessageDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(). A null value marks the binding as already cleared.
   */
  public MessageDialog target;

  @UiThread
  public MessageDialog_ViewBinding(MessageDialog target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.alert_message_title_text, "field 'titleText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.alert_message_content_text, "field 'contentText'", TextView.class);
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.alert_message_done_btn, "field 'doneBtn'", Button.class);
    // Because cancelBtn is cast to ImageView, the layout's cancel view must actually be an
    // ImageView for the cast to succeed.
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.alert_message_cancel_btn, "field 'cancelBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.contentText = null;
    target.doneBtn = null;
    target.cancelBtn = null;
  }
}
