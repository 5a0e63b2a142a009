package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;
import com.melrilin.punch.app.App;
import com.melrilin.punch.app.AppInitializer;
import com.melrilin.punch.app.ChannelConfig;
import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.manager.PrivacyManager;
import com.melrilin.punch.app.manager.RewardTipManager;
import com.melrilin.punch.app.model.rest.obj.StoredUser;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.melrilin.punch.app.service.LockScreenService;
import com.melrilin.punch.app.stat.ShushuoStat;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.richox.sdk.RichOX;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.SimpleTrackerListener;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.TrackerInfo;
import com.umeng.analytics.MobclickAgent;
import com.walkfun.cloudmatch.CloudMatch;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;
import we.studio.embed.EmbedSDK;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // The SDK event lists, the tracker listeners and the init flags are static and outlive a
        // test. They are cleared here so each test sees only its own events.
        MobclickAgent.events.clear();
        AppLog.events.clear();
        EmbedSDK.events.clear();
        TorneRelAdsTracker.getInstance().listeners.clear();
        AppInitializer.adInitialized = false;
        RichOX.userId = null;
        freshRewardTips();
        // A null config keeps the reward tip closed until a test sets one.
        CloudMatch.get().setCloudConfig("tt_reward_pop_config_new", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes the privacy flag that the stats and ad code read.
     */
    private static void agree(boolean agreed) {
        SpUtils.put(PrivacyManager.SP_IS_AGREE_PRIVACY, agreed);
    }

    @Test
    public void appStartRunsTheSdkSetUp() {
        // The app is created before each test, so these checks look at what its start set up.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("local", ChannelConfig.currentChannel);
        assertEquals(app.getString(R.string.tt_app_id), TTAdSdk.config.appId);
        assertEquals("local", Bugly.appChannel);
        assertTrue(Beta.canShowUpgradeActs.contains(MainActivity.class));
        assertNotNull(App.getInstance().wxapi);
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.getInstance().devKey);
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // not agreed yet: the ad SDK waits; the user is not registered yet, so RichOX waits too
        assertFalse(AppInitializer.adInitialized);
        assertTrue(AppInitializer.richOxPending);
        assertTrue(SpUtils.get("first_active_datetime_for_retention", 0L) > 0);
    }

    @Test
    public void statsReachEverySdkOnlyAfterAgreement() {
        // Before agreement, reportEvent reaches no SDK, but reportSimpleEvent still reaches Umeng
        // once.
        agree(false);
        StatManager.getInstance().reportEvent("first_get_coin");
        assertTrue(MobclickAgent.events.isEmpty() && AppLog.events.isEmpty() && EmbedSDK.events.isEmpty());
        StatManager.getInstance().reportSimpleEvent("first_get_coin");
        assertEquals(1, MobclickAgent.events.size());

        agree(true);
        MobclickAgent.events.clear();
        AppLog.events.clear();
        EmbedSDK.events.clear();
        // The trailing key has no value and is dropped. Umeng and EmbedSDK get the pair as a map,
        // and AppLog gets it as JSON.
        StatManager.getInstance().reportEventWithPairs("w_retention", "day", "1", "dangling");
        assertEquals("[w_retention {day=1}]", MobclickAgent.events.toString());
        assertEquals("[w_retention {\"day\":\"1\"}]", AppLog.events.toString());
        assertEquals("[w_retention {day=1}]", EmbedSDK.events.toString());
    }

    @Test
    public void wifiAnalyticsReachUmengAndAppsFlyerOnceTheAppStarted() {
        // No agreement is set here; the app having started is enough.
        Analytics.getInstance().trackSpeedTestActivity();
        assertEquals("[SpeedTestActivity]", MobclickAgent.events.toString());
        assertTrue(AppsFlyerLib.getInstance().events.contains("SpeedTestActivity"));
    }

    @Test
    public void shushuoSkipsListedAndEmptyEvents() {
        assertTrue(ShushuoStat.isSkippedEvent("ad_splash_show"));
        // Empty and null are skipped. The list match is exact, so a longer name with the same
        // prefix is not skipped.
        assertTrue(ShushuoStat.isSkippedEvent(""));
        assertTrue(ShushuoStat.isSkippedEvent(null));
        assertFalse(ShushuoStat.isSkippedEvent("ad_splash_show_x"));
        ShushuoStat.trackEvent(RuntimeEnvironment.getApplication(), "ad_splash_show");
        assertTrue(AppLog.events.isEmpty());
    }

    @Test
    public void adInitWaitsForAgreementThenRunsOnceAndTracks() {
        Application app = RuntimeEnvironment.getApplication();
        agree(false);
        // With false and no agreement, nothing starts. With true, the ad SDK starts even though
        // the flag is still unset.
        AppInitializer.initAdIfNeeded(app, false);
        assertFalse(AppInitializer.adInitialized);
        AppInitializer.initAdIfNeeded(app, true);
        assertTrue(AppInitializer.adInitialized);
        assertEquals("local", TorneRelAds.getDefault().segment.channel);
        // A second call is a no-op: there is still exactly one tracker listener.
        AppInitializer.initAdIfNeeded(app, true);
        assertEquals(1, TorneRelAdsTracker.getInstance().listeners.size());

        agree(true);
        SimpleTrackerListener tracker = TorneRelAdsTracker.getInstance().listeners.get(0);
        // An impression without a line item is not reported.
        tracker.onAdShown(new TrackerInfo("unit-a", null));
        assertTrue(AppLog.events.isEmpty());
        tracker.onAdShown(new TrackerInfo("unit-a", lineItem(AdType.RewardedVideo)));
        assertEquals(1, AppLog.events.size());
        String imp = AppLog.events.get(0);
        // The event carries the network unit id, the unit id and the eCPM as a string.
        assertTrue(imp, imp.startsWith("w_ad_imp ") && imp.contains("\"l_unitid\":\"net-unit\"")
                && imp.contains("\"unitid\":\"unit-a\"") && imp.contains("\"l_ecpm\":\"12.5\""));
        assertEquals(1, (int) SpUtils.get("ad_impression_count", 0));

        // Only closing a rewarded video raises the count; closing an interstitial does not.
        int closes = SpUtils.get("cash_withdraw_video_times", 0);
        tracker.onAdClosed(new TrackerInfo("unit-a", lineItem(AdType.Interstitial)));
        tracker.onAdClosed(new TrackerInfo("unit-a", lineItem(AdType.RewardedVideo)));
        assertEquals(closes + 1, (int) SpUtils.get("cash_withdraw_video_times", 0));
    }

    @Test
    public void appsFlyerAttributionIsReportedOncePerValue() {
        agree(true);
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("media_source", "Store");
        AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(data);
        // Values are lower-cased, so "Organic" and "organic" are the same value and are reported
        // once.
        data.put("af_status", "organic");
        AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(data);
        assertEquals("[af_status organic, af_media_source store]", MobclickAgent.events.toString());
        assertEquals("organic", SpUtils.get("sp_af_status", ""));
    }

    @Test
    public void richOxStartsForAStoredUser() {
        StoredUser user = new StoredUser();
        user.id = "u7";
        user.deviceId = "d7";
        UserCoins.setStoredUser(user);
        // With a stored user, RichOX starts with that id and the pending flag clears.
        AppInitializer.initRichOx(RuntimeEnvironment.getApplication());
        assertEquals("u7", RichOX.userId);
        assertFalse(AppInitializer.richOxPending);
    }

    @Test
    public void rewardVideoActivityIsTrackedWithItsDuration() {
        agree(true);
        ActivityController<TTRewardVideoActivity> video = Robolectric.buildActivity(TTRewardVideoActivity.class);
        video.setup();
        // No simulated time passes between create and stop, so the duration reads 0sec.
        video.pause().stop();
        assertTrue(MobclickAgent.events.toString(), MobclickAgent.events.get(0).startsWith("tt_rv_act_status_create"));
        String stop = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertTrue(stop, stop.startsWith("tt_rv_act_status_stop") && stop.contains("duration=0sec"));
    }

    @Test
    public void rewardTipGatesAndClaim() {
        RewardTipManager tips = RewardTipManager.getInstance();
        assertFalse("off unless the cloud config opens it", tips.shouldShowTipPopup(false));

        CloudMatch.get().setCloudConfig("tt_reward_pop_config_new", "{\"open\":1,\"delay\":0,\"times\":2,"
                + "\"time_interval\":1,\"top_coin\":500,\"coin\":100,\"coin_count\":2,\"taskid\":\"tt_task\"}");
        assertFalse("not logged in", tips.shouldShowTipPopup(false));
        UserCoins coins = new UserCoins();
        UserCoins.setInfo(coins);
        assertTrue(tips.shouldShowTipPopup(false));
        // Each check moves the stored count on, so the second call fails and the third passes.
        SpUtils.put("key_tt_reward_activity_show_time", 1);
        assertFalse("every second activity only", tips.shouldShowTipPopup(false));
        assertTrue(tips.shouldShowTipPopup(false));

        tips.claimReward();
        // The claim finishes off the main thread; the stored claim count shows when it is done.
        waitFor(() -> SpUtils.get("key_tt_reward_get_reward_count", 0) == 1);
        assertEquals(100, UserCoins.getCoinCount());
        coins.coins = 600;
        UserCoins.setInfo(coins);
        // 600 is over the top_coin of 500.
        assertFalse("balance over top_coin", tips.shouldShowTipPopup(false));
    }

    /** Lets simulated time pass on the main looper, with a little real time for worker threads. */
    static void run(int seconds) {
        // The loop takes seconds * 10 steps of 100 ms. For example, run(4) moves the looper 4 s
        // and sleeps about 0.4 s of real time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A new tip manager, with the old one no longer hearing ad events. */
    static void freshRewardTips() {
        // The old instance is unregistered first. If it were only dropped, it would keep getting
        // EventBus events alongside the new one.
        if (RewardTipManager.instance != null) {
            EventBus.getDefault().unregister(RewardTipManager.instance);
        }
        RewardTipManager.instance = null;
    }

    /** The ad page the full-screen ad stand-in opened last, started. */
    static TTRewardVideoActivity adPage() {
        // This takes the next started intent, and the test fails if it is not the ad page.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TTRewardVideoActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(TTRewardVideoActivity.class, page).setup().get();
    }

    /**
     * Polls for up to 10 s of wall time, idling the main looper between 10 ms sleeps. It fails
     * with "timed out".
     */
    static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every field is fixed (eCPM 12.5, network unit "net-unit", ad unit "unit-a"); only the ad
     * type varies.
     */
    private static ILineItem lineItem(AdType type) {
        return new ILineItem() {
            public double getEcpm() {
                return 12.5;
            }

            public AdType getAdType() {
                return type;
            }

            public Network getNetwork() {
                return () -> 3;
            }

            public String getNetworkAdUnitId() {
                return "net-unit";
            }

            public String getName() {
                return "line";
            }

            public AdUnit getAdUnit() {
                return () -> "unit-a";
            }
        };
    }
}
