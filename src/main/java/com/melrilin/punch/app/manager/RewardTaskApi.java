package com.melrilin.punch.app.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrilin.punch.app.App;
import com.melrilin.punch.app.AppInitializer;
import com.melrilin.punch.app.model.rest.ApiResult;
import com.melrilin.punch.app.model.rest.DoubleResult;
import com.melrilin.punch.app.model.rest.obj.StoredUser;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.melrilin.punch.app.utils.DailyWithdrawHelper;
import com.obtador.ads.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reward tasks of the backend (ApiUrls): each request posts JSON and the backend answers
 * {"code", "msg", "data"}; code 0 is success. Answers come back on the main thread, and none
 * to a UiCallback whose screen is finishing.
 */
public class RewardTaskApi {
    /**
     * A single thread, so a registration and the request waiting on it run in order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /** The screen a request reports to; may be null. */
    public interface UiCallback {
        void showMessage(String message);

        boolean isActivityFinishing();

        void onDialogDismiss();
    }

    private interface Answer {
        void onData(JsonObject response);
    }

    /** Claims a task's coins; on success the stored balance is the backend's new total. */
    public static void requestReward(UiCallback ui, String taskId, int coin, int extra, String desc,
                                 ApiCallback<ApiResult> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("task_id", taskId);
        body.addProperty("coin", coin);
        body.addProperty("extra", extra);
        body.addProperty("desc", desc);
        // withUser adds user_id to the body, registering this install first when no user is
        // stored.
        withUser(ui, body, callback, () -> post(ui, ApiUrls.getSubmitUrl(), body, callback, response -> {
            ApiResult result = GSON.fromJson(response, ApiResult.class);
            // The stored balance is replaced by the backend's total; only the day's tally adds the
            // coins.
            storeCoins(result.data.totalCoin);
            DailyWithdrawHelper.getInstance().addTodayCoin(result.data.coin);
            if (callback != null) {
                callback.onSuccess(result);
            }
        }));
    }

    /** Multiplies the coins of an earlier reward (its record id); the balance is the new total. */
    public static void requestDoubleReward(UiCallback ui, String taskId, String originId, int multiple, String desc,
                                           ApiCallback<DoubleResult> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("task_id", taskId);
        body.addProperty("origin_id", originId);
        body.addProperty("multiple", multiple);
        body.addProperty("desc", desc);
        withUser(ui, body, callback, () -> post(ui, ApiUrls.getMultiplyUrl(), body, callback, response -> {
            // Parses only the data object, unlike requestReward, which parses the whole answer.
            DoubleResult result = GSON.fromJson(response.get("data"), DoubleResult.class);
            storeCoins(result.totalCoin);
            // The day's tally grows by the coins the double added, not by the new total.
            DailyWithdrawHelper.getInstance().addTodayCoin(result.result.rewardCoin);
            if (callback != null) {
                callback.onSuccess(result);
            }
        }));
    }

    /** Registers this install when it has no user yet, then stores the user's balance. */
    public static void refresh(UiCallback ui, ApiCallback<UserCoins> callback) {
        JsonObject body = new JsonObject();
        withUser(ui, body, callback, () -> post(ui, ApiUrls.getUserInfoUrl(), body, callback, response -> {
            // The whole data object replaces the stored balance.
            UserCoins coins = GSON.fromJson(response.get("data"), UserCoins.class);
            UserCoins.setInfo(coins);
            if (callback != null) {
                callback.onSuccess(coins);
            }
        }));
    }

    /**
     * Adds user_id to body, then runs request. With no stored user it registers first; if
     * registration fails, the request never runs and the callback receives the registration's
     * error.
     */
    private static void withUser(UiCallback ui, JsonObject body, ApiCallback<?> callback, Runnable request) {
        StoredUser user = UserCoins.getStoredUser();
        if (user != null) {
            body.addProperty("user_id", user.id);
            request.run();
            return;
        }
        JsonObject register = new JsonObject();
        register.addProperty("device_id", DeviceUtils.getAndroidId(App.getAppContext()));
        post(ui, ApiUrls.getRegisterUrl(), register, callback, response -> {
            StoredUser registered = GSON.fromJson(response.get("data"), StoredUser.class);
            UserCoins.setStoredUser(registered);
            // If AppInitializer held initRichOx back (richOxPending), it runs now that a user is
            // stored.
            if (AppInitializer.richOxPending) {
                AppInitializer.initRichOx(App.getAppContext());
            }
            // The body gets the id only after registration, so the request carries the new user's
            // id.
            body.addProperty("user_id", registered.id);
            request.run();
        });
    }

    private static void storeCoins(int total) {
        UserCoins coins = new UserCoins();
        coins.coins = total;
        UserCoins.setInfo(coins);
    }

    /**
     * Sending and parsing run on EXECUTOR; every answer and error is handed to the main thread.
     */
    private static void post(UiCallback ui, String url, JsonObject body, ApiCallback<?> callback, Answer answer) {
        EXECUTOR.execute(() -> {
            JsonObject response;
            try {
                response = GSON.fromJson(send(url, GSON.toJson(body)), JsonObject.class);
            } catch (Exception e) {
                // On a network or parse failure, only a screen that is not finishing sees the
                // message. The callback hears code -1 either way.
                MAIN.post(() -> {
                    if (ui != null && !ui.isActivityFinishing()) {
                        ui.showMessage("网络异常，请稍后重试");
                    }
                    if (callback != null) {
                        // A null exception message arrives as the text "null".
                        callback.onError(-1, String.valueOf(e.getMessage()));
                    }
                });
                return;
            }
            MAIN.post(() -> {
                // Unlike a failure, a backend answer is dropped entirely once the screen is
                // finishing, callback included.
                if (ui != null && ui.isActivityFinishing()) {
                    return;
                }
                // Code 0 goes to the answer; any other code goes to onError with the backend's
                // msg.
                int code = response.get("code").getAsInt();
                if (code == 0) {
                    answer.onData(response);
                } else if (callback != null) {
                    callback.onError(code, response.get("msg").getAsString());
                }
            });
        });
    }

    /**
     * getInputStream throws on an HTTP error status, so such answers reach post as exceptions and
     * become code -1.
     */
    private static String send(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            // Encoded as UTF-8 to match the declared charset.
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Disconnects even when reading fails.
            connection.disconnect();
        }
    }
}
