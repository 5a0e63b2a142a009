package com.melrilin.punch.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melrilin.punch.app.utils.DailyWithdrawHelper;
import com.wifi.easy.v.R;

/**
 * The daily cash page: today's coins toward the daily withdraw.
 */
public class DayDayGetCashActivity extends _BaseActivity {
    /**
     * Today's coins are read once on create, so the text does not change while the page stays
     * open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.day_day_cash_title);
        ((TextView) findViewById(R.id.tv_content)).setText(
                getString(R.string.mine_today_coin_status, DailyWithdrawHelper.getInstance().getTodayCoin()));
    }
}
