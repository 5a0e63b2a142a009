package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.wifimaster.activity.BoostActivity;
import com.melrilin.punch.wifimaster.activity.CheckScoreActivity;
import com.melrilin.punch.wifimaster.activity.DailyTrafficActivity;
import com.melrilin.punch.wifimaster.activity.DeviceListActivity;
import com.melrilin.punch.wifimaster.serialdata.DeviceRecord;
import com.melrilin.punch.wifimaster.service.WifiP2PService;
import com.melrilin.punch.wifimaster.activity.SignalStrengthActivity;
import com.melrilin.punch.wifimaster.activity.SpeedTestActivity;
import com.melrilin.punch.wifimaster.fragment.ToolFragment;
import com.melrilin.punch.wifimaster.traffic.AppTrafficInfo;
import com.melrilin.punch.wifimaster.traffic.TrafficDbHelper;
import com.melrilin.punch.wifimaster.traffic.TrafficManager;
import com.melrilin.punch.wifimaster.utils.BoostUtils;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class ToolScreensTest {
    private LocalServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The boost list, the traffic singleton, the signal hint and the access point are static.
        // They are reset so no earlier test's values are read.
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        BoostUtils.boostApps = null;
        TrafficManager.instance = null;
        DeviceSettings.signalHint = -1;
        DeviceSettings.appContext = app; // its settings are this test's
        AccessPointManager.getInstance().setAccessPoint(null);
        // No apps run unless a test adds them.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Two running apps of 3000 kB and 2000 kB of memory. */
    private void runningApps() {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        String[] names = {"com.example.chat", "com.example.video"};
        for (int i = 0; i < names.length; i++) {
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = names[i];
            pkg.applicationInfo = new ApplicationInfo();
            pkg.applicationInfo.packageName = names[i];
            // Each package uid matches its process uid below (10100 and 10101), which ties the
            // process to its app.
            pkg.applicationInfo.uid = 10100 + i;
            // labels may be styled text
            pkg.applicationInfo.nonLocalizedLabel = new android.text.SpannedString(names[i].substring(12));
            shadowOf(app.getPackageManager()).installPackage(pkg);
            // The pids are 3 and 2.
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(names[i], 3 - i, null);
            p.uid = 10100 + i;
            processes.add(p);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @Test
    public void toolTabShowsTheScoreFromItsParts() {
        runningApps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_btn_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This waits until the background-app line is filled, then lets 4 s pass for the scores.
        StartUpTest.waitFor(() -> !"".equals(((TextView) main.findViewById(R.id.background_app)).getText().toString()));
        StartUpTest.run(4);
        View tab = main.findViewById(R.id.check_score_btn).getRootView();
        assertEquals("2个后台应用正在占用网络", text(tab, R.id.background_app));
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ToolFragment) {
                // not on Wi-Fi: security 20 - 2 background apps, signal 15, connection 20
                ToolFragment tool = (ToolFragment) f;
                assertEquals(18, tool.securityScore);
                assertEquals(15, tool.signalScore);
                assertEquals(20, tool.connectionScore);
                // The score text shows the fragment's score as it is.
                assertEquals(String.valueOf(tool.score), text(tab, R.id.score_text));

                // the view destroyed: no more signal updates; a new view adds the parts to 40 again
                main.getSupportFragmentManager().beginTransaction().detach(tool).commitNow();
                // Once the view is gone, the telephony listener is off.
                assertEquals(android.telephony.PhoneStateListener.LISTEN_NONE,
                        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
                main.getSupportFragmentManager().beginTransaction().attach(tool).commitNow();
                StartUpTest.run(4);
                assertEquals("93", text(tool.getView(), R.id.score_text));
            }
        }
        assertTrue(text(tab, R.id.install_days).startsWith("WiFi助手 已守护你的网络"));
    }

    @Test
    public void boostListsTheBiggestAppsThenBoosts() throws Exception {
        runningApps();
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        StartUpTest.run(4);
        ListView list = boost.findViewById(R.id.boost_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 个应用正在后台运行", text(boost, R.id.list_title));
        View chat = list.getAdapter().getView(0, null, list);
        // The first row is the biggest app: 3000 kB shown as 3000 * 1024 bytes.
        assertEquals(Formatter.formatFileSize(app, 3000 * 1024L), text(chat, R.id.app_usage));
        boost.findViewById(R.id.common_boost_btn).performClick();
        // view animations advance as the window is drawn
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        // 80 steps of 100 ms give 8 s of simulated time, and each step draws the window.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boost.getWindow().getDecorView().draw(canvas);
        }
        // the result waits for three seconds of wall time since the tap
        Thread.sleep(3000);
        // Five more seconds let the posted result reach the view.
        StartUpTest.run(5);
        assertEquals("网速已提升 100%", text(boost, R.id.boost_text));
        assertTrue(DeviceSettings.isEnhanced());
    }

    @Test
    public void boostPercentIsTheSelectedShare() {
        // The header flag is static and is set back below.
        BoostActivity.useFirstHeader = true;
        BoostUtils.totalTraffic = 1200;
        com.melrilin.punch.wifimaster.serialdata.AppInfo a = new com.melrilin.punch.wifimaster.serialdata.AppInfo("a", 300, null, "a");
        com.melrilin.punch.wifimaster.serialdata.AppInfo b = new com.melrilin.punch.wifimaster.serialdata.AppInfo("b", 900, null, "b");
        b.setSelected(false);
        // With the first header, the percent is the selected apps' traffic over the total. Here
        // that is 300 of 1200, or 25, because b is not selected.
        assertEquals(25, BoostUtils.killAppsAndGetPercent(app, Arrays.asList(a, b)));
        BoostActivity.useFirstHeader = false;
        // Without the first header, the result is 100 whatever is selected.
        assertEquals(100, BoostUtils.killAppsAndGetPercent(app, Arrays.asList(a, b)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the score circle is drawn
    public void checkScoreOffersTheWifiChecksCreditsThemOnResumeAndStoresTheScore() {
        // on the encrypted network "Home", signal 80, not checked yet
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        // The name is in quotes as Android reports it. The saved-network key below uses the same
        // quoted form.
        shadowOf(wifi).setExtraInfo("\"Home\"");
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The WPA2 capability makes this the encrypted network.
        AccessPointManager.getInstance().setAccessPoint(new SpeedWiFiAccessPointInfo("Home", "00:03:93:00:00:01", "[WPA2-PSK-CCMP][ESS]", 80, 1, true, true));
        ActivityController<CheckScoreActivity> controller = Robolectric.buildActivity(CheckScoreActivity.class).setup();
        CheckScoreActivity check = controller.get();
        StartUpTest.run(7);
        // Wi-Fi on: 35 + no background apps 20; the security, signal and speed checks are open
        assertEquals(View.VISIBLE, check.findViewById(R.id.security_container).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.signal_container).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.speed_container).getVisibility());
        assertEquals("55", text(check, R.id.score_text));
        // back from the security check and the speed test
        app.getSharedPreferences("wifi_saved", Context.MODE_PRIVATE).edit().putBoolean("\"Home\"", true).apply();
        DeviceSettings.recordTestTime();
        // The checks are read again on resume.
        controller.pause().resume();
        StartUpTest.run(3);
        assertEquals(View.GONE, check.findViewById(R.id.security_container).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.speed_container).getVisibility());
        // The two finished checks add 30 between them: 55 + 30 = 85.
        assertEquals("85", text(check, R.id.score_text));
        controller.pause().stop().destroy();
        // Destroying the screen stores its score as the signal hint.
        assertEquals(85, DeviceSettings.getSignalHint());

        // the circle (centred in its header) is drawn in its own bounds: its top is red
        com.melrilin.punch.wifimaster.widget.CircleView circle = check.findViewById(R.id.circle_out);
        circle.configure(android.graphics.Color.RED, 6, false, true);
        circle.setAngle(360);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        circle.draw(new android.graphics.Canvas(drawn));
        assertEquals(android.graphics.Color.RED, drawn.getPixel(circle.getWidth() / 2, DeviceSettings.dpToPx(app, 3)));
    }

    @Test
    public void speedTestDownloadsFromTheLocalServerAndPings() {
        SpeedTestActivity speed = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        StartUpTest.run(8);
        assertEquals("测速完成", text(speed, R.id.speed_test_middle));
        assertTrue(text(speed, R.id.speed_test_res_text).startsWith("网速打败了全国"));
        assertTrue(!"0".equals(text(speed, R.id.speed_max_value)));
        assertTrue("latency " + text(speed, R.id.speed_time_delay_value), !"0".equals(text(speed, R.id.speed_time_delay_value)));
        assertTrue(DeviceSettings.isRecentlyTested());
        // 50 * 1024 = 51200 gives 12.5, and 20 MiB gives 99.
        assertEquals(12.5, speed.calculateScore(50 * 1024), 0.001);
        assertEquals(99.0, speed.calculateScore(20L * 1024 * 1024), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the result animation's throws reach the test only here
    public void signalEnhanceRecordsItsTarget() {
        SpeedWiFiAccessPointInfo ap = new SpeedWiFiAccessPointInfo("Home", "00:03:93:00:00:01", "[ESS]", 60, 1, true, true);
        AccessPointManager.getInstance().setAccessPoint(ap);
        // closed at once, before it shows (showing plays the animations, which here runs the
        // clock past the steps): its steps stop with it, nothing is enhanced
        Robolectric.buildActivity(SignalStrengthActivity.class).create().start().resume().pause().stop().destroy();
        StartUpTest.run(12);
        assertFalse(DeviceSettings.isRecentlyEnhanced());
        SignalStrengthActivity signal = Robolectric.buildActivity(SignalStrengthActivity.class).setup().get();
        StartUpTest.run(12);
        // 40/3 is integer division: 60 + 13 + 2 = 75.
        assertEquals("60 + 40/3 + 2", 75, DeviceSettings.getAdjustedSignal());
        assertTrue(text(signal, R.id.optimizing).endsWith("75%"));
    }

    @Test
    public void dailyTrafficShowsTheRecordedDays() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.chat";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "chat";
        shadowOf(app.getPackageManager()).installPackage(pkg);
        TrafficDbHelper store = new TrafficDbHelper(app);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday has a zero-byte entry for a package that is not installed.
        store.saveDailyTraffic(Arrays.asList(usage("com.example.chat", 3 * 1024 * 1024), usage("com.example.gone", 0)),
                yesterday.getTime());
        store.saveDailyTraffic(Arrays.asList(usage("com.example.chat", 1024 * 1024)), new Date());

        DailyTrafficActivity daily = Robolectric.buildActivity(DailyTrafficActivity.class).setup().get();
        StartUpTest.run(2);
        Spinner dates = daily.findViewById(R.id.wfsdk_daily_traffic_date_picker);
        // Two recorded days give two spinner entries, with today selected.
        assertEquals(2, dates.getAdapter().getCount());
        assertEquals("today over today's list", DateUtils.format(DateUtils.DATE_FORMAT),
                text(dates.getAdapter().getView(dates.getSelectedItemPosition(), null, dates), R.id.wfsdk_daily_traffic_date_text));
        ListView list = daily.findViewById(R.id.wfsdk_daliy_traffic_list);
        assertEquals("only apps that used traffic", 1, list.getAdapter().getCount());
        assertTrue(text(daily, R.id.wfsdk_daliy_traffic_usage), text(daily, R.id.wfsdk_daliy_traffic_usage).startsWith("当日已用流量"));
    }

    @Test
    public void deviceListShowsThisPhoneFirstAndNamesPeersFoundOverNsd() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // An account is on the phone so the test can check that the announced name leaves it out.
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("alice@gmail.com", "com.google"));
        WifiP2PService p2p = Robolectric.buildService(WifiP2PService.class).create().get();
        String announced = ((org.robolectric.shadows.ShadowNsdManager) org.robolectric.shadow.api.Shadow.extract(p2p.nsdManager))
                .getRegisteredServiceInfo(p2p.registrationListener).getServiceName();
        assertFalse("the account stays on the phone: " + announced, announced.contains("alice"));
        // Binding from the activity then gets this service's binder.
        shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WifiP2PService.class), p2p.onBind(null));

        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        StartUpTest.run(1);
        ListView list = devices.findViewById(R.id.device_list);
        int rows = list.getAdapter().getCount();
        assertEquals("this phone and the resolved ARP entries", DeviceSettings.countArpDevices(), rows);
        assertEquals(rows + "台设备连接到 \"Home\"", text(devices, R.id.list_title));
        assertEquals(R.drawable.wfsdk_my, ((DeviceRecord) list.getAdapter().getItem(0)).getIcon());
        // 0x0101A8C0 holds the bytes C0, A8, 01, 01 from the low end, so it reads as 192.168.1.1.
        assertEquals("192.168.1.1", devices.intToIp(0x0101A8C0));

        // the phone announces itself over NSD too: the peer's name labels its row
        String ownIp = ((DeviceRecord) list.getAdapter().getItem(0)).getIp();
        // A peer at this phone's address renames the first row.
        p2p.callback.onPeerFound("My phone", ownIp);
        StartUpTest.run(1);
        assertEquals("My phone", ((DeviceRecord) list.getAdapter().getItem(0)).getName());
        assertEquals("My phone", devices.getNameByIp(ownIp));

        // a failed resolve hands on to the next peer waiting
        android.net.nsd.NsdServiceInfo waiting = new android.net.nsd.NsdServiceInfo();
        waiting.setServiceName("Tablet");
        waiting.setServiceType("_http._tcp.");
        p2p.pendingServices.add(waiting);
        // A failure for an unrelated service still moves the queue on, leaving it empty.
        p2p.resolveListener.onResolveFailed(new android.net.nsd.NsdServiceInfo(), android.net.nsd.NsdManager.FAILURE_INTERNAL_ERROR);
        assertTrue(p2p.pendingServices.isEmpty());
    }

    private static AppTrafficInfo usage(String pkg, long bytes) {
        AppTrafficInfo info = new AppTrafficInfo(pkg);
        info.setUsageBytes(bytes);
        return info;
    }
}
