/*
 * Gson target for one task's settings, mapping snake_case JSON keys such as coin_count,
 * time_interval and top_coin onto camelCase fields.
 */
package com.melrilin.punch.app.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskConfig {
    @SerializedName("cash")
    public String cash;
    @SerializedName("coin")
    public int coin;
    @SerializedName("coin_count")
    public int coinCount;
    /**
     * The only long field in the class.
     */
    @SerializedName("delay")
    public long delay;
    @SerializedName("disable_cites")
    public List<String> disableCites;
    @SerializedName("image_path")
    public String imagePath;
    @SerializedName("open")
    public int open;
    @SerializedName("taskid")
    public String taskId;
    @SerializedName("time_interval")
    public int timeInterval;
    @SerializedName("times")
    public int times;
    @SerializedName("top_coin")
    public int topCoin;
}
