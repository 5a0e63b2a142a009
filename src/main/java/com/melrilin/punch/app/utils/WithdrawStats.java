package com.melrilin.punch.app.utils;

import com.melrilin.punch.app.stat.StatManager;

/**
 * Reports the taps on the daily withdraw banner.
 */
public class WithdrawStats {
    public static void recordBannerClick() {
        StatManager.getInstance().reportEvent("withdraw_banner_click");
    }
}
