/*
 * Starts the app's third-party services and connects their callbacks to the app's statistics
 * reporting. initSdks runs the start-up in a fixed order: the TikTok ad SDK, SdkManager,
 * AppsFlyer, stats, WeChat, the TorneRel ad layer, RichOX, the battery receiver, Bugly, the
 * lock-screen foreground service, and finally a one-time signature report. Two static flags carry
 * state between calls. adInitialized turns later initAdIfNeeded calls into no-ops once the ad SDK
 * is set up. richOxPending records that initRichOx found no stored user. Ad tracker callbacks
 * flatten each ad into a string map and send it through trackEvent, which drops events until
 * privacy consent is given.
 */
package com.melrilin.punch.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.fodlab.probe.ProbeManager;
import com.mars.charge.power.rich.common.battery.BatteryInfo;
import com.mars.charge.power.rich.log.RichLog;
import com.obtador.ads.util.DeviceUtils;
import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.activity.SettingActivity;
import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.manager.AdEventRecorder;
import com.melrilin.punch.app.manager.AdStatManager;
import com.melrilin.punch.app.manager.PrivacyManager;
import com.melrilin.punch.app.manager.SdkManager;
import com.melrilin.punch.app.model.rest.obj.StoredUser;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.melrilin.punch.app.receiver.BatteryInfoReceiver;
import com.melrilin.punch.app.service.LockScreenService;
import com.melrilin.punch.app.stat.ShushuoStat;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.AdImpressionCounter;
import com.melrilin.punch.app.utils.AppSignUtils;
import com.melrilin.punch.app.utils.ChannelUtils;
import com.melrilin.punch.app.utils.LogUtils;
import com.melrilin.punch.app.utils.LogUtils2;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.utils.StringUtils;
import com.richox.sdk.RichOX;
import com.richox.sdk.core.EventCallback;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.tracker.SimpleTrackerListener;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.TrackerInfo;
import com.tornerel.ads.mediation.networkconfig.TikTokGlobalConfig;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wifi.easy.v.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppInitializer {
    /**
     * Set by initRichOx when UserCoins has no stored user. It is cleared only when a later call
     * actually initializes RichOX, so it stays true if RichOX had already been initialized by
     * other code.
     */
    public static boolean richOxPending = false;
    /**
     * Guard for initAdIfNeeded. It becomes true only after TorneRel init and setSegment have
     * returned. From then on every call returns early, forced or not. It is set before
     * ProbeManager and the tracker listener are set up, so an exception in those steps still
     * leaves it true.
     */
    public static boolean adInitialized;

    /**
     * Alias for trackEventIfAgreed. All the ad tracker callbacks below send through it, so their
     * events are also dropped without consent.
     */
    public static void trackEvent(Context context, final String eventName, Map<String, String> params) {
        trackEventIfAgreed(context, eventName, params);
    }

    /**
     * Sends the event to ShushuoStat only after PrivacyManager reports consent. Without consent
     * the event is discarded, not queued. Exceptions from the stats call are printed and
     * swallowed, so a reporting failure never reaches the ad callback that triggered it.
     */
    public static void trackEventIfAgreed(Context context, String eventName, Map<String, String> paramsMap) {
        if (!PrivacyManager.getInstance(context).isAgreed()) return;

        try {
            ShushuoStat.trackEventWithParams(context, eventName, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a TTAdSdk config from the tt_app_id and shushuo_appname string resources and
     * initializes that SDK directly. initAdIfNeeded later passes a separate TikTok global config
     * through TorneRel.
     */
    public static void initTikTokSdk(final Context context) {
        String appId = context.getString(R.string.tt_app_id);
        TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(context.getString(R.string.shushuo_appname))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
        TTAdSdk.init(context, ttAdConfig);
    }

    public static void initAppsFlyer(Context context) {
        String devKey = "YOUR_APPSFLYER_DEV_KEY";
        // An empty key skips all AppsFlyer setup, including the conversion listener and the
        // tracking start.
        if (TextUtils.isEmpty(devKey)) {
            return;
        }

        // Reports attribution changes only. af_status and media_source are lower-cased with the
        // default locale, compared with the last value saved in SpUtils, and sent through
        // reportEntryPoint only when they differ. For example, if sp_af_status holds "organic" and
        // AppsFlyer returns "Organic", nothing is reported. "Non-organic" would store and report
        // "non-organic".
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override public void onConversionDataSuccess(Map<String, Object> conversionData) {
                if (conversionData != null) {
                    String afStatus = null;
                    if (conversionData.containsKey("af_status")) {
                        afStatus = (String) conversionData.get("af_status");
                    }

                    String mediaSource = null;
                    if (conversionData.containsKey("media_source")) {
                        mediaSource = (String) conversionData.get("media_source");
                    }

                    if (!TextUtils.isEmpty(afStatus)) {
                        String status = afStatus.toLowerCase(Locale.getDefault());
                        final String lastStatus = SpUtils.get("sp_af_status", null);
                        // A null lastStatus never equals status, so on the first run the first
                        // non-empty value is always stored and reported.
                        if (!status.equals(lastStatus)) {
                            SpUtils.put("sp_af_status", status);
                            StatManager.getInstance().reportEntryPoint("af_status", "af_attribution", status);
                        }
                    }

                    if (!TextUtils.isEmpty(mediaSource)) {
                        String source = mediaSource.toLowerCase(Locale.getDefault());
                        final String lastSource = SpUtils.get("sp_media_source", null);
                        if (!source.equals(lastSource)) {
                            SpUtils.put("sp_media_source", source);
                            StatManager.getInstance().reportEntryPoint("af_media_source", "af_attribution", source);
                        }
                    }
                }
            }
            // The failure and deep-link callbacks do nothing; nothing is stored or reported for
            // them.
            @Override public void onConversionDataFail(String errorMessage) { }
            @Override public void onAppOpenAttribution(Map<String, String> attributionData) { }
            @Override public void onAttributionFailure(String errorMessage) { }
        };

        try {
            // Every entry in ChannelConfig's table has a non-empty store name, and getCurrentItem
            // falls back to "local", so with that table setOutOfStore is always called. Any
            // exception while reading the channel item is logged, and setup continues.
            if (!StringUtils.isEmpty(ChannelConfig.getCurrentItem().afStoreName)) {
                AppsFlyerLib.getInstance().setOutOfStore(ChannelConfig.getCurrentItem().afStoreName);
            }
        } catch (Exception e) { RichLog.error("charging", "error : " + e); }
        AppsFlyerLib.getInstance().setCollectOaid(true);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        // init gets the application context while startTracking gets App.getInstance(), so the App
        // instance must already exist when this runs.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, context.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(App.getInstance());
    }

    /**
     * BatteryInfo is initialized before the receiver is registered. ACTION_BATTERY_CHANGED is a
     * sticky broadcast, so the receiver gets the current battery state as soon as it is
     * registered. No reference to the receiver is kept, so calling this twice registers two
     * receivers and neither can be unregistered from here.
     */
    public static void initBatteryReceiver(Context context) {
        BatteryInfo.getInstance().init(context);
        BatteryInfoReceiver batteryInfoReceiver = new BatteryInfoReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        context.registerReceiver(batteryInfoReceiver, intentFilter);
    }

    /**
     * Initializes Bugly with the bugly_app_id resource and tags its reports with the ChannelUtils
     * channel, then sets Beta's upgrade behaviour. The upgrade dialog is allowed only over
     * MainActivity and SettingActivity.
     */
    public static void initBugly(Context context) {
        String buglyId = context.getString(R.string.bugly_app_id);
        String channel = ChannelUtils.getChannel(context);
        RichLog.info("charging", "buglyId : " + buglyId + " , channel : " + channel);
        Bugly.init(context, buglyId, false);
        Bugly.setAppChannel(context, channel);

        Beta.autoCheckUpgrade   = true;             //App启动时是否自动检查更新
        Beta.autoDownloadOn4g   = true;             //是否在 4G 网络下自动下载
        // 10 * 60 * 1000 = 600000 milliseconds.
        Beta.upgradeCheckPeriod = (10) * 60 * 1000; // 每隔 10 分钟检查一次升级信息
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.canShowUpgradeActs.add(SettingActivity.class);
    }

    /**
     * RichOX needs the stored user's id and device id, so without a stored user this only sets
     * richOxPending. With a user, it initializes RichOX once, guarded by RichOX.initialized(). It
     * then registers a callback that forwards RichOX events to StatManager.
     */
    public static void initRichOx(final Context context) {
        StoredUser storedUser = UserCoins.getStoredUser();
        if (storedUser == null) {
            richOxPending = true;
        }

        if (storedUser != null && !RichOX.initialized()) {

            LogUtils.log("RichOxUtils " + "开始初始化 storedUser.id = " + storedUser.id + ", storedUser.deviceId = " + storedUser.deviceId);

            RichOX.init(context, context.getString(R.string.wesdk_app_id), storedUser.id, storedUser.deviceId);
            RichOX.registerEventCallback(new EventCallback() {
                @Override public void onEvent(String event) {
                    StatManager.getInstance().reportEvent(event);
                }

                @Override public void onEvent(String event, String json) {
                    StatManager.getInstance().reportEntryPoint(event, "", json);
                }

                // Each value is turned into a String with toString(). A null value throws inside
                // the loop; the exception is printed and that event is not reported at all.
                @Override public void onEvent(String event, Map<String, Object> params) {
                    try {
                        Map<String, String> mapParams = new HashMap<>();
                        Set<Map.Entry<String, Object>> entries = params.entrySet();
                        for(Map.Entry<String, Object> entry : entries) {
                            mapParams.put(entry.getKey(), entry.getValue().toString());
                        }
                        StatManager.getInstance().reportEventWithParams(event, mapParams);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // JSON events delivered through this overload are dropped.
                @Override public void onEventJson(String event, String json) {
                }
            });
            richOxPending = false;
        }
    }

    /**
     * Creates the WeChat API object, stores it on App and registers the app id. The refresh
     * receiver re-registers the captured appId on every ACTION_REFRESH_WXAPP broadcast. It reads
     * App.getInstance().wxapi at delivery time, so replacing that field changes which object gets
     * re-registered.
     */
    public static void initWeChat(Context context) {
        final String appId = context.getString(R.string.wx_appid);
        App.getInstance().wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        App.getInstance().wxapi.registerApp(appId);

        IntentFilter intentFilter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        context.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                App.getInstance().wxapi.registerApp(appId);
            }
        }, intentFilter);
    }

    /**
     * Reports the MD5 signature and package name once, for as long as the SpUtils flag is kept.
     * The flag is written before reporting, so if a report fails afterwards it is not retried. A
     * null context returns without touching the flag.
     */
    public static void reportAppSignature(Context context) {
        if (context == null) return;
        if (SpUtils.get("has_report_md5_package", false)) {
            return;
        }
        SpUtils.put("has_report_md5_package", true);
        String sign = AppSignUtils.getMd5Sign(context);
        StatManager.getInstance().reportEntryPoint("app_md5sign", null, sign);
        StatManager.getInstance().reportEntryPoint("app_package", null, context.getPackageName());
    }

    /**
     * Only the ad step checks consent here. It gets forceInit=false, so without consent the ad SDK
     * is skipped and adInitialized stays false for a later call. The other init calls in this
     * method do not check consent.
     */
    public static void initSdks(final Context context) {
        initTikTokSdk(context);
        SdkManager.init(context);
        initAppsFlyer(context);
        initStats();
        initWeChat(context);
        initAdIfNeeded(context, false);
        initRichOx(context);
        initBatteryReceiver(context);
        initBugly(context);

        // 启动锁屏服务
        try {
            Intent intent = new Intent(context, LockScreenService.class);
            // ContextCompat uses startForegroundService on Android 8.0 and later and startService
            // before that. Start failures are caught and printed, so reportAppSignature still
            // runs.
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        reportAppSignature(context);
    }

    /**
     * Sets up the TorneRel ad layer once. It returns early if adInitialized is already true, or if
     * consent is missing and forceInit is false; forceInit bypasses only the consent check, never
     * the once-only guard. Ad unit ids are loaded before init, and the tracker listener is
     * registered after the flag is set.
     */
    public static void initAdIfNeeded(final Context context, boolean forceInit) {
        String channel = ChannelUtils.getChannel(context);

        LogUtils2.log("initAdIfNeeded...");
        if (adInitialized) {
            LogUtils2.log("initAdIfNeeded already init ignore...");
            return;
        }

        if ((!forceInit) && (!PrivacyManager.getInstance(context).isAgreed())) {
            LogUtils2.log("initAdIfNeeded SP_IS_AGREE_PRIVACY is false ignore...");
            return;
        }

        // Loads ad unit ids for the current ChannelItem's tag. Every entry in ChannelConfig's
        // table uses "default", so with that table this tag does not vary.
        AdUnitIds.load(ChannelConfig.getCurrentItem().adUnitTag);

        TorneRelAds.getDefault().setLogEnable(false);
        //告诉广告平台已经获得用户授权
        TorneRelAds.getDefault().setGdprConsent(true);
        // Blocks phone-state access but still supplies an IMEI when DeviceUtils can read one.
        // Otherwise the SDK default is used.
        TikTokGlobalConfig tikTokGlobalConfig = TikTokGlobalConfig.Builder().setCustomController(new TTCustomController() {
            @Override public boolean isCanUsePhoneState() {
                return false;
            }

            @Override public String getDevImei() {
                final String imei = DeviceUtils.getImei(context);
                if (!TextUtils.isEmpty(imei)) {
                    LogUtils2.log("return device id " + imei);
                    return imei;
                }
                return super.getDevImei();
            }
        }).build();
        //设置穿山甲全局配置
        TorneRelAds.getDefault().setGlobalNetworkConfigs(NetworkConfigs.Builder()
                .addConfig(tikTokGlobalConfig).build());
        // Uses the same wesdk_app_id resource that initRichOx passes to RichOX.init.
        TorneRelAds.getDefault().init(context, context.getString(R.string.wesdk_app_id));
        RichLog.info("charging", "torneRel segment : " + channel);
        // The segment uses the raw ChannelUtils channel, not the table's tornerelSegmentChannel.
        TorneRelAds.getDefault().setSegment(Segment.Builder().setChannel(channel).build());
        // Set only after init and setSegment return. If either throws, the flag stays false and
        // the next call starts over, reloading the ad unit ids.
        adInitialized = true;

        ProbeManager.getInstance().init(context);

        // Most callbacks below build the same map: ecpm, type, netid, unitid and unitname from the
        // TrackerInfo, then l_ecpm, l_type, l_netid, l_unitid and l_unitname from its line item.
        // When the line item is null, the callback returns before sending, so no event is reported
        // for that ad. Events go through trackEvent, so they need consent.
        TorneRelAdsTracker.getInstance().registerListener(new SimpleTrackerListener() {
            @Override public void onAdCallShow(TrackerInfo trackerInfo) {
                super.onAdCallShow(trackerInfo);
                // AdStatManager.onAdShow runs before the line item check, so the show is counted
                // even when w_ad_show is not sent for lack of a line item.
                AdStatManager.onAdShow(AdType.from(trackerInfo.getAdType()),
                        trackerInfo.getNetworkId(),
                        trackerInfo.getAdUnitId());

                if (trackerInfo == null) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("ecpm", String.valueOf(trackerInfo.geteCPM()));
                params.put("type", String.valueOf(trackerInfo.getAdType()));
                params.put("netid", String.valueOf(trackerInfo.getNetworkId()));
                params.put("unitid", String.valueOf(trackerInfo.getAdUnitId()));
                params.put("unitname", String.valueOf(trackerInfo.getAdUnitName()));

                final ILineItem lineItem = trackerInfo.getLineItem();
                if (lineItem == null) {
                    return;
                }
                params.put("l_ecpm", String.valueOf(lineItem.getEcpm()));
                params.put("l_type", String.valueOf(lineItem.getAdType()));
                params.put("l_netid", String.valueOf(lineItem.getNetwork().getNetworkId()));
                params.put("l_unitid", String.valueOf(lineItem.getNetworkAdUnitId()));
                params.put("l_unitname", String.valueOf(lineItem.getName()));

                trackEvent(context, "w_ad_show", params);
                RichLog.info("charging", "w_ad_show : " + params);
            }

            // Load failures go only to AdEventRecorder; nothing is sent through trackEvent.
            @Override public void onAdFailedToLoad(TrackerInfo trackerInfo) {
                super.onAdFailedToLoad(trackerInfo);
                try {
                    AdEventRecorder.onFailedToLoad(trackerInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // AdEventRecorder sees every load, but w_ad_fill is sent only when a line item is
            // present. The whole body is wrapped, so an exception from any step is printed rather
            // than passed back into the ad SDK.
            @Override public void onAdLoaded(TrackerInfo trackerInfo) {
                super.onAdLoaded(trackerInfo);
                try {
                    AdEventRecorder.onLoaded(trackerInfo);

                    if (trackerInfo == null) {
                        return;
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("ecpm", String.valueOf(trackerInfo.geteCPM()));
                    params.put("type", String.valueOf(trackerInfo.getAdType()));
                    params.put("netid", String.valueOf(trackerInfo.getNetworkId()));
                    params.put("unitid", String.valueOf(trackerInfo.getAdUnitId()));
                    params.put("unitname", String.valueOf(trackerInfo.getAdUnitName()));

                    final ILineItem lineItem = trackerInfo.getLineItem();
                    if (lineItem == null) {
                        return;
                    }
                    params.put("l_ecpm", String.valueOf(lineItem.getEcpm()));
                    params.put("l_type", String.valueOf(lineItem.getAdType()));
                    params.put("l_netid", String.valueOf(lineItem.getNetwork().getNetworkId()));
                    params.put("l_unitid", String.valueOf(lineItem.getNetworkAdUnitId()));
                    params.put("l_unitname", String.valueOf(lineItem.getName()));

                    trackEvent(context, "w_ad_fill", params);
                    RichLog.info("charging", "w_ad_fill : " + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void onAdRequest(TrackerInfo trackerInfo) {
                super.onAdRequest(trackerInfo);
                if (trackerInfo == null) {
                    return;
                }

                // Exceptions in this callback are swallowed without being printed.
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("ecpm", String.valueOf(trackerInfo.geteCPM()));
                    params.put("type", String.valueOf(trackerInfo.getAdType()));
                    params.put("netid", String.valueOf(trackerInfo.getNetworkId()));
                    params.put("unitid", String.valueOf(trackerInfo.getAdUnitId()));
                    params.put("unitname", String.valueOf(trackerInfo.getAdUnitName()));

                    final ILineItem lineItem = trackerInfo.getLineItem();
                    if (lineItem == null) {
                        return;
                    }
                    params.put("l_ecpm", String.valueOf(lineItem.getEcpm()));
                    params.put("l_type", String.valueOf(lineItem.getAdType()));
                    params.put("l_netid", String.valueOf(lineItem.getNetwork().getNetworkId()));
                    params.put("l_unitid", String.valueOf(lineItem.getNetworkAdUnitId()));
                    params.put("l_unitname", String.valueOf(lineItem.getName()));

                    trackEvent(context, "w_ad_request", params);
                    RichLog.info("charging", "w_ad_request : " + params);
                } catch (Exception e) { }
            }

            // This is the only callback that increments AdImpressionCounter. It does so only after
            // a line item is found, and even when missing consent made trackEvent drop w_ad_imp.
            @Override public void onAdShown(TrackerInfo trackerInfo) {
                super.onAdShown(trackerInfo);
                if (trackerInfo == null) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("ecpm", String.valueOf(trackerInfo.geteCPM()));
                params.put("type", String.valueOf(trackerInfo.getAdType()));
                params.put("netid", String.valueOf(trackerInfo.getNetworkId()));
                params.put("unitid", String.valueOf(trackerInfo.getAdUnitId()));
                params.put("unitname", String.valueOf(trackerInfo.getAdUnitName()));

                final ILineItem lineItem = trackerInfo.getLineItem();
                if (lineItem == null) {
                    return;
                }
                params.put("l_ecpm", String.valueOf(lineItem.getEcpm()));
                params.put("l_type", String.valueOf(lineItem.getAdType()));
                params.put("l_netid", String.valueOf(lineItem.getNetwork().getNetworkId()));
                params.put("l_unitid", String.valueOf(lineItem.getNetworkAdUnitId()));
                params.put("l_unitname", String.valueOf(lineItem.getName()));

                trackEvent(context, "w_ad_imp", params);
                AdImpressionCounter.increment();
                RichLog.info("charging", "w_ad_imp : " + params);
            }

            // The click is recorded in AdStatManager and AdEventRecorder before the map is built.
            // An exception from the recorder is printed, and w_ad_click is still sent afterwards.
            @Override public void onAdClicked(TrackerInfo trackerInfo) {
                super.onAdClicked(trackerInfo);
                AdStatManager.onAdClick(AdType.from(trackerInfo.getAdType()),
                        trackerInfo.getNetworkId(),
                        trackerInfo.getAdUnitId());

                try {
                    AdEventRecorder.onClick(trackerInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Map<String, String> params = new HashMap<>();
                params.put("ecpm", String.valueOf(trackerInfo.geteCPM()));
                params.put("type", String.valueOf(trackerInfo.getAdType()));
                params.put("netid", String.valueOf(trackerInfo.getNetworkId()));
                params.put("unitid", String.valueOf(trackerInfo.getAdUnitId()));
                params.put("unitname", String.valueOf(trackerInfo.getAdUnitName()));

                final ILineItem lineItem = trackerInfo.getLineItem();
                if (lineItem == null) {
                    return;
                }
                params.put("l_ecpm", String.valueOf(lineItem.getEcpm()));
                params.put("l_type", String.valueOf(lineItem.getAdType()));
                params.put("l_netid", String.valueOf(lineItem.getNetwork().getNetworkId()));
                params.put("l_unitid", String.valueOf(lineItem.getNetworkAdUnitId()));
                params.put("l_unitname", String.valueOf(lineItem.getName()));

                trackEvent(context, "w_ad_click", params);
                RichLog.info("charging", "w_ad_click : " + params);
            }

            // Same map as the other callbacks, sent as w_ad_reward.
            @Override public void onRewarded(TrackerInfo trackerInfo) {
                super.onRewarded(trackerInfo);
                if (trackerInfo == null) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("ecpm", String.valueOf(trackerInfo.geteCPM()));
                params.put("type", String.valueOf(trackerInfo.getAdType()));
                params.put("netid", String.valueOf(trackerInfo.getNetworkId()));
                params.put("unitid", String.valueOf(trackerInfo.getAdUnitId()));
                params.put("unitname", String.valueOf(trackerInfo.getAdUnitName()));

                final ILineItem lineItem = trackerInfo.getLineItem();
                if (lineItem == null) {
                    return;
                }
                params.put("l_ecpm", String.valueOf(lineItem.getEcpm()));
                params.put("l_type", String.valueOf(lineItem.getAdType()));
                params.put("l_netid", String.valueOf(lineItem.getNetwork().getNetworkId()));
                params.put("l_unitid", String.valueOf(lineItem.getNetworkAdUnitId()));
                params.put("l_unitname", String.valueOf(lineItem.getName()));

                trackEvent(context, "w_ad_reward", params);
                RichLog.info("charging", "w_ad_reward : " + params);
            }

            // Counts closed rewarded videos in cash_withdraw_video_times. The stored count, 0 if
            // absent, plus one is written back, so 2 becomes 3. Only the line item's ad type
            // decides, and closes of other ad types leave the count unchanged.
            @Override public void onAdClosed(TrackerInfo trackerInfo) {
                super.onAdClosed(trackerInfo);

                if ((trackerInfo.getLineItem() != null) && (trackerInfo.getLineItem().getAdType() == AdType.RewardedVideo)) {
                    final int currentVideoTimes = SpUtils.get("cash_withdraw_video_times", 0) + 1;
                    SpUtils.put("cash_withdraw_video_times", currentVideoTimes);
                }
            }
        });
    }

    /**
     * Starts StatManager's SDKs. initSdks calls this before initRichOx, whose event callback
     * reports through StatManager.
     */
    public static void initStats() {
        StatManager.getInstance().initSdks();
    }

}
