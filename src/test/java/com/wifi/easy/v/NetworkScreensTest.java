package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.melrilin.punch.app.AppInitializer;
import com.melrilin.punch.app.activity.WifiListActivity;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.wifimaster.activity.ConnectingActivity;
import com.melrilin.punch.wifimaster.activity.NetWorkCheckActivity;
import com.melrilin.punch.wifimaster.activity.NetWorkCheckSceneActivity;
import com.melrilin.punch.wifimaster.dialog.DialogManager;
import com.melrilin.punch.wifimaster.dialog.DialogRequest;
import com.melrilin.punch.wifimaster.dialog.RemarkDialog;
import com.melrilin.punch.wifimaster.notification.SpeedFloatWindow;
import com.melrilin.punch.wifimaster.notification.WifiNotifier;
import com.melrilin.punch.wifimaster.service.BroadcastReceiver;
import com.melrilin.punch.wifimaster.startUp.StartUpService;
import com.melrilin.punch.wifimaster.traffic.TrafficManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {
    private LocalServer server;
    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        // A fresh local server for each test. The remark test stops it early to make a submit
        // fail.
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // These singletons keep state between tests, so each test starts with none.
        TrafficManager.instance = null;
        DialogManager.instance = new DialogManager();
        AccessPointManager.getInstance().setAccessPoint(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Joined to the encrypted network "Home", which has internet. */
    private SpeedWiFiAccessPointInfo onHomeWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Android reports the SSID quoted. The saved-network preference is keyed by that quoted
        // form, as checked below.
        shadowOf(wifi).setExtraInfo("\"Home\"");
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        SpeedWiFiAccessPointInfo ap = new SpeedWiFiAccessPointInfo("Home", "00:03:93:00:00:01",
                "[WPA2-PSK-CCMP][ESS]", 80, 1, true, true);
        AccessPointManager.getInstance().setAccessPoint(ap);
        return ap;
    }

    @Test
    public void securityCheckOnASafeNetworkMarksItSavedAndChecked() {
        onHomeWifi();
        NetWorkCheckActivity check = Robolectric.buildActivity(NetWorkCheckActivity.class).setup().get();
        StartUpTest.run(25);
        assertEquals("检测完成", text(check, R.id.wfsdk_network_res_text));
        // The safe check stores the network under its quoted SSID.
        assertTrue(app.getSharedPreferences("wifi_saved", Context.MODE_PRIVATE).getBoolean("\"Home\"", false));
        assertTrue(AccessPointManager.getInstance().getAccessPoint().hasBeenChecked());
    }

    @Test
    public void aSecurityCheckRecreatedMidwayRunsOnlyInItsNewScreen() {
        onHomeWifi();
        // resumed but not yet shown: showing plays the animations, which here runs the whole chain
        ActivityController<NetWorkCheckActivity> controller = Robolectric.buildActivity(NetWorkCheckActivity.class).create().start().resume();
        NetWorkCheckActivity old = controller.get();
        String midway = text(old, R.id.wfsdk_network_res_text);
        // Recreating the screen partway through must leave the old screen frozen at its midway
        // text. Only the new one finishes the chain.
        controller.recreate();
        StartUpTest.run(25);
        assertEquals(midway, text(old, R.id.wfsdk_network_res_text));
        assertEquals("检测完成", text(controller.get(), R.id.wfsdk_network_res_text));
    }

    @Test
    public void securityCheckWithoutNetworkOrInternet() {
        // No active network makes the check end at "not connected" without any pings.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetWorkCheckActivity none = Robolectric.buildActivity(NetWorkCheckActivity.class).setup().get();
        StartUpTest.run(4);
        assertEquals("未连接网络", text(none, R.id.wfsdk_network_res_text));

        // every ping failed: the network is there but has no internet
        NetWorkCheckActivity invalid = Robolectric.buildActivity(NetWorkCheckActivity.class).setup().get();
        invalid.onStateChanged(3, 0f);
        StartUpTest.run(4);
        assertEquals("网络不可用", text(invalid, R.id.wfsdk_network_res_text));
    }

    @Test
    public void sceneCheckRunsTheSameChainThenItsFullScreenAd() {
        AppInitializer.adInitialized = false;
        // The scene screen's full-screen ad needs the ad SDK, so it is set up first.
        AppInitializer.initAdIfNeeded(app, true);
        onHomeWifi();
        NetWorkCheckSceneActivity scene = Robolectric.buildActivity(NetWorkCheckSceneActivity.class,
                new Intent(app, NetWorkCheckSceneActivity.class).setAction("ToolBox")).setup().get();
        StartUpTest.run(25);
        // The result text stays empty until the ad page is closed.
        assertEquals("the result waits for the ad", "", text(scene, R.id.wfsdk_network_res_text));
        StartUpTest.adPage().closeButton.performClick();
        assertEquals("检测完成", text(scene, R.id.wfsdk_network_res_text));
        assertEquals(View.VISIBLE, scene.findViewById(R.id.ad_cardview).getVisibility());
        // A nonzero last-show time shows that the full-screen ad path ran.
        assertTrue("the full-screen ad was shown", SpUtils.getLong("rewardedvideo_last_showtime", 0) > 0);
    }

    /** The Wi-Fi list with an unsaved network in reach, tapped: its password dialog. */
    private AlertDialog passwordFromTheList(String ssid, String capabilities) {
        // Granted before the list opens, so the scan results get listed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiListActivity list = WifiListTest.open();
        WifiListTest.scanned(ShadowScanResult.newInstance(ssid, "3c:a9:f4:00:00:03", capabilities, -50, 2412));
        RecyclerView rows = WifiListTest.rows(list);
        // The one scanned network is the first row.
        rows.getChildAt(0).performClick();
        StartUpTest.run(1);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private ConnectingActivity connect(String ssid, boolean share) {
        AlertDialog dialog = passwordFromTheList(ssid, "[WPA2-PSK-CCMP][ESS]");
        ((EditText) dialog.findViewById(R.id.password)).setText("secret12");
        ((CheckBox) dialog.findViewById(R.id.wifi_share)).setChecked(share);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Built from the intent the dialog started, so the screen gets the access-point extra.
        return Robolectric.buildActivity(ConnectingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private void wifiState(NetworkInfo.DetailedState state, boolean internet) {
        // Maps the detailed state onto the coarse one: CONNECTED and DISCONNECTED map to
        // themselves, and anything else maps to CONNECTING.
        NetworkInfo.State simple = state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
                : state == NetworkInfo.DetailedState.DISCONNECTED ? NetworkInfo.State.DISCONNECTED
                : NetworkInfo.State.CONNECTING;
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, simple);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // VALIDATED marks internet access. Without it a connect counts as having no internet.
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        StartUpTest.run(1);
    }

    @Test
    public void connectShowsItsStepsThenSuccessAndOffersARemark() {
        ConnectingActivity connecting = connect("Cafe", true);
        assertEquals("Cafe", text(connecting, R.id.wifi_name));
        wifiState(NetworkInfo.DetailedState.AUTHENTICATING, true);
        wifiState(NetworkInfo.DetailedState.OBTAINING_IPADDR, true);
        wifiState(NetworkInfo.DetailedState.CONNECTED, true);
        StartUpTest.run(3);
        assertEquals(View.VISIBLE, connecting.findViewById(R.id.wifi_success_container).getVisibility());
        // The remark row is offered because sharing was ticked and the network has no remark yet.
        assertEquals("shared with no remark yet", View.VISIBLE, connecting.findViewById(R.id.remark_container).getVisibility());
        assertEquals("连接成功", text(connecting, R.id.wifi_success_result));
        assertEquals("stable: no check offered", View.GONE, connecting.findViewById(R.id.check_container).getVisibility());
    }

    @Test
    public void connectWithoutInternetIsUnstableAndAFailureOffersThePasswordAgain() {
        ConnectingActivity unstable = connect("Cafe", false);
        wifiState(NetworkInfo.DetailedState.CONNECTED, false);
        StartUpTest.run(3);
        assertEquals(View.VISIBLE, unstable.findViewById(R.id.wifi_success_container).getVisibility());
        assertEquals("连接成功，但网络不稳定", text(unstable, R.id.wifi_success_result));
        assertEquals(View.VISIBLE, unstable.findViewById(R.id.check_container).getVisibility());

        ConnectingActivity failed = connect("Lobby", false);
        wifiState(NetworkInfo.DetailedState.DISCONNECTED, false);
        StartUpTest.run(3);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.wifi_fail_container).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.input_password_container).getVisibility());
        failed.findViewById(R.id.input_password_again_container).performClick();
        StartUpTest.run(1);
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // The retry dialog is titled with the failed network's SSID.
        assertEquals("Lobby", shadowOf(again).getTitle().toString());
        again.dismiss();
    }

    @Test
    public void passwordDialogNeedsEightCharactersOrFiveForWepAndAnOpenNetworkNone() {
        AlertDialog dialog = passwordFromTheList("Cafe", "[WPA2-PSK-CCMP][ESS]");
        EditText password = dialog.findViewById(R.id.password);
        // Only the class bits are compared, so a password variation of a text field still passes.
        assertEquals("a text field", InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        // Seven characters keep the button disabled and eight enable it.
        password.setText("1234567");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        password.setText("12345678");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12345678", ((SpeedWiFiAccessPointInfo) started.getSerializableExtra("intent_extra_accesspoint_info")).getPSK());

        dialog = passwordFromTheList("Old", "[WEP][ESS]");
        ((EditText) dialog.findViewById(R.id.password)).setText("12345");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.dismiss();

        // An open network opens no dialog and starts the connect screen directly, with a null PSK.
        passwordFromTheList("Free", "[ESS]");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("open: straight to the connect screen", ConnectingActivity.class.getName(),
                started.getComponent().getClassName());
        assertEquals(null, ((SpeedWiFiAccessPointInfo) started.getSerializableExtra("intent_extra_accesspoint_info")).getPSK());
    }

    @Test
    public void remarkDialogSendsTheRemarkOrShowsTheError() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager manager = new DialogManager();
        List<String> submitted = new ArrayList<>();
        RemarkDialog.RemarkListener listener = new RemarkDialog.RemarkListener() {
            public void onRemarkSubmitted(String remark) {
                submitted.add(remark);
            }

            public void onClose(DialogRequest request) {
            }
        };
        manager.enqueue(host, null, new RemarkDialog("Cafe", "3c:a9:f4:00:00:03", null, listener));
        StartUpTest.run(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText("free, ask the desk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The submit completes later, so this waits and does not assert at once.
        StartUpTest.waitFor(() -> !submitted.isEmpty());
        assertEquals("free, ask the desk", submitted.get(0));

        // With the server stopped the next submit fails. The error shows, and the listener gets no
        // second remark.
        server.stop();
        manager.enqueue(host, null, new RemarkDialog("Cafe", "3c:a9:f4:00:00:03", null, listener));
        StartUpTest.run(1);
        AlertDialog failing = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) failing.findViewById(R.id.password)).setText("closed");
        failing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartUpTest.waitFor(() -> "提交失败，请重试".equals(((TextView) failing.findViewById(R.id.remark_result)).getText().toString()));
        assertEquals(1, submitted.size());
    }

    @Test
    public void dialogQueueShowsOneAtATimeInOrder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown = new ArrayList<>();
        FakeDialog first = new FakeDialog("first", shown);
        FakeDialog second = new FakeDialog("second", shown);
        DialogManager manager = new DialogManager();
        manager.enqueue(host, null, first);
        manager.enqueue(host, null, second);
        // The second request waits while the first is showing.
        assertEquals("[first]", shown.toString());
        first.dismiss();
        assertEquals("[first, second]", shown.toString());
        // Once both are dismissed, the queue is empty.
        assertTrue(manager.entries.isEmpty());
    }

    /**
     * Records the order in which dialogs are shown. dismiss calls the listener the manager sets on
     * enqueue, so dismissing before enqueue throws a NullPointerException.
     */
    static class FakeDialog implements DialogRequest {
        private final String name;
        private final List<String> shown;
        private DismissListener listener;
        private boolean showing;

        FakeDialog(String name, List<String> shown) {
            this.name = name;
            this.shown = shown;
        }

        public void show(Context context) {
            showing = true;
            shown.add(name);
        }

        public void dismiss() {
            showing = false;
            listener.onDismiss(this);
        }

        public void setDismissListener(DismissListener dismissListener) {
            listener = dismissListener;
        }

        public boolean isShowing() {
            return showing;
        }
    }

    @Test
    public void backgroundPartsStartAndReport() {
        new BroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started;
        boolean startUp = false;
        // Boot may start several services, so all are drained and StartUpService only has to be
        // among them.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            startUp |= StartUpService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(startUp);

        // the speed overlay and, on a saved network once a day, the Wi-Fi notice (App start set both up)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.view.WindowManager windows = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Windows already added, by App start or earlier steps, are counted first, so only the new
        // ones are checked.
        int before = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size();
        SpeedFloatWindow.getInstance().show();
        List<View> shown = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews();
        assertEquals(before + 1, shown.size());
        assertEquals("apps may add only overlay windows", android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((android.view.WindowManager.LayoutParams) shown.get(before).getLayoutParams()).type);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setExtraInfo("\"Home\"");
        // Marks Home as a saved network, which the notice requires.
        app.getSharedPreferences("wifi_saved", Context.MODE_PRIVATE).edit().putBoolean("\"Home\"", true).apply();
        WifiNotifier notifier = WifiNotifier.getInstance();
        notifier.onWifiConnected(wifi);
        // The first connect is skipped and the second adds the notice, two windows in all.
        notifier.onWifiConnected(wifi);
        assertEquals("the first connect after start is skipped", before + 2, ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size());
        // A third connect on the same day adds nothing.
        notifier.onWifiConnected(wifi);
        assertEquals("once a day", before + 2, ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size());
        // another saved network within the ten seconds: the notice still up shows it
        shadowOf(wifi).setExtraInfo("\"Office\"");
        app.getSharedPreferences("wifi_saved", Context.MODE_PRIVATE).edit().putBoolean("\"Office\"", true).apply();
        notifier.onWifiConnected(wifi);
        assertEquals(before + 2, ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size());

        TrafficManager traffic = TrafficManager.getInstance(app);
        // The end-of-day broadcast must store exactly one totals row. The store is written later,
        // so the test waits for it.
        app.sendBroadcast(new Intent("com.wifi.easy.v.end_day_count"));
        StartUpTest.waitFor(() -> traffic.store.loadTotals().size() == 1);

    }
}
