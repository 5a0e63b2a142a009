package com.melrilin.punch.app.utils;

import com.melrilin.punch.app.stat.StatManager;

/**
 * Counts the taps on the daily withdraw banner.
 */
public class WithdrawStats {
    public static void recordBannerClick() {
        int clicks = SpUtils.getInt("withdraw_banner_click_count", 0) + 1;
        SpUtils.putInt("withdraw_banner_click_count", clicks);
        StatManager.getInstance().reportEventWithEntry("withdraw_banner_click", String.valueOf(clicks));
    }
}
