/*
 * Ties a SettingFragment to its inflated layout. The constructor looks up the red-dot view and
 * nine clickable rows by id and stores the dot on the fragment. It gives each row a debouncing
 * click listener that forwards the clicked view to the fragment's onViewClicked, which tells the
 * rows apart by id. The rows are kept here so unbind can detach every listener and drop every
 * reference, after which the binding cannot be used again. The source view must contain all ten
 * ids, because each lookup is required.
 */
package com.melrilin.punch.wifimaster.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wifi.easy.v.R;

public class SettingFragment_ViewBinding implements Unbinder {
   /**
    * Set in the constructor and cleared first thing in unbind; null here marks the binding as
    * already released.
    */
   private SettingFragment target;

   /**
    * Each row view is held so unbind can remove its listener later. The red dot is stored on the
    * fragment instead and cleared there.
    */
   private View viewFaq;
   private View viewFeedback;
   private View viewPrivacy;
   private View viewUserAgreement;
   private View viewCheckUpdate;
   private View viewSafe;
   private View viewLogout;
   private View viewAbout;
   private View viewFeedback1;

   @UiThread
   public SettingFragment_ViewBinding(final SettingFragment target, View source) {
      this.target = target;

      // findRequiredView throws, citing the given description, when the id is absent. A layout
      // missing any of these ids therefore fails at bind time rather than on first click.
      target.newVersionRedPoint = Utils.findRequiredView(source, R.id.new_version_redpoint, "field 'newVersionRedPoint'");
      viewFaq = Utils.findRequiredView(source, R.id.ll_faq, "method 'onViewClicked'");
      // DebouncingOnClickListener suppresses a click that follows another in quick succession, so
      // one tap cannot launch a screen twice. doClick passes the clicked view on so onViewClicked
      // can switch on its id.
      viewFaq.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      viewFeedback = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
      viewFeedback.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      viewPrivacy = Utils.findRequiredView(source, R.id.ll_privacy, "method 'onViewClicked'");
      viewPrivacy.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      viewUserAgreement = Utils.findRequiredView(source, R.id.ll_user_agreement, "method 'onViewClicked'");
      viewUserAgreement.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      viewCheckUpdate = Utils.findRequiredView(source, R.id.ll_check_update, "method 'onViewClicked'");
      viewCheckUpdate.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      viewSafe = Utils.findRequiredView(source, R.id.ll_safe, "method 'onViewClicked'");
      viewSafe.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      viewLogout = Utils.findRequiredView(source, R.id.ll_logout, "method 'onViewClicked'");
      viewLogout.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      viewAbout = Utils.findRequiredView(source, R.id.ll_about, "method 'onViewClicked'");
      viewAbout.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      viewFeedback1 = Utils.findRequiredView(source, R.id.ll_feedback_1, "method 'onViewClicked'");
      viewFeedback1.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      // The target is copied and cleared before anything else, so a second unbind call throws
      // IllegalStateException instead of dereferencing fields that are already null.
      SettingFragment boundTarget = target;
      if (boundTarget == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target = null;
         // Clearing the fragment's field and every row listener breaks the links between the views
         // and the fragment, so released views no longer reach the fragment through these
         // listeners.
         boundTarget.newVersionRedPoint = null;
         viewFaq.setOnClickListener(null);
         viewFaq = null;

         viewFeedback.setOnClickListener(null);
         viewFeedback = null;

         viewPrivacy.setOnClickListener(null);
         viewPrivacy = null;

         viewUserAgreement.setOnClickListener(null);
         viewUserAgreement = null;

         viewCheckUpdate.setOnClickListener(null);
         viewCheckUpdate = null;

         viewSafe.setOnClickListener(null);
         viewSafe = null;

         viewLogout.setOnClickListener(null);
         viewLogout = null;

         viewAbout.setOnClickListener(null);
         viewAbout = null;
         viewFeedback1.setOnClickListener(null);
         viewFeedback1 = null;
      }
   }
}
