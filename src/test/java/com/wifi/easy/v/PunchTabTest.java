package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.melrilin.punch.app.AppInitializer;
import com.melrilin.punch.app.activity.ActivityWrapper;
import com.melrilin.punch.app.activity.ChargeGameActivity;
import com.melrilin.punch.app.activity.CommonWebActivity;
import com.melrilin.punch.app.activity.DayDayGetCashActivity;
import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.activity.WifiListActivity;
import com.melrilin.punch.app.dialog.ChargeDoctorDialog;
import com.melrilin.punch.app.dialog.DailyBenefit3GoDialog;
import com.melrilin.punch.app.dialog.DailyWithDrawSucDialog;
import com.melrilin.punch.app.dialog.EnterFLInterstitialAdDialog;
import com.melrilin.punch.app.dialog.GlobalAwardCoinDialog;
import com.melrilin.punch.app.fragment.PunchFragment;
import com.melrilin.punch.app.manager.PrivacyManager;
import com.melrilin.punch.app.manager.RewardTipManager;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.view.dialog.SignAdvanceRedDialog;
import com.melrilin.punch.wifimaster.activity.BoostActivity;
import com.melrilin.punch.wifimaster.activity.NetWorkCheckSceneActivity;
import com.richox.sdk.RichOX;
import com.richox.sdk.core.activity.EntranceActivity;
import com.umeng.analytics.MobclickAgent;
import com.walkfun.cloudmatch.CloudMatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import localserver.LocalServer;

/** The home tab (PunchFragment) as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class PunchTabTest {
    /**
     * Read once when the class loads, so it holds the day the tests started, not the day each test
     * runs.
     */
    private static final String TODAY = DateUtils.format(DateUtils.DAY_FORMAT);
    private LocalServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // A static flag, so it carries over between tests; clearing it starts each test with ads
        // off unless the test turns them on.
        AppInitializer.adInitialized = false;
        // Fresh coins so each test's coin totals count from zero, such as 300 and 150 below.
        UserCoins.setInfo(new UserCoins());
    }

    @After
    public void tearDown() {
        // lets the click debouncer enable clicks again for the next test
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Idling runs the click's posted work first. Each call takes one started intent off the queue,
     * and gives null if nothing was started.
     */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A finger's tap on the view, a third of the way down its middle (a finger need not land on
     * the exact centre), taken by whatever the screen shows there.
     */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A 90×60 view at window point (10, 20) is tapped at (55, 40).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 3f;
        // Sent through the decor view, unlike performClick, so a dialog or view drawn over the
        // target takes the touch instead.
        View screen = main.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The same point and 50 ms after the down, so it counts as a tap and not a drag or a long
        // press.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog awardDialog(String title) {
        // The title is matched too, because earlier award dialogs with other titles may still be
        // the latest one.
        StartUpTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GlobalAwardCoinDialog
                && title.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        RichOX.userId = "u1";
        open();
        assertEquals(NetWorkCheckSceneActivity.class.getName(), click(R.id.safe_test_view).getComponent().getClassName());
        Intent boost = click(R.id.add_speed_view);
        assertEquals(BoostActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("ToolBox", boost.getAction());
        assertEquals(CommonWebActivity.class.getName(), click(R.id.speed_test_view).getComponent().getClassName());
        assertEquals(WifiListActivity.class.getName(), click(R.id.switch_wifi_bt).getComponent().getClassName());
        assertEquals(WifiListActivity.class.getName(), click(R.id.wifi_status_iv).getComponent().getClassName());
        assertEquals(DayDayGetCashActivity.class.getName(), click(R.id.day_day_cash).getComponent().getClassName());
        assertEquals(ChargeGameActivity.class.getName(), click(R.id.iv_charge_game).getComponent().getClassName());
        // The act images are checked only after this.
        StartUpTest.run(2);
        assertEquals("the act images show (XMActivityTest opens one)", View.VISIBLE,
                main.findViewById(R.id.act_image).getVisibility());
        for (int id : new int[]{R.id.scratch_card_iv, R.id.turntable_banner_iv, R.id.idiom_banner_iv}) {
            Intent entrance = click(id);
            assertEquals(EntranceActivity.class.getName(), entrance.getComponent().getClassName());
        }
        click(R.id.sigin_in_layout);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignAdvanceRedDialog);
    }

    @Test
    public void chargeCoinsTickToTheLimitAndAreClaimed() {
        // Dated today, so the stored 15 count as today's charge coins.
        SpUtils.putString("sp_charge_coin_date", TODAY);
        SpUtils.putLong("charge_coin_count", 15L);
        BatteryTabTest.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        open();
        assertEquals("未充电，可领取离线收益", text(R.id.charging_battery_status_tv));
        main.findViewById(R.id.charging_battery_status_btn).performClick();
        assertEquals("恭喜获得 20 金币", message(awardDialog("充电离线收益")));
        assertEquals(1, SpUtils.getInt("uncharge_coin_get_times", 0));
        // The offline reward is counted in uncharge_coin_get_times, apart from the charge coin
        // pool.
        assertEquals("the offline claim spends no charge coins", 15L, SpUtils.getLong("charge_coin_count", 0L));
        ShadowDialog.getLatestDialog().dismiss();

        BatteryTabTest.battery(BatteryManager.BATTERY_STATUS_CHARGING, 50);
        assertTrue("plugging in shows the charge doctor", ShadowDialog.getLatestDialog() instanceof ChargeDoctorDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // 15 coins are too few to claim, so the button only shows a toast.
        assertEquals("今日WiFi已赚 15 金币", text(R.id.charging_battery_status_tv));
        main.findViewById(R.id.charging_battery_status_btn).performClick();
        assertEquals("WiFi所得金币太少，请稍后领取！", ShadowToast.getTextOfLatestToast());

        // ten ticks a minute, a coin every hundred ticks, up to the day's 100
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        // 11 minutes at ten ticks a minute is 110 ticks, one coin past the stored 15.
        assertEquals(16L, SpUtils.getLong("charge_coin_count", 0L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(15));
        // 15 hours is 9000 ticks, enough for 90 more coins, but the count stops at the day's 100.
        assertEquals(100L, SpUtils.getLong("charge_coin_count", 0L));
        assertEquals("今日WiFi赚钱已满，快领取所有收益吧~", text(R.id.charging_battery_status_tv));

        main.findViewById(R.id.charging_battery_status_btn).performClick();
        assertEquals("恭喜获得 20 金币", message(awardDialog("充电金币")));
        // The claim of 20 takes them out of the pool: 100 becomes 80.
        assertEquals(80L, SpUtils.getLong("charge_coin_count", 0L));
        assertEquals(1, SpUtils.getInt("daily_charge", 0));
        main.findViewById(R.id.charging_battery_status_btn).performClick();
        // A second claim straight after the first is refused by the 10-second gap.
        assertEquals("两次领取间隔10秒，请稍后领取！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoostWhileChargingTicksThreeTimesFasterForItsDuration() {
        BatteryTabTest.battery(BatteryManager.BATTERY_STATUS_CHARGING, 50);
        open();
        Intent boost = click(R.id.iv_charge_boost);
        assertEquals(BoostActivity.class.getName(), boost.getComponent().getClassName());
        // Stands in for the boost screen returning RESULT_OK, which starts the x3 boost.
        shadowOf(main).receiveResult(boost, Activity.RESULT_OK, null);
        assertTrue(SpUtils.getBoolean("charge_is_boosting", false));
        assertEquals("加速 x3 中，今日WiFi已赚 10 金币", text(R.id.charging_battery_status_tv));
        DonutProgress donut = main.findViewById(R.id.donut_progress);
        int before = donut.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // 20 seconds at 30 ticks a minute is 10 ticks, and the donut moves one step a tick.
        assertEquals("30 ticks a minute", before + 10, donut.getProgress());
        // 61 seconds in all; by now the boost has ended and the label drops its x3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(!SpUtils.getBoolean("charge_is_boosting", true));
        assertEquals("今日WiFi已赚 10 金币", text(R.id.charging_battery_status_tv));
        int after = donut.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // 60 seconds at 10 ticks a minute is again 10 steps.
        assertEquals("10 ticks a minute again", after + 10, donut.getProgress());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words take their width, as on a device
    public void floatCoinsAndRedPacketsComeBackAfterTheirIntervalAndAPacketDoubles() {
        // A past date with 3 claims: opening the tab must reset the count to 0.
        SpUtils.putString("sp_float_coin_date", "20000101");
        SpUtils.putInt("sp_has_get_float_count", 3);
        open();
        // The privacy dialog is the latest dialog on opening. It is kept so it can be accepted
        // later, which turns ads on.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("a new day starts the count again", 0, SpUtils.getInt("sp_has_get_float_count", -1));
        View coin = main.findViewById(R.id.second_coin_group);
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertEquals("50", text(R.id.first_float_coin_tv));
        assertEquals("60", text(R.id.second_float_coin_tv));
        // The second coin group shows 60, so the award must say 60.
        tap(coin);
        assertEquals("恭喜获得 60 金币", message(awardDialog("悬浮金币")));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.GONE, coin.getVisibility());
        assertEquals(1, SpUtils.getInt("sp_has_get_float_count", 0));

        // with ads on, the day's first packet doubles through its video
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Ads are on only from here, so the packet's award offers the doubling video.
        View packet = main.findViewById(R.id.home_redpacket_iv_second);
        assertEquals(View.VISIBLE, packet.getVisibility());
        tap(packet);
        AlertDialog award = awardDialog("限时红包");
        assertEquals("恭喜获得 120 金币", message(award));
        assertEquals(View.GONE, packet.getVisibility());
        award.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StartUpTest.adPage().closeButton.performClick();
        assertEquals("恭喜获得 120 金币", message(awardDialog("悬浮红包翻倍")));
        // 60 from the coin, 120 from the packet and 120 from the doubling make 300.
        StartUpTest.waitFor(() -> UserCoins.getCoinCount() == 60 + 240);

        // within the interval the claimed ones stay hidden; after it the next ones show
        controller.pause().resume();
        // Pausing and resuming makes the tab check the award times again. Just after the claims,
        // both stay hidden.
        assertEquals(View.GONE, coin.getVisibility());
        assertEquals(View.GONE, packet.getVisibility());
        // 31 and 61 minutes ago; at these ages the coin and the packet show again.
        SpUtils.putLong("sp_float_coin_award_timestamp", DateUtils.now() - 31 * 60 * 1000);
        SpUtils.putLong("sp_home_red_award_timestamp", DateUtils.now() - 61 * 60 * 1000);
        controller.pause().resume();
        assertEquals(View.VISIBLE, coin.getVisibility());
        // The first slot now holds the next coin, worth 60.
        assertEquals("60", text(R.id.first_float_coin_tv));
        assertEquals(View.VISIBLE, packet.getVisibility());
    }

    @Test
    public void withdrawBannerSignInAndEntryAd() {
        SpUtils.putBoolean("has_get_new_red", true);
        open();
        StartUpTest.run(2);
        // Run(2) above gives the one-second delay time to pass.
        assertTrue("the entry ad shows a second after start", main.getSupportFragmentManager()
                .findFragmentByTag("enter_fl_interstitial_ad") instanceof EnterFLInterstitialAdDialog);
        assertEquals("签到(0/1)", text(R.id.advance_sign_tv));
        assertEquals("今日已赚 0 金币", text(R.id.tv_day_day_withdraw));
        main.findViewById(R.id.tv_go_withdraw_day).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DailyBenefit3GoDialog);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // coins earned today fill the banner; full, it opens the withdraw entrance
        main.findViewById(R.id.first_coin_group).performClick();
        awardDialog("悬浮金币").dismiss();
        // Adds 2950 to the 50 from the first coin, for 3000 coins, which fills the banner to 100%.
        SpUtils.putInt("sp_today_coin", SpUtils.getInt("sp_today_coin", 0) + 2950);
        controller.pause().resume();
        assertEquals("今日已赚 3000 金币", text(R.id.tv_day_day_withdraw));
        assertEquals("100%", text(R.id.tv_day_day_withdraw_progress));
        // A user id is set before the withdraw entrance is opened.
        RichOX.userId = "u1";
        Intent withdraw = click(R.id.tv_go_withdraw_day);
        assertEquals("daily_withdraw", withdraw.getStringExtra(ActivityWrapper.EXTRA_ENTRANCE));

        // Marks today's withdraw as taken and the day's one sign-in as used. The resume below
        // reads both again.
        SpUtils.putBoolean("sp_first_day_4_picked", true);
        SpUtils.putInt("sp_sign_in_less_count_every_day", 1);
        controller.pause().resume();
        assertEquals("今日已经提现，明天继续哦！", text(R.id.tv_day_day_withdraw));
        click(R.id.tv_go_withdraw_day);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DailyWithDrawSucDialog);
        assertEquals("签到(1/1)", text(R.id.advance_sign_tv));
        click(R.id.sigin_in_layout);
        assertEquals("今日签到已达上线，明天再来吧～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkPanelShowsTheNetworkAndTheDelayFromTheLocalServer() {
        open();
        // Waits until the delay measured against the local server has been written in.
        StartUpTest.waitFor(() -> text(R.id.delay_num_tv).endsWith("MS"));
        int optimize = Integer.parseInt(text(R.id.optimize_num_tv).replace("%", ""));
        // The optimize figure is a percent from 20 up to, but not including, 50.
        assertTrue(optimize >= 20 && optimize < 50);
        // The text is also the failure message, so a wrong network name shows up in the report.
        assertTrue(text(R.id.wifi_name_tv), text(R.id.wifi_name_tv).endsWith("数据流量"));

        // a switch to Wi-Fi and back shows on the panel at once
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The SSID is set before the broadcast, so the panel reads "Home" when it updates.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        network(connectivity, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Home", text(R.id.wifi_name_tv));
        network(connectivity, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G数据流量", text(R.id.wifi_name_tv));

        // the tab's view destroyed while a delay is measured: the answer finds no view to fill
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PunchFragment) {
                ((PunchFragment) f).measureNetworkDelay();
                // commitNow detaches at once, destroying the view while the delay request is still
                // in flight.
                main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            }
        }
        // Lets the late answer arrive. The test passes as long as nothing throws while it finds no
        // view.
        StartUpTest.run(2);
    }

    private void network(ConnectivityManager connectivity, NetworkInfo active) {
        // The active network is set before the broadcast, so the receiver reads the new one.
        shadowOf(connectivity).setActiveNetworkInfo(active);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFloatCoinsVideoShowsTheTipClaimsItOnTheAdButtonAndRewardsOnClose() {
        StartUpTest.freshRewardTips();
        // Delay 0 and coin 100 give the tip without waiting and the 100 coins checked below.
        CloudMatch.get().setCloudConfig("tt_reward_pop_config_new", "{\"open\":1,\"delay\":0,\"times\":2,"
                + "\"time_interval\":0,\"top_coin\":500,\"coin\":100,\"coin_count\":2,\"taskid\":\"tt_task\"}");
        // an agreed user's start sets up the ads
        PrivacyManager.getInstance(RuntimeEnvironment.getApplication()).agree();
        // Runs after agree() so that ad setup sees an agreed user.
        AppInitializer.initAdIfNeeded(RuntimeEnvironment.getApplication(), false);
        open();
        // Cleared so that only events from this test are searched below.
        MobclickAgent.events.clear();
        main.findViewById(R.id.first_coin_group).performClick();
        TTRewardVideoActivity video = StartUpTest.adPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("the tip shows five seconds in", RewardTipManager.getInstance().tipPopup.isShowing());
        video.adButton.performClick();
        // The ad button pays the config's 100 coins.
        StartUpTest.waitFor(() -> UserCoins.getCoinCount() == 100);
        assertEquals("恭喜获取100金币", ShadowToast.getTextOfLatestToast());

        video.closeButton.performClick();
        assertEquals("恭喜获得 50 金币", message(awardDialog("悬浮金币")));
        // The config's 100 plus the float coin's 50.
        StartUpTest.waitFor(() -> UserCoins.getCoinCount() == 150);
        assertTrue(MobclickAgent.events.toString(),
                MobclickAgent.events.contains("tt_rv_act_status_create {normal=yes, unit=YOUR_AD_UNIT_ID_13}"));
        // CloudMatch keeps the config, so it is cleared before other tests run.
        CloudMatch.get().setCloudConfig("tt_reward_pop_config_new", null);
    }
}
