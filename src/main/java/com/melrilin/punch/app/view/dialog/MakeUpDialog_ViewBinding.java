/*
 * Binds a MakeUpDialog's content text and light image, and sends taps on both the makeup_tv and
 * close_iv views to the dialog's single viewClick(View). Each tap passes the clicked view along,
 * so that view is the only thing inside viewClick that tells the two sources apart. unbind() nulls
 * the fields, detaches both listeners and throws if it is called twice.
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

public class MakeUpDialog_ViewBinding implements Unbinder {
  public MakeUpDialog target;

  /**
   * Kept only so that unbind() can clear this listener. The same holds for closeIvView below.
   */
  public View makeupTvView;

  public View closeIvView;

  @UiThread
  public MakeUpDialog_ViewBinding(final MakeUpDialog target, View source) {
    this.target = target;

    View view;
    target.contentTv = Utils.b(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.lightIv = Utils.b(source, R.id.light_iv, "field 'lightIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.makeup_tv, "method 'viewClick'");
    makeupTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // The view variable is reused, so the stored field, not the local variable, is what unbind()
    // later detaches.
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
    MakeUpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.lightIv = null;

    makeupTvView.setOnClickListener(null);
    makeupTvView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;
  }
}
