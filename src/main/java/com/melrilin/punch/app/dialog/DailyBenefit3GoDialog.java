package com.melrilin.punch.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melrilin.punch.app.utils.DailyWithdrawHelper;
import com.wifi.easy.v.R;

/**
 * The daily withdraw's progress: today's coins and how far they are from the day's benefit. The
 * listener hears the close.
 */
public class DailyBenefit3GoDialog extends AlertDialog {
    public DailyBenefit3GoDialog(Activity activity, DialogInterface.OnClickListener onClose) {
        super(activity);
        DailyWithdrawHelper helper = DailyWithdrawHelper.getInstance();
        setTitle("每日福利");
        // The shown progress is capped at 100, so 130 reads as 100%. Values are read once, when
        // the dialog is built.
        setMessage("今日已赚 " + helper.getTodayCoin() + " 金币，进度 " + Math.min(helper.getProgressPercent(), 100)
                + "%，满 100% 可提现 " + helper.getBenefitAmount() + " 元");
        // The caller's listener runs on the Close button only, not on back or an outside tap.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.close), onClose);
    }
}
