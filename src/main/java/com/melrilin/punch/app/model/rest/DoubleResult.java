package com.melrilin.punch.app.model.rest;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to a double request.
 */
public class DoubleResult {
    /**
     * Parsed from the answer's data object, not from the whole answer.
     */
    @SerializedName("result")
    public Result result;
    /** The user's balance after it. */
    @SerializedName("total_coin")
    public int totalCoin;

    public static class Result {
        /** The coins the double added. */
        @SerializedName("reward_coin")
        public int rewardCoin;
    }
}
