package com.nefarian.privacy.policy;

import android.app.Activity;
import android.content.Context;

import com.melrilin.punch.app.activity.CommonWebActivity;

/**
 * Stand-in for the privacy-policy library (not served): opens a plain page of the app's assets
 * for the privacy policy and for the user agreement.
 */
public class PrivacyPolicyManager {
    private final Context context;

    private PrivacyPolicyManager(Context context) {
        this.context = context;
    }

    public void showPrivacyPolicy() {
        CommonWebActivity.start((Activity) context, "隐私政策", "file:///android_asset/privacy_policy.html", 0);
    }

    public void showUserAgreement() {
        CommonWebActivity.start((Activity) context, "用户协议", "file:///android_asset/user_agreement.html", 0);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PrivacyPolicyManager build() {
            return new PrivacyPolicyManager(context);
        }
    }
}
