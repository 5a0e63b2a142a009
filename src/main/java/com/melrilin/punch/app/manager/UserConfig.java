package com.melrilin.punch.app.manager;

/**
 * The reward rules of the app's tasks.
 */
public class UserConfig {
    /** Coins of one daily sign-in. */
    public static int getSignInCoins() {
        return 100;
    }

    /** Sign-ins a day; the backend takes one. */
    public static int getSignInDailyLimit() {
        return 1;
    }

    /** How long a charge boost lasts, in ms. */
    public static long getBoostDuration() {
        return 60000L;
    }

    /** Charge-coin ticks a minute, three times as many while boosted. */
    public static int getChargeCoinRate(boolean boosted) {
        // E.g. over a one-minute boost (getBoostDuration), 30 ticks instead of 10.
        return boosted ? 30 : 10;
    }

    /** Charge coins a day starts with. */
    public static int getInitialChargeCoin() {
        return 10;
    }

    /** Charge coins a day may gather. */
    public static int getChargeCoinLimit() {
        return 100;
    }

    /** Coins of one charge claim; a claim while charging needs that many gathered. */
    public static int getChargeAwardCoin() {
        return 20;
    }

    /** Float coins a day. */
    public static int getFloatCoinCount() {
        return 4;
    }

    /** Time between float coins, in ms. */
    public static int getFloatCoinInterval() {
        // 30 min = 1,800,000 ms.
        return 30 * 60 * 1000;
    }

    /** Coins of the day's float coin with this index. */
    public static int getFloatCoinAmount(int index) {
        // Index 0 to 3 gives 50, 60, 70 and 80 coins, 260 in all.
        return 50 + 10 * index;
    }

    /** Home red packets a day. */
    public static int getHomeRedPacketCount() {
        return 4;
    }

    /** Time between home red packets, in ms. */
    public static int getHomeRedPacketInterval() {
        // 60 min = 3,600,000 ms.
        return 60 * 60 * 1000;
    }

    /** Coins of the day's home red packet with this index. */
    public static int getHomeRedPacketAmount(int index) {
        // Index 0 to 3 gives 100, 120, 140 and 160 coins, 520 in all.
        return 100 + 20 * index;
    }
}
