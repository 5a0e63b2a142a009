package com.melrilin.punch.app.model.rest;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to a reward request.
 */
public class ApiResult {
    /**
     * RewardTaskApi checks the code in the raw JSON before this is parsed.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public Data data;

    /**
     * requestReward reads coin and total_coin only after code 0.
     */
    public static class Data {
        /** Coins this request gave. */
        @SerializedName("coin")
        public int coin;
        /** The reward's record, which a later double request names. */
        @SerializedName("record_id")
        public String recordId;
        /** The user's balance after it. */
        @SerializedName("total_coin")
        public int totalCoin;
    }
}
