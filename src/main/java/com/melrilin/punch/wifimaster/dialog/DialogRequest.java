/*
 * Contract a dialog must meet to be queued: show and dismiss it, report visibility, and tell a
 * dismiss listener when it closes.
 */
package com.melrilin.punch.wifimaster.dialog;

import android.content.Context;

public interface DialogRequest {
    void show(Context context);

    void dismiss();

    void setDismissListener(DismissListener listener);

    boolean isShowing();

    interface DismissListener {
        void onDismiss(DialogRequest request);
    }

    enum DialogButton {Positive, Negative, Neutral}

    interface CloseListener {
        void onClose(DialogRequest request);
    }
}
