package com.melrilin.punch.app.model.rest.obj;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.melrilin.punch.app.utils.SpUtils;

/**
 * The user's coin balance as the backend last reported it, with the registered user; both are
 * stored, and null until the backend has answered.
 */
public class UserCoins {
    private static final String KEY_USER = "sp_stored_user";
    private static final String KEY_COINS = "sp_user_coins";
    private static final Gson GSON = new Gson();

    @SerializedName("coins")
    public int coins;

    public static StoredUser getStoredUser() {
        // With nothing stored, Gson turns the null JSON into null.
        return GSON.fromJson(SpUtils.get(KEY_USER, (String) null), StoredUser.class);
    }

    public static void setStoredUser(StoredUser user) {
        SpUtils.put(KEY_USER, GSON.toJson(user));
    }

    /** The balance, or null while not logged in. */
    public static UserCoins getInfo() {
        return GSON.fromJson(SpUtils.get(KEY_COINS, (String) null), UserCoins.class);
    }

    public static void setInfo(UserCoins info) {
        // Replaces the stored balance whole, with no merge.
        SpUtils.put(KEY_COINS, GSON.toJson(info));
    }

    public static int getCoinCount() {
        UserCoins info = getInfo();
        // 0 until the backend has answered.
        return info == null ? 0 : info.coins;
    }
}
