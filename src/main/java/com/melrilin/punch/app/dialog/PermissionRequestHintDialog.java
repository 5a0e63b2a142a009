package com.melrilin.punch.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Explains why a permission is needed, with a button that acts on it and one that closes.
 */
public class PermissionRequestHintDialog {
    public interface OnPositiveClickListener {
        void onClick();
    }

    private final Activity activity;
    private String message;
    private String negativeText;
    private String positiveText;
    private OnPositiveClickListener positiveListener;

    public PermissionRequestHintDialog(Activity activity) {
        this.activity = activity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String text) {
        negativeText = text;
    }

    public void setPositiveText(String text) {
        positiveText = text;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        positiveListener = listener;
    }

    /**
     * Each call builds a new dialog from the current fields; changes made after it is shown do not
     * reach it.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    // Without a listener the positive button only closes the dialog.
                    if (positiveListener != null) {
                        positiveListener.onClick();
                    }
                })
                .show();
    }
}
