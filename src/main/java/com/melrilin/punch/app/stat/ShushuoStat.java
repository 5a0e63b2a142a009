/*
 * Sends events to ByteDance's AppLog SDK and drops any event whose name is empty or listed in
 * skipEvents. init builds an InitConfig from string resources and the current channel, starts
 * AppLog, then sends one register and one purchase game event. trackEvent and trackEventWithParams
 * both pass the name through isSkippedEvent before calling AppLog.onEventV3. StatManager calls
 * these next to the other wrappers, so a name in skipEvents still reaches Umeng and EmbedSDK.
 */
package com.melrilin.punch.app.stat;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.picker.Picker;
import com.melrilin.punch.app.App;
import com.melrilin.punch.app.ChannelConfig;
import com.melrilin.punch.app.utils.LogUtils2;
import com.wifi.easy.v.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShushuoStat {
    /**
     * Holds the exact names AppLog never receives. The list is public, static and mutable, so
     * other code can change it at runtime. Matching uses equals, so tt_rv_act_status does not
     * block tt_rv_act_status_start, and TtRewardVideoTracker's events still reach AppLog.
     */
    public static List<String> skipEvents = new ArrayList<String>() {
        {
            add("ad_splash_load_req");
            add("ad_splash_load_failed");
            add("ad_splash_show");
            add("ad_splash_clicked");

            add("ad_feedlist_load_req");
            add("ad_feedlist_load_success");
            add("ad_feedlist_load_failed");
            add("ad_feedlist_show");
            add("ad_feedlist_click");

            add("ad_interstitial_load_req");
            add("ad_interstitial_load_success");
            add("ad_interstitial_load_failed");
            add("ad_interstitial_show");
            add("ad_interstitial_click");

            add("ad_rewardvideo_load_req");
            add("ad_rewardvideo_load_success");
            add("ad_rewardvideo_load_failed");
            add("ad_rewardvideo_show");
            add("ad_rewardvideo_click");
            add("reward_video_need_use");
            add("reward_video_ready_when_use");
            add("ad_all_click");

            add("toutiao_msg_ad_show_time");
            add("toutiao_award_video_show_time");
            add("toutiao_full_screen_video_time");
            add("tx_msg_ad_show_time");
            add("tx_award_video_ad_show_time");
            add("tx_award_video_ad_show_time");

            add("input_invite_code_use_app_time");
            add("input_invite_code_stay_app_time");

            add("api_status_ok");
            add("api_login_report");
            add("api_wechat_login_report");
            add("api_submit_task_response");
            add("api_double_task_response");
            add("http_status_exception");
            add("http_status_failed");
            add("http_status_success");
            add("get_coin");
            add("get_coin_double");

            add("get_total_coin");

            add("device_unique_id");
            add("tt_rv_act_status");
            add("tms_reward_video_dn_download");

            add("fl_ad_show_report");
            add("fl_ad_click_report");

            add("rv_ad_show_report");
            add("rv_ad_click_report");

            add("bind_wechat_status");

            add("fl_show_interval_v2");
            add("fl_show_interval_for_same_ad_v2");
            add("ad_show_interval_v2");

            add("idiom_answer_1");
            add("idiom_answer_5");
            add("idiom_answer_10");
            add("idiom_answer_15");
            add("idiom_answer_20");
            add("idiom_answer_40");

            add("out_scene_pop_ad_not_show_reason");

            add("tb_launch_notification_limit");
            add("tb_launch_lockscreen_limit");
        }
    };

    public static void init(Context context) {
        // Any exception during setup is caught and printed. A failure here therefore does not
        // reach StatManager.initSdks, and EmbedStat.init still runs after it.
        try {
            // App id and app name come from string resources. The channel is whatever
            // ChannelConfig.currentChannel holds at the moment of this call.
            InitConfig config = new InitConfig(context.getString(R.string.shushuo_aid), ChannelConfig.currentChannel);
            config.setAppName(context.getString(R.string.shushuo_appname));
            config.setUriConfig(0);
            config.d(true);
            // Messages go through LogUtils2. When a throwable is present, its stack trace is
            // printed separately to standard error.
            config.setLogger((message, throwable) -> {
                if (throwable == null) {
                    LogUtils2.log("LibraStat logger : " + message);
                } else {
                    LogUtils2.log("LibraStat logger : " + message + " throwable: " + throwable + " stack: ");
                    throwable.printStackTrace();
                }
            });
            config.setPicker(new Picker(App.getInstance(), config));
            config.a(true);
            config.c(true);
            config.b(true);

            AppLog.init(context, config);

            // These two game events are sent on every call to init, after AppLog.init has been
            // given the config.
            GameReportHelper.onEventRegister("wechat", true);
            GameReportHelper.onEventPurchase("tou_tiao", null, null, 1, null, null, true, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEventWithParams(Context context, String eventName, Map<String, String> param) {
        // A skipped name returns before any JSON is built.
        if (isSkippedEvent(eventName)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty map leaves the JSONObject empty, but the event is still sent.
            if (param != null && !param.isEmpty()) {
                for (Map.Entry<String, String> stringStringEntry : param.entrySet()) {
                    // Entries with an empty key or an empty value are dropped. For example,
                    // {source=task, item_type=""} sends only source.
                    if (stringStringEntry != null
                            && !TextUtils.isEmpty(stringStringEntry.getKey())
                            && !TextUtils.isEmpty(stringStringEntry.getValue())) {
                        jsonObject.put(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(eventName, jsonObject);
    }

    public static void trackEvent(Context context, String eventName) {
        if (isSkippedEvent(eventName)) {
            return;
        }
        AppLog.onEventV3(eventName);
    }

    public static boolean isSkippedEvent(String eventName) {
        // A null or empty name counts as skipped, so neither track method sends it.
        if (TextUtils.isEmpty(eventName)) {
            return true;
        }
        if (!skipEvents.isEmpty()) {
            for (String skipEvent : skipEvents) {
                if (eventName.equals(skipEvent)) {
                    return true;
                }
            }
        }
        return false;
    }
}
