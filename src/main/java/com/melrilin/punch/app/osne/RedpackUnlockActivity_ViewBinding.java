/*
 * Binds RedpackUnlockActivity's content parent and two style groups, and routes clicks on both
 * style groups and on a close view to target.onClicked. The style groups are both activity fields
 * and click targets. The close view is click-only, so it is kept only in this object. unbind
 * clears the three activity fields, then detaches and drops the three listeners, and it works only
 * once.
 */
package com.melrilin.punch.app.osne;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.wifi.easy.v.R;

import unnamed.DebouncedClickListener;
import unnamed.ViewFinder;

public class RedpackUnlockActivity_ViewBinding implements Unbinder {
  public RedpackUnlockActivity target;

  public View styleView1;

  public View styleView2;

  public View closeView;

  @UiThread
  public RedpackUnlockActivity_ViewBinding(final RedpackUnlockActivity target, View source) {
    this.target = target;

    target.contentParent = ViewFinder.findRequiredViewAsType(source, R.id.unlock_redpack_content_rl, "field 'contentParent'", ViewGroup.class);
    View view;
    // A single lookup serves both as the contentStyle1 field, cast to ViewGroup, and as the click
    // target, so both refer to the same view.
    view = ViewFinder.findRequiredView(source, R.id.unlock_redpack_style_1, "field 'contentStyle1' and method 'onClicked'");
    target.contentStyle1 = ViewFinder.castView(view, R.id.unlock_redpack_style_1, "field 'contentStyle1'", ViewGroup.class);
    styleView1 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.onClicked(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.unlock_redpack_style_2, "field 'contentStyle2' and method 'onClicked'");
    target.contentStyle2 = ViewFinder.castView(view, R.id.unlock_redpack_style_2, "field 'contentStyle2'", ViewGroup.class);
    styleView2 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.onClicked(source);
      }
    });
    // Has no activity field, so closeView is the only reference unbind can use to remove its
    // listener.
    view = ViewFinder.findRequiredView(source, R.id.unlock_redpack_close, "method 'onClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.onClicked(source);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a second unbind throw instead of calling setOnClickListener on
    // views already set to null.
    RedpackUnlockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentParent = null;
    target.contentStyle1 = null;
    target.contentStyle2 = null;

    styleView1.setOnClickListener(null);
    styleView1 = null;
    styleView2.setOnClickListener(null);
    styleView2 = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
