/*
 * Shows the outcome of a sign-in reward: coins gained, their approximate cash value, and the
 * current coin and cash balances. The constructor inflates and binds the layout, then fills every
 * text once through updateViews(); the continue text closes the dialog. Cash values divide coins
 * by 10000.
 */
package com.melrilin.punch.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.wifi.easy.v.R;

public class SignAdvanceDialog extends Dialog {

    /**
     * The number of coins just awarded. It is fixed at construction and shown as the gain.
     */
    public final int coinAmount;

    @BindView(R.id.tv_coin_delta)
    public TextView tvCoinDelta;
    @BindView(R.id.tv_cash_delta)
    public TextView tvCashDelta;
    @BindView(R.id.tv_cur_coin)
    public TextView tvCurCoin;
    @BindView(R.id.tv_cur_cash)
    public TextView tvCurCash;
    @BindView(R.id.tv_continue)
    public TextView tvContinue;

    public SignAdvanceDialog(@NonNull Context context,  int coinAmount) {
        this(context, R.style.dialogNoBg, coinAmount);
    }

    public SignAdvanceDialog(@NonNull Context context, int themeResId,  int coinAmount) {
        super(context, themeResId);
        this.coinAmount = coinAmount;
        View view = View.inflate(context, R.layout.dialog_sign_advance_layout, null);
        // Binding uses the inflated view directly, so it works even though setContentView comes
        // after it.
        ButterKnife.bind(this, view);
        setCancelable(false);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        updateViews();
    }

    public final void updateViews(){
        tvCoinDelta.setText("+"+coinAmount+"金豆");
        float cash;
        // Any amount of 100 or fewer, including 0 or negative amounts, shows a fixed 0.01 cash
        // value. For example, 50 coins still shows 0.01.
        if (coinAmount<=100){
            cash = 0.01f;
            tvCashDelta.setText("（≈"+cash+"元）");
        }else{
            // For example, 2500 coins gives 0.25, formatted to two decimals as 0.25.
            cash = (float)coinAmount/10000;
            String cashStr = String.format("（≈%.2f元）", cash);
            tvCashDelta.setText(cashStr);
        }
        // The balance is read once, when the dialog is constructed, so a later change does not
        // update an open dialog.
        int curCoin = UserCoins.getCoinCount();
        tvCurCoin.setText("现金豆余额："+curCoin);
        tvContinue.setOnClickListener(view -> dismiss());
        // For example, a balance of 12345 coins gives 1.2345, which is shown as 1.23.
        tvCurCash.setText(String.format("余额%.2f元", (float) curCoin / 10000));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
