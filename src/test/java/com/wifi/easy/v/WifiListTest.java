package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrilin.punch.app.activity.WifiListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WifiListTest {
    private LocalServer server;
    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static WifiListActivity open() {
        WifiListActivity list = Robolectric.buildActivity(WifiListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiListActivity.class)).setup().get();
        StartUpTest.run(1);
        return list;
    }

    private static String text(WifiListActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    /**
     * Called with no results, it reports an empty scan.
     */
    static void scanned(ScanResult... results) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>(Arrays.asList(results)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        StartUpTest.run(1);
    }

    /** The list's rows, laid out. */
    static RecyclerView rows(WifiListActivity list) {
        // RecyclerView creates its child rows only during layout, so without these two calls
        // getChildAt returns null. The 1000-pixel height must fit every row a test reads.
        RecyclerView rows = list.findViewById(R.id.wifi_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 1000);
        return rows;
    }

    @Test
    public void panelsForPermissionScanningNoResultsAndWifiOff() {
        // Without location permission, the hint is the same one shown for an empty scan.
        WifiListActivity noPermission = open();
        assertEquals("没有发现附近的Wi-Fi", text(noPermission, R.id.tv_static_hint));
        assertEquals("继续搜索", text(noPermission, R.id.tv_static_bt));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiListActivity list = open();
        assertEquals("扫描附近的Wi-Fi中...", text(list, R.id.tv_static_hint));
        scanned();
        assertEquals("没有发现附近的Wi-Fi", text(list, R.id.tv_static_hint));
        // Results are set before the connectivity broadcast, so the rescan it triggers finds Cafe.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:04", "[ESS]", -60, 2437))));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartUpTest.run(1);
        assertEquals("a network change rescans", 1, ((RecyclerView) list.findViewById(R.id.wifi_list)).getAdapter().getItemCount());
        // This is a second activity, so destroying it leaves the first list open for the Wi-Fi-off
        // steps.
        ActivityController<WifiListActivity> closed = Robolectric.buildActivity(WifiListActivity.class).setup();
        Fragment fragment = closed.get().getSupportFragmentManager().getFragments().get(0);
        closed.destroy();
        assertFalse("a closed list hears no network change", EventBus.getDefault().isRegistered(fragment));
        // With Wi-Fi off, a scan switches the button to the one that turns Wi-Fi back on.
        wifi.setWifiEnabled(false);
        scanned();
        assertEquals("去开启Wi-Fi", text(list, R.id.tv_static_bt));
        list.findViewById(R.id.tv_static_bt).performClick();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void rowsPutTheConnectedNetworkFirstOncePerSsid() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Office\"";
        wifi.addNetwork(saved);
        // Only the BSSID is set, so the connected row is found by BSSID, which matches Home.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:00:00:00:00:03");
        shadowOf(wifi).setConnectionInfo(info);
        WifiListActivity list = open();
        scanned(ShadowScanResult.newInstance("Office", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -60, 5180),
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:04", "[ESS]", -85, 2437));
        RecyclerView rows = rows(list);
        // The two Office entries collapse into one row, giving Home, Office and Cafe.
        assertEquals(3, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("Home", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // Home's 5180 MHz is labelled 5GHz.
        assertTrue(((TextView) first.findViewById(R.id.tv_info)).getText().toString().contains("5GHz"));
        View office = rows.getChildAt(1);
        assertEquals(View.VISIBLE, office.findViewById(R.id.tv_status_can_link).getVisibility());
        assertEquals("the first Office seen (-50 dBm) is kept", R.drawable.wifi_connect_middle_icon,
                shadowOf(((android.widget.ImageView) office.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        View cafe = rows.getChildAt(2);
        assertEquals("open network: no lock", View.GONE, cafe.findViewById(R.id.iv_lock_status).getVisibility());
        assertEquals(R.drawable.wifi_connect_small_icon,
                shadowOf(((android.widget.ImageView) cafe.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());

        // the fragment's view recreated: its new list shows the same rows
        Fragment fragment = list.getSupportFragmentManager().getFragments().get(0);
        list.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        list.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Looked up again, because the RecyclerView from before the detach went with the old view.
        assertEquals(3, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void tappingASavedNetworkConnects() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Office\"";
        // Keeps the id that addNetwork returned, so the enabled network can be checked at the end.
        saved.networkId = wifi.addNetwork(saved);
        WifiListActivity list = open();
        scanned(ShadowScanResult.newInstance("Office", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:04", "[WPA2-PSK-CCMP][ESS]", -60, 2437));
        RecyclerView rows = rows(list);

        rows.getChildAt(0).performClick();
        StartUpTest.run(1);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.CONNECTING, NetworkInfo.State.CONNECTED}) {
            // Only the simple state is given; the detailed state is null.
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
            StartUpTest.run(1);
        }
        // The toast shows the SSID with the quotes it is stored with.
        assertEquals("成功连接到\"Office\"", ShadowToast.getTextOfLatestToast());
        assertEquals(saved.networkId, shadowOf(wifi).getLastEnabledNetwork().first.intValue());
        assertFalse(connectivity == null);
    }
}
