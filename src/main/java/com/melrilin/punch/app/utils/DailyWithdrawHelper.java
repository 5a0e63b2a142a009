package com.melrilin.punch.app.utils;

/**
 * The daily withdraw: the coins earned today (counted by RewardTaskApi) make the day's benefit
 * withdrawable once they reach the day's target.
 */
public class DailyWithdrawHelper {
    private static final DailyWithdrawHelper INSTANCE = new DailyWithdrawHelper();
    /** Coins a day that make the benefit withdrawable. */
    private static final int TARGET_COIN = 3000;

    public static DailyWithdrawHelper getInstance() {
        return INSTANCE;
    }

    public boolean isBannerEnabled() {
        return true;
    }

    /** The day's benefit in yuan. */
    public String getBenefitAmount() {
        return "0.3";
    }

    public int getTodayCoin() {
        String today = DateUtils.format(DateUtils.DAY_FORMAT);
        // A stored date other than today counts as zero coins, so the total resets each day
        // without a separate clear.
        return today.equals(SpUtils.getString("sp_today_coin_date", "")) ? SpUtils.getInt("sp_today_coin", 0) : 0;
    }

    public void addTodayCoin(int coin) {
        // On a new day this starts again from 0 and overwrites the old date.
        int total = getTodayCoin() + coin;
        SpUtils.putString("sp_today_coin_date", DateUtils.format(DateUtils.DAY_FORMAT));
        SpUtils.putInt("sp_today_coin", total);
    }

    public int getProgressPercent() {
        // Integer division rounds down. For example 1500 coins gives 50, and 2999 gives 99, so the
        // benefit is not full.
        return getTodayCoin() * 100 / TARGET_COIN;
    }

    public boolean isProgressFull() {
        return getProgressPercent() >= 100;
    }
}
