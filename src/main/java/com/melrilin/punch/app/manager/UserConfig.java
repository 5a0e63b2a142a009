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
}
