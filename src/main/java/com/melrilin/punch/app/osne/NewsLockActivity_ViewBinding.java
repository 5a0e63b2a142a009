/*
 * Binds NewsLockActivity's three news slots: three layouts, one separate image, and per-slot
 * title, source, comment and time text views collected into arrays. Nine clickable views (a close,
 * a read and a content view for each slot) get listeners that forward the clicked view to
 * target.viewClick. Those views are also kept in this object's fields so unbind can detach the
 * listeners later. unbind clears the activity's fields first and then the listeners, and it works
 * only once.
 */
package com.melrilin.punch.app.osne;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.wifi.easy.v.R;

import unnamed.DebouncedClickListener;
import unnamed.ViewFinder;

public class NewsLockActivity_ViewBinding implements Unbinder {
  public NewsLockActivity target;

  /**
   * These nine fields exist only so unbind can reach the clicked views, since the activity holds
   * no field for them.
   */
  public View closeView1;

  public View closeView2;

  public View closeView3;

  public View readView1;

  public View readView2;

  public View readView3;

  public View contentView1;

  public View contentView2;

  public View contentView3;

  @UiThread
  public NewsLockActivity_ViewBinding(final NewsLockActivity target, View source) {
    this.target = target;

    // Reused for each click view in turn; the view is stored in its field before the listener is
    // set.
    View view;
    target.textLayout = ViewFinder.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", ConstraintLayout.class);
    target.oneImageLayout = ViewFinder.findRequiredViewAsType(source, R.id.one_image_layout, "field 'oneImageLayout'", ConstraintLayout.class);
    target.threeImageLayout = ViewFinder.findRequiredViewAsType(source, R.id.three_image_layout, "field 'threeImageLayout'", ConstraintLayout.class);
    target._2FirstIv = ViewFinder.findRequiredViewAsType(source, R.id._2_first_iv, "field '_2FirstIv'", ImageView.class);
    view = ViewFinder.findRequiredView(source, R.id._1_close_iv, "method 'viewClick'");
    closeView1 = view;
    // All nine listeners call the same viewClick, so viewClick has to tell the slots and actions
    // apart by the view's id.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.viewClick(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id._2_close_iv, "method 'viewClick'");
    closeView2 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.viewClick(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id._3_close_iv, "method 'viewClick'");
    closeView3 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.viewClick(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id._1_read_tv, "method 'viewClick'");
    readView1 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.viewClick(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id._2_read_tv, "method 'viewClick'");
    readView2 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.viewClick(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id._3_read_tv, "method 'viewClick'");
    readView3 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.viewClick(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id._1_content_cl, "method 'viewClick'");
    contentView1 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.viewClick(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id._2_content_cl, "method 'viewClick'");
    contentView2 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.viewClick(source);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id._3_content_cl, "method 'viewClick'");
    contentView3 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View source) {
        target.viewClick(source);
      }
    });
    // Index 0, 1 and 2 of this array and the next three hold the _1_, _2_ and _3_ views, so one
    // index addresses one slot across all of them.
    target.titleArray = ViewFinder.filterNulls(new TextView[]{
        ViewFinder.findRequiredViewAsType(source, R.id._1_title_tv, "field 'titleArray'", TextView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._2_title_tv, "field 'titleArray'", TextView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._3_title_tv, "field 'titleArray'", TextView.class)});
    target.fromArray = ViewFinder.filterNulls(new TextView[]{
        ViewFinder.findRequiredViewAsType(source, R.id._1_from_tv, "field 'fromArray'", TextView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._2_from_tv, "field 'fromArray'", TextView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._3_from_tv, "field 'fromArray'", TextView.class)});
    target.commentArray = ViewFinder.filterNulls(new TextView[]{
        ViewFinder.findRequiredViewAsType(source, R.id._1_comment_tv, "field 'commentArray'", TextView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._2_comment_tv, "field 'commentArray'", TextView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._3_comment_tv, "field 'commentArray'", TextView.class)});
    target.timeArray = ViewFinder.filterNulls(new TextView[]{
        ViewFinder.findRequiredViewAsType(source, R.id._1_time_tv, "field 'timeArray'", TextView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._2_time_tv, "field 'timeArray'", TextView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._3_time_tv, "field 'timeArray'", TextView.class)});
    // Unlike the other arrays, all three entries come from the _3_ ids; slot 2's image is bound
    // separately as _2FirstIv.
    target.imageArray = ViewFinder.filterNulls(new ImageView[]{
        ViewFinder.findRequiredViewAsType(source, R.id._3_first_iv, "field 'imageArray'", ImageView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._3_second_iv, "field 'imageArray'", ImageView.class),
        ViewFinder.findRequiredViewAsType(source, R.id._3_third_iv, "field 'imageArray'", ImageView.class)});
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target before anything else makes a repeated call throw rather than touch views that
    // are already cleared.
    NewsLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textLayout = null;
    target.oneImageLayout = null;
    target.threeImageLayout = null;
    target._2FirstIv = null;
    target.titleArray = null;
    target.fromArray = null;
    target.commentArray = null;
    target.timeArray = null;
    target.imageArray = null;

    // Each listener is detached before its reference is dropped, so the views no longer call back
    // into the activity after unbinding.
    closeView1.setOnClickListener(null);
    closeView1 = null;
    closeView2.setOnClickListener(null);
    closeView2 = null;
    closeView3.setOnClickListener(null);
    closeView3 = null;
    readView1.setOnClickListener(null);
    readView1 = null;
    readView2.setOnClickListener(null);
    readView2 = null;
    readView3.setOnClickListener(null);
    readView3 = null;
    contentView1.setOnClickListener(null);
    contentView1 = null;
    contentView2.setOnClickListener(null);
    contentView2 = null;
    contentView3.setOnClickListener(null);
    contentView3 = null;
  }
}
