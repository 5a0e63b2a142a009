/*
 * Settings screen that inflates its layout, binds its views and click handlers through
 * ButterKnife, and sends each tapped row to the matching screen or action. The red dot and the
 * check-update row read the same Bugly Beta upgrade info and apply the same versionCode test. So
 * the dot is visible exactly when tapping check-update would start an upgrade check instead of
 * showing a toast.
 */
package com.melrilin.punch.wifimaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nefarian.privacy.policy.PrivacyPolicyManager;
import com.melrilin.punch.app.activity.AboutActivity;
import com.melrilin.punch.app.activity.CommonWebActivity;
import com.melrilin.punch.app.activity.QaActivity;
import com.melrilin.punch.app.activity.UserInfoActivity;
import com.melrilin.punch.app.utils.ToastUtils;
import com.melrilin.punch.wifimaster.base.BaseFragment;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.wifi.easy.v.R;

public class SettingFragment extends BaseFragment {

   /**
    * Assigned by ButterKnife.bind in onCreateView and null before that call, so updateRedPoint may
    * only run once the view has been bound.
    */
   @BindView(R.id.new_version_redpoint) View newVersionRedPoint;

   /**
    * The dot appears only when upgrade info exists and its versionCode is above 10005. If no info
    * has been fetched yet (null), the dot is hidden.
    */
   private void updateRedPoint() {
      com.tencent.bugly.beta.UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
      if (upgradeInfo != null && upgradeInfo.versionCode > 10005) {
         newVersionRedPoint.setVisibility(View.VISIBLE);
      } else {
         newVersionRedPoint.setVisibility(View.GONE);
      }
   }

   @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.frag_setting_wifi_layout, container, false);
      // Must come before updateRedPoint, which dereferences the bound red-dot view.
      ButterKnife.bind(this, view);
      updateRedPoint();
      return view;
   }

   @OnClick({
         R.id.ll_faq, R.id.ll_feedback, R.id.ll_privacy, R.id.ll_user_agreement,
         R.id.ll_check_update, R.id.ll_safe, R.id.ll_logout, R.id.ll_about, R.id.ll_feedback_1
   }) void onViewClicked(View view) {
      switch (view.getId()) {
         case R.id.ll_faq:
            startActivity(new Intent(getActivity(), QaActivity.class));
            break;
         // Both feedback rows fall through to one branch and open the same support web page with
         // the same title.
         case R.id.ll_feedback_1:
         case R.id.ll_feedback:
            CommonWebActivity.start(getActivity(), "联系反馈", "https://support.qq.com/product/YOUR_PRODUCT_ID",
                  9);
            break;
         case R.id.ll_about:
            AboutActivity.start(getActivity());
            break;
         case R.id.ll_privacy:
            new PrivacyPolicyManager.Builder(getActivity()).build().showPrivacyPolicy();
            break;
         case R.id.ll_user_agreement:
            new PrivacyPolicyManager.Builder(getActivity()).build().showUserAgreement();
            break;
         case R.id.ll_check_update:
            final com.tencent.bugly.beta.UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
            // Same test as updateRedPoint. If it fails, including when the info is null, a toast
            // says the app is already the latest version and no check is made.
            if (upgradeInfo != null && upgradeInfo.versionCode > 10005) {
               Beta.checkUpgrade();
            } else {
               ToastUtils.show("已经是最新版了");
            }
            break;
         case R.id.ll_safe:
            UserInfoActivity.start(getActivity());
            break;
         default:
            break;
      }
   }
}
