/*
 * Static wrappers over the Umeng SDK. initUmeng configures and starts it, onResume and onPause
 * forward page sessions, and the report methods map onto MobclickAgent.onEvent and onEventValue.
 * Only initUmeng and reportEventMap add logic of their own.
 */
package com.melrilin.punch.app.stat;

import android.app.Activity;
import android.content.Context;

import com.mars.charge.power.rich.log.LogHelper;
import com.melrilin.punch.app.utils.ChannelUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.wifi.easy.v.R;

import java.util.Map;

public class UmengStat {

    public static void initUmeng(Context context) {
        try {
            // The channel comes from ChannelUtils, whereas ShushuoStat reads
            // ChannelConfig.currentChannel.
            String channel = ChannelUtils.getChannel(context);
            String umengId = context.getResources().getString(R.string.umeng_app_id);
            LogHelper.logInfo("charging", "umeng Id : " + umengId + " , channel : " + channel);
            UMConfigure.init(context, umengId, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            // Remote config receives its settings before its own init call.
            UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());
            UMRemoteConfig.getInstance().init(context);
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setCatchUncaughtExceptions(true);
            UMConfigure.setLogEnabled(false);
        } catch (Exception e) {
            // Failures are logged rather than thrown, so StatManager.initSdks moves on to the next
            // SDK.
            LogHelper.logError("UmengStat", "init umeng:" + e.toString());
        }
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void reportEventMap(Context context, String eventId, Map<String, String> map) {
        // A null or empty map sends nothing at all, unlike reportEvent, which sends the bare
        // event.
        if (map == null || map.isEmpty()) {
            return;
        }
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void reportEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void reportEventLabel(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void reportEventValue(Context context, String eventId, Map<String, String> map, int durationMilliSeconds) {
        // The duration is passed through unchanged.
        MobclickAgent.onEventValue(context, eventId, map, durationMilliSeconds);
    }
}
