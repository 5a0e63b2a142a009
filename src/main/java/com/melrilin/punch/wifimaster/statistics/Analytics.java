/*
 * Holds one eagerly created shared instance that turns app events into analytics calls. Log
 * methods send an event to Umeng's MobclickAgent, either with a single label string or with a
 * one-entry attribute map built from their two arguments. Track methods send the same event name
 * to MobclickAgent and AppsFlyer, but only when the appsFlyer field is non-null. Every call passes
 * the shared context field.
 */
package com.melrilin.punch.wifimaster.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.appsflyer.AppsFlyerLib;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Created when the class loads, so getInstance never returns null; context and appsFlyer start
     * null until assigned.
     */
    public static Analytics instance = new Analytics();
    public Context context;
    public AppsFlyerLib appsFlyer;

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Sends one APConnect event whose map has the single key APCapabilities, e.g. value "WPA2"
     * gives {APCapabilities=WPA2}.
     */
    public void logApCapabilities(String value) {
        Map<String, String> map = new HashMap<>();
        map.put("APCapabilities", value);
        MobclickAgent.onEvent(context, "APConnect", map);
    }

    public void logFreeApNotification(String apName) {
        MobclickAgent.onEvent(context, "FreeAPNotification", apName);
    }

    public void logCancelConnect() {
        MobclickAgent.onEvent(context, "APOperation", "CancelConnect");
    }

    /**
     * The message becomes the attribute key and the trace its value, so each distinct message
     * appears as its own attribute under the Exception event.
     */
    public void logException(String exceptionMsg, String exceptionTrace) {
        Map<String, String> map = new HashMap<>();
        map.put(exceptionMsg, exceptionTrace);
        MobclickAgent.onEvent(context, "Exception", map);
    }

    public void logClickInputPsk() {
        MobclickAgent.onEvent(context, "APOperation", "ClickInputPSK");
    }

    /**
     * Like the other two-argument log methods, type becomes the key and id the value, e.g.
     * ("wifi", "-60") gives {wifi=-60}.
     */
    public void logSignalStrength(String type, String id) {
        Map<String, String> map = new HashMap<>();
        map.put(type, id);
        MobclickAgent.onEvent(context, "SignalStrength", map);
    }

    public void logSpeedTest(String type, String id) {
        Map<String, String> map = new HashMap<>();
        map.put(type, id);
        MobclickAgent.onEvent(context, "SpeedTest", map);
    }

    public void logDailyTraffic(String type, String id) {
        Map<String, String> map = new HashMap<>();
        map.put(type, id);
        MobclickAgent.onEvent(context, "DailyTraffic", map);
    }

    public void logSdkInitialized() {
        MobclickAgent.onEvent(context, "WFManager", "InitializeSdk");
    }

    /**
     * Returns before logging anything when appsFlyer is null, so the Umeng event is skipped too,
     * not just the AppsFlyer one; every track method follows this pattern.
     */
    public void trackNetWorkCheckActivity() {
        if (appsFlyer == null) {
            return;
        }
        MobclickAgent.onEvent(context, "NetWorkCheckActivity");
        appsFlyer.trackEvent(context, "NetWorkCheckActivity", null);
    }

    public void trackSignalStrengthActivity() {
        if (appsFlyer == null) {
            return;
        }
        MobclickAgent.onEvent(context, "SignalStrengthActivity");
        appsFlyer.trackEvent(context, "SignalStrengthActivity", null);
    }

    public void trackSpeedTestActivity() {
        if (appsFlyer == null) {
            return;
        }
        MobclickAgent.onEvent(context, "SpeedTestActivity");
        appsFlyer.trackEvent(context, "SpeedTestActivity", null);
    }

    public void logBoost(String type, String value) {

        Map<String, String> map = new HashMap<>();
        map.put(type, value);
        MobclickAgent.onEvent(context, "Boost", map);
    }

    public void logDeviceList(String type, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(type, value);
        MobclickAgent.onEvent(context, "DeviceList", map);
    }

    public void logNetWorkCheck(String type, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(type, value);
        MobclickAgent.onEvent(context, "NetWorkCheck", map);
    }

    public void logAddRemark(String type, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(type, value);
        MobclickAgent.onEvent(context, "AddRemark", map);
    }

    public void logToolBox(String value) {
        MobclickAgent.onEvent(context, "ToolBox", value);
    }

    public void trackConnectingActivity() {
        if (appsFlyer == null) {
            return;
        }
        MobclickAgent.onEvent(context, "ConnectingActivity");
        appsFlyer.trackEvent(context, "ConnectingActivity", null);
    }

    public void trackDailyTrafficActivity() {
        if (appsFlyer == null) {
            return;
        }
        MobclickAgent.onEvent(context, "DailyTrafficActivity");
        appsFlyer.trackEvent(context, "DailyTrafficActivity", null);
    }

    public void trackDeviceListActivity() {
        if (appsFlyer == null) {
            return;
        }
        MobclickAgent.onEvent(context, "DeviceListActivity");
        appsFlyer.trackEvent(context, "DeviceListActivity", null);
    }

    public void trackBoostActivity() {
        if (appsFlyer == null) {
            return;
        }
        MobclickAgent.onEvent(context, "BoostActivity");
        appsFlyer.trackEvent(context, "BoostActivity", null);
    }

    public void logNotification(String value) {
        MobclickAgent.onEvent(context, "Notification", value);
    }

    public void trackCheckScoreActivity() {
        if (appsFlyer == null) {
            return;
        }
        MobclickAgent.onEvent(context, "CheckScoreActivity");
        appsFlyer.trackEvent(context, "CheckScoreActivity", null);
    }

    /**
     * Sends DayOneRetention to both services only when the app was first installed on the previous
     * calendar day and the DeviceSettings flag is not yet set; the flag is set after sending, so
     * later calls skip it. A failure reading PackageInfo is caught and printed, and no event is
     * sent.
     */
    public void trackDayOneRetention() {
        if (appsFlyer == null) {
            return;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (isInstalledYesterday(packageInfo.firstInstallTime) && !DeviceSettings.isDayOneRetention()) {
                appsFlyer.trackEvent(context, "DayOneRetention", null);
                MobclickAgent.onEvent(context, "DayOneRetention");
                DeviceSettings.setDayOneRetention();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares calendar days in the default time zone, not 24-hour spans: installed at 23:50 on
     * day-of-year 100 and checked at 00:10 on day 101 gives 100 - 101 = -1, true. Only same-year
     * dates can match, so an install on 31 December checked on 1 January returns false.
     */
    public final boolean isInstalledYesterday(long firstInstallTime) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar installedDay = Calendar.getInstance();
        installedDay.setTime(new Date(firstInstallTime));
        if (installedDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return (installedDay.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == -1);
        }
        return false;
    }
}
