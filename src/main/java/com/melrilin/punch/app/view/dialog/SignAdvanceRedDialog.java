/*
 * Offers the daily sign-in. When the open button is tapped, it plays a rewarded video (skipped
 * when ads are disabled) and then requests the sign-in reward. On success it updates the streak
 * counters stored through SpUtils, closes itself and shows a SignAdvanceDialog with the awarded
 * coins. The keys sp_sign_in_continue_days, sign_cash_num, sp_sign_in_date and
 * sp_sign_in_less_count_every_day are shared with other code. A SignInEvent is posted on EventBus
 * once the flow ends, either when the result dialog closes or straight after a handled -7/-8
 * failure.
 */
package com.melrilin.punch.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.constant.adunit.AdUnitIds2;
import com.melrilin.punch.app.manager.ApiCallback;
import com.melrilin.punch.app.manager.LoginStateHelper;
import com.melrilin.punch.app.manager.RewardTaskApi;
import com.melrilin.punch.app.manager.UserConfig;
import com.melrilin.punch.app.model.event.SignInEvent;
import com.melrilin.punch.app.model.rest.ApiResult;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.ActionKeys;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.utils.ToastUtils;
import com.wifi.easy.v.R;

public class SignAdvanceRedDialog extends Dialog {

    /**
     * Checked at runtime: the video needs an Activity, and the reward request needs a
     * MainActivity.
     */
    public Context context;
    @BindView(R.id.btn_open)
    public ImageView btnOpen;

    public SignAdvanceRedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_sign_advance_red_layout, null);
        ButterKnife.bind(this, view);
        setCancelable(false);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The ad starts preloading at construction, before the user can tap the button.
        loadAd();
        bindListeners();
    }

    public final void bindListeners(){
        btnOpen.setOnClickListener(view -> onOpenClicked());
    }

    public SignAdvanceRedDialog(@NonNull Context context) {
        this(context, R.style.dialogNoBg);
    }

    public final void onOpenClicked(){
        // With a non-Activity context the tap does nothing and the dialog stays open.
        if (!(context instanceof Activity)) {
            return;
        }
        if (AdUnitIds2.isAdDisabled()) {
            doSignIn();
            return;
        }
        StatManager.getInstance().reportEvent("签到-看视频");
        // A false result means the video could not be shown. The sign-in runs only from
        // onRewarded, so closing the video without the reward requests nothing.
        boolean result = LoginStateHelper.showRewardVideo(context, AdUnitIds.instance.signInVideoUnit(), new LoginStateHelper.AdListener() {
            @Override
            public void onRewarded() {
                super.onRewarded();
                doSignIn();
            }
        });
        if (!result){
            // Preloads again for a later attempt, then closes this dialog and reports the failure.
            LoginStateHelper.preloadAd(context, AdUnitIds.instance.signInVideoUnit(), null);
            dismiss();
            ToastUtils.show("签到失败！");
        }
    }

    public final void doSignIn() {
        // This check is narrower than the one in onOpenClicked: with any other Activity the video
        // can play but no reward is requested.
        if (!(context instanceof MainActivity)) {
            return;
        }
        int n = UserConfig.getSignInCoins();
        RewardTaskApi.requestReward(((MainActivity) context), ActionKeys.getTaskId("daily_sign_in"), n, 0, "每日签到", new ApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                int signCashNum = SpUtils.getInt("sign_cash_num", 0);
                int signDays = SpUtils.getInt("sp_sign_in_continue_days", 0);
                int lessCountToday = SpUtils.getInt("sp_sign_in_less_count_every_day", 0);
                // Only the first success while the daily counter is 0 advances the streak. For
                // example, a streak of 2 with sign_cash_num 3 becomes a streak of 3 with
                // sign_cash_num 6, and today's date is stored.
                if (lessCountToday == 0){
                    SpUtils.putInt("sp_sign_in_continue_days", signDays + 1);
                    SpUtils.putInt("sign_cash_num", signCashNum+signDays + 1);
                    SpUtils.putString("sp_sign_in_date", DateUtils.format(DateUtils.DAY_FORMAT));
                }
                    // The counter rises on every success, so later successes on the same day leave
                    // the streak unchanged.
                    lessCountToday++;
                SpUtils.putInt("sp_sign_in_less_count_every_day", lessCountToday);
                SignAdvanceRedDialog.this.dismiss();
                // The awarded coin amount comes from the server response, not from n.
                Dialog dialog = new SignAdvanceDialog(SignAdvanceRedDialog.this.context, result.data.coin);
                dialog.show();
                // The listener is attached after show(). The event fires only when the user
                // dismisses the result dialog.
                dialog.setOnDismissListener(di -> EventBus.getDefault().post(new SignInEvent()));
            }

            @Override
            public void onFailure(int code, String msg) {
                // The codes -7 and -8 end the flow like a sign-in: the server message is shown,
                // the daily counter is set to the daily limit, and the event is posted.
                if (code == -7 || code == -8) {
                    ToastUtils.show(msg);
                    // The streak advances only if the stored date is not today, so it counts this
                    // day once, whichever path ran first.
                    if (!TextUtils.equals(
                            SpUtils.getString("sp_sign_in_date",""),
                            DateUtils.format(DateUtils.DAY_FORMAT))){
                        int signCashNum = SpUtils.getInt("sign_cash_num", 0);
                        int signDays = SpUtils.getInt("sp_sign_in_continue_days", 0);
                        SpUtils.putInt("sp_sign_in_continue_days", signDays + 1);
                        SpUtils.putInt("sign_cash_num", signCashNum+signDays + 1);
                    }
                    SpUtils.putString("sp_sign_in_date", DateUtils.format(DateUtils.DAY_FORMAT));
                    SpUtils.putInt("sp_sign_in_less_count_every_day", UserConfig.getSignInDailyLimit());
                    SignAdvanceRedDialog.this.dismiss();
                    EventBus.getDefault().post(new SignInEvent());
                }else{
                    // Any other failure leaves the dialog open and the stored counters untouched,
                    // so the user can tap again.
                    ToastUtils.show("奖励领取失败");
                }

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Preloading is skipped for non-Activity contexts, matching the guard in onOpenClicked.
     */
    public final void loadAd(){
        if (context instanceof Activity) {
            LoginStateHelper.preloadAd(context, AdUnitIds.instance.signInVideoUnit(), null);
        }
    }
}
