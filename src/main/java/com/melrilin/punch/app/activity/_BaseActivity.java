package com.melrilin.punch.app.activity;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: shows at most one blocking loading dialog.
 */
public class _BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        // One dialog is reused, so a second showLoading only replaces the message. It is not
        // cancelable, so only hideLoading closes it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never made or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
        hideLoading();
        super.onDestroy();
    }
}
