package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.melnovio.speedwifilibrary.analytics.AnalyticsTracker;
import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.ConnectionListener;
import com.melnovio.speedwifilibrary.api.SPEED_WIFI_CONNECT_ERROR;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.melnovio.speedwifilibrary.network.WifiApi;
import com.melnovio.speedwifilibrary.wifi.WiFiManagerService;
import com.melnovio.speedwifilibrary.wifi.WifiConfigBuilder;
import com.melrilin.punch.app.manager.PrivacyManager;
import com.melrilin.punch.app.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WifiLibraryTest {
    private LocalServer server;
    private Application app;
    private WifiManager wifiManager;
    private ConnectivityManager connectivity;
    /**
     * Each callback appends one short entry here, so a test can compare the whole sequence as one
     * string. JUnit builds a new instance for every test, so the list starts empty each time.
     */
    private final List<String> steps = new ArrayList<>();

    private final ConnectionListener recorder = new ConnectionListener() {
        public void onConnectStart(String ssid, int totalSteps) {
            steps.add("start " + ssid + " " + totalSteps);
        }

        public void onConnecting(String ssid, int currentStep) {
            steps.add("step " + currentStep);
        }

        public void onAuthenticating(String ssid) {
            steps.add("auth");
        }

        public void onObtainingIp(String ssid) {
            steps.add("ip");
        }

        public void onCheckingNetwork(String ssid) {
            steps.add("check");
        }

        public void onConnectResult(String ssid, boolean connected) {
            steps.add("result " + connected);
        }

        public void onConnectFailed(String ssid, SPEED_WIFI_CONNECT_ERROR error) {
            steps.add("failed " + error);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // SpeedWiFi is static. Without the removal in tearDown, recorders from earlier tests would
        // stay registered and keep receiving callbacks.
        SpeedWiFi.addWifiListener(recorder);
    }

    @After
    public void tearDown() {
        SpeedWiFi.removeWifiListener(recorder);
        server.stop();
    }

    private void wifiState(NetworkInfo.DetailedState state) {
        // Only CONNECTED and DISCONNECTED map to their own simple state. Every other detailed
        // state, such as AUTHENTICATING, is reported as CONNECTING.
        NetworkInfo.State simple = state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
                : state == NetworkInfo.DetailedState.DISCONNECTED ? NetworkInfo.State.DISCONNECTED
                : NetworkInfo.State.CONNECTING;
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, simple);
        // The state is stored on the shadow as well as broadcast, so code that queries
        // ConnectivityManager sees the same state as the receivers.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Runs the queued broadcast now, so listeners have fired before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void internet(boolean validated) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // The capabilities are attached to the current active network. Without VALIDATED, reaching
        // CONNECTED ends in NET_WORK_ERROR, as connectFailures shows.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void appStartInitialisesTheLibraryAndHandsItsEventsToStats() {
        List<String> started = new ArrayList<>();
        // Drains every service start recorded since the app was created.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(WiFiManagerService.class.getName()));
        // Privacy is marked agreed and earlier events are cleared before recording, so the list
        // holds exactly the one event the assertion names.
        SpUtils.put(PrivacyManager.SP_IS_AGREE_PRIVACY, true);
        MobclickAgent.events.clear();
        AnalyticsTracker.getInstance().recordScanResultCount(3);
        assertEquals("[wifi_scan_result_count 3]", MobclickAgent.events.toString());
        // No scan or connection has run yet. The scan test sees the last two turn true once
        // connected.
        assertTrue(SpeedWiFi.isWifiEnabled());
        assertFalse(SpeedWiFi.isHotspotEnabled());
        assertFalse(SpeedWiFi.isInitialized());
    }

    @Test
    public void scanBuildsSavedAndScannedListsAndTheConnectedAccessPoint() {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        wifiManager.addNetwork(home);
        wifiState(NetworkInfo.DetailedState.DISCONNECTED);
        // The two Home entries on different BSSIDs merge into one saved row. The entry with an
        // empty SSID appears in neither list.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scan("Home", "00:03:93:00:00:01", "[WPA2-PSK-CCMP][ESS]", -80),
                scan("Home", "00:03:93:00:00:02", "[WPA2-PSK-CCMP][ESS]", -60),
                scan("Cafe", "3c:a9:f4:00:00:03", "[ESS]", -70),
                scan("Neighbor", "1c:65:9d:00:00:04", "[WPA2-PSK-CCMP][ESS]", -50),
                scan("", "1c:65:9d:00:00:05", "[ESS]", -40)));
        WiFiManagerService service = Robolectric.buildService(WiFiManagerService.class).create().get();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Waits until scanning and syncing are both done and both saved rows, Home and Cafe,
        // exist.
        StartUpTest.waitFor(() -> !service.scanning && service.savedList.size() == 2 && !service.syncing);

        SpeedWiFiAccessPointInfo saved = service.savedList.get(0);
        assertEquals("Home", saved.getSSID());
        assertEquals(1, saved.getFrom());
        assertEquals("merged: the stronger signal of the two", 88, saved.getLevel());
        assertEquals("Cafe", service.savedList.get(1).getSSID());
        assertEquals(3, service.savedList.get(1).getFrom());
        assertEquals(1, service.scannedList.size());
        assertEquals("Neighbor", service.scannedList.get(0).getSSID());
        assertEquals(4, service.scannedList.get(0).getFrom());

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("00:03:93:00:00:02");
        // Connection info is set before the CONNECTED broadcast, so the access point is the Home
        // BSSID ending in 02.
        shadowOf(wifiManager).setConnectionInfo(info);
        wifiState(NetworkInfo.DetailedState.CONNECTED);
        StartUpTest.waitFor(() -> AccessPointManager.getInstance().getAccessPoint() != null);
        assertEquals("Home", AccessPointManager.getInstance().getAccessPoint().getSSID());
        assertTrue(AccessPointManager.getInstance().getAccessPoint().isConnected());
        assertTrue(SpeedWiFi.isHotspotEnabled());
        assertTrue(SpeedWiFi.isInitialized());
        // getWifiInfo keeps the quotes, while the access point's SSID has them removed.
        assertEquals("\"Home\"", SpeedWiFi.getWifiInfo().getSSID());
    }

    @Test
    public void levelsScaleToZeroToNinetyNine() {
        // These results fit 2.2 points per dBm above -100, capped at 99. For example, -70 gives 30
        // × 2.2 = 66, and -30 would give 154, so it is capped. Home's -60 gives 88 the same way.
        assertEquals(0, WiFiManagerService.scaleSignal(-100, 100));
        assertEquals(66, WiFiManagerService.scaleSignal(-70, 100));
        assertEquals(99, WiFiManagerService.scaleSignal(-30, 100));
    }

    @Test
    public void connectReportsEachStepAndTheResult() {
        // The OOA_ prefix is dropped, so the saved configuration and every event use Office. The
        // SSID and password are stored in quotes.
        SpeedWiFi.connectToNetwork("OOA_Office", "00:1b:21:00:00:09", "secret12", "[WPA2-PSK-CCMP][ESS]", true);
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", added.SSID);
        assertEquals("\"secret12\"", added.preSharedKey);
        wifiState(NetworkInfo.DetailedState.CONNECTING);
        wifiState(NetworkInfo.DetailedState.AUTHENTICATING);
        wifiState(NetworkInfo.DetailedState.OBTAINING_IPADDR);
        // Internet is marked validated before CONNECTED, so the network check ends in result true
        // instead of NET_WORK_ERROR.
        internet(true);
        wifiState(NetworkInfo.DetailedState.CONNECTED);
        // totalSteps is 4. Steps 2 to 4 are each followed by their phase event: auth, ip, check.
        assertEquals("[start Office 4, step 1, step 2, auth, step 3, ip, step 4, check, result true]",
                steps.toString());
    }

    @Test
    public void connectFailures() {
        // With no validated internet, reaching CONNECTED still fails, with NET_WORK_ERROR.
        internet(false);
        SpeedWiFi.connectToNetwork("Office", "00:1b:21:00:00:09", "secret12", "[WPA2-PSK-CCMP][ESS]", false);
        wifiState(NetworkInfo.DetailedState.CONNECTED);
        assertEquals("failed NET_WORK_ERROR", steps.get(steps.size() - 1));

        SpeedWiFi.connectToNetwork("Office", "00:1b:21:00:00:09", "wrong", "[WPA2-PSK-CCMP][ESS]", false);
        // A disconnect while this attempt is pending reports CONNECT_FAILED.
        wifiState(NetworkInfo.DetailedState.DISCONNECTED);
        assertEquals("failed CONNECT_FAILED", steps.get(steps.size() - 1));
        int count = steps.size();
        wifiState(NetworkInfo.DetailedState.DISCONNECTED);
        assertEquals("no connection pending: nothing more", count, steps.size());
    }

    @Test
    public void keyManagementPerSecurityType() {
        assertTrue(WifiConfigBuilder.createConfig("a", null, "[ESS]").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(WifiConfigBuilder.createConfig("a", "pw123456", "[WPA2-PSK-CCMP][ESS]").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(WifiConfigBuilder.createConfig("a", "pw", "[WPA2-EAP-CCMP][ESS]").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
        // WPS alone gives no key management, the same as an open network.
        assertTrue(WifiConfigBuilder.createConfig("a", null, "[WPS][ESS]").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(WifiConfigBuilder.createConfig("a", "pw", "[IEEE8021X][ESS]").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X));
        WifiConfiguration wep = WifiConfigBuilder.createConfig("a", "0123456789", "[WEP]");
        assertEquals("WEP: no key management", "{" + WifiConfiguration.KeyMgmt.NONE + "}", wep.allowedKeyManagement.toString());
        assertTrue("open-system WEP", wep.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.OPEN));
        // A WPA password is stored in quotes, but a ten-digit hex WEP key is stored as given.
        assertEquals("hex WEP keys are stored raw", "0123456789", wep.wepKeys[0]);
        assertTrue(SpeedWiFi.isWep("[WEP]"));
        assertFalse(SpeedWiFi.isWep("[WPA2-PSK-CCMP]"));
    }

    @Test
    public void pingMeasuresTheDelayOrReportsNoNetwork() {
        // -1 marks that the callback has not run yet. Code 1 comes with a positive delay; code 2
        // means there is no active network.
        float[] result = {-1, -1};
        SpeedWiFi.initWifiService(app, (code, ms) -> {
            result[0] = code;
            result[1] = ms;
        });
        StartUpTest.waitFor(() -> result[0] != -1);
        assertEquals(1, (int) result[0]);
        assertTrue(result[1] > 0);

        // With no active network, the second start reports code 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        result[0] = -1;
        SpeedWiFi.initWifiService(app, (code, ms) -> result[0] = code);
        StartUpTest.waitFor(() -> result[0] != -1);
        assertEquals(2, (int) result[0]);
    }

    @Test
    public void backendNamesVendorsAndKeepsRemarks() throws Exception {
        String[] answer = {null};
        // Answers follow the request order. Each entry maps the BSSID to a vendor name, which is
        // empty when the prefix is not known.
        SpeedWiFi.requestDeviceInfo(Arrays.asList("00:03:93:aa:bb:cc", "3c:a9:f4:00:11:22", "12:34:56:78:9a:bc"),
                (result, success) -> answer[0] = success ? result : "failed");
        StartUpTest.waitFor(() -> answer[0] != null);
        JSONArray vendors = new JSONArray(answer[0]);
        assertEquals("Apple, Inc.", vendors.getJSONObject(0).getString("00:03:93:aa:bb:cc"));
        assertEquals("Intel Corporate", vendors.getJSONObject(1).getString("3c:a9:f4:00:11:22"));
        assertEquals("", vendors.getJSONObject(2).getString("12:34:56:78:9a:bc"));

        boolean[] saved = {false, false};
        SpeedWiFi.submitRemark("00:03:93:aa:bb:cc", "free, ask the desk", (result, success) -> {
            saved[0] = true;
            saved[1] = success;
        });
        StartUpTest.waitFor(() -> saved[0]);
        assertTrue(saved[1]);
        // Cleared so the wait below waits for the new answer, not the vendor list.
        answer[0] = null;
        WifiApi.queryFreeBssids(Arrays.asList("00:03:93:aa:bb:cc", "00:00:00:00:00:00"),
                (result, success) -> answer[0] = success ? result : "failed");
        StartUpTest.waitFor(() -> answer[0] != null);
        assertEquals("only the BSSID with a remark is known", 1, new JSONArray(answer[0]).length());
    }

    private static ScanResult scan(String ssid, String bssid, String caps, int level) {
        // Every scan uses 2412 MHz, a 2.4 GHz channel.
        return ShadowScanResult.newInstance(ssid, bssid, caps, level, 2412);
    }
}
