package com.melrilin.punch.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.wifi.easy.v.R;

/**
 * Today's daily withdraw is done.
 */
public class DailyWithDrawSucDialog extends AlertDialog {
    public DailyWithDrawSucDialog(Activity activity) {
        super(activity);
        setMessage("今日已经提现，明天继续哦！");
        setButton(BUTTON_POSITIVE, activity.getString(R.string.message_done), (dialog, which) -> dismiss());
    }
}
