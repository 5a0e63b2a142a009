/*
 * Wraps the EmbedSDK analytics library in static helpers. init sets the event names to block and
 * allow, then starts the SDK. The other methods attach user properties or pass custom events
 * straight through. No state is kept here: every call goes directly to EmbedSDK's static methods
 * or its singleton.
 */
package com.melrilin.punch.app.stat;

import android.content.Context;

import com.melrilin.punch.app.App;
import com.melrilin.punch.app.manager.RewardTaskApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import we.studio.embed.EmbedSDK;

public class EmbedStat {


    public static void init(Context context) {
        // Both lists are set before getInstance().init runs below, so they are already configured
        // when the SDK starts.
        EmbedSDK.setBlacklist(Arrays.asList(
                "w_ad_show"
        ));
        EmbedSDK.setWhitelist(Arrays.asList(
                "first_get_coin"
                , "retention_report"
                , "splash_ad_show"
                , "w_ad_imp"
                , "w_ad_reward"
                , "active_beyond_8_hour"
                , "active_beyond_8_hour_and_10w"
                , "active_beyond_8_hour_and_get_coin"
                , "s_2000_withdraw_succeed"
                , "s_new_user_red_packet_gift_succeed"
                , "w_retention"
                , "day_retention1"
                , "day_retention2"
                , "day_retention3"
                , "day_retention4"
                , "day_retention5"
                , "day_retention6"
                , "day_retention7"
        ));
        // Umeng inside EmbedSDK is turned off here, while UmengStat talks to Umeng separately. The
        // context argument is not used; the application context from App is passed to init
        // instead.
        EmbedSDK.getInstance()
                .enableUmeng(false)
                .enableAppsFlyer(true)
                .init(App.getInstance().getApplicationContext());
    }

    public static void setUserAppId(Context context, String userId) {
        EmbedSDK.setUserAppId(context, userId);
        // After the user id is stored, reward-task data is refreshed, with both arguments passed
        // as null.
        RewardTaskApi.refresh(null, null);
    }

    public static void markInvited(Context context) {
        EmbedSDK.setEventProperty(context, "be_invited", "yes");
    }

    public static void reportLogin(Context context, String authCode, int statusCode, String msg) {
        // A statusCode of 1 is the only success value. Any other code reports a failure and also
        // sends authCode.
        if (statusCode == 1) {
            EmbedSDK.reportLogInSuccess(context, msg);
        } else {
            EmbedSDK.reportLogInFailed(context, msg, authCode);
        }
    }

    public static void reportRewardObtained(Context context, String reason, String total) {
        // This goes directly to EmbedSDK, not through StatManager, so no privacy check applies.
        // item_type is always an empty string.
        Map<String, String> pairs = new HashMap<>();
        pairs.put("source", reason);
        pairs.put("value", total);
        pairs.put("item_type", "");
        reportCustomEvent(context, "w_reward_abtained", pairs);
    }

    public static void setUserToken(Context context, String userToken) {
        EmbedSDK.setEventProperty(context, "user_token", userToken);
    }

    /**
     * param may be null, because StatManager passes null for events that have no parameters.
     */
    public static void reportCustomEvent(Context context, String key, Map<String, String> param) {
        EmbedSDK.reportCustomEvent(context, key, param);
    }
}
