package com.melnovio.speedwifilibrary.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melnovio.speedwifilibrary.api.ConnectionListener;
import com.melnovio.speedwifilibrary.api.SPEED_WIFI_CONNECT_ERROR;
import com.melnovio.speedwifilibrary.api.WifiStateListener;
import com.melnovio.speedwifilibrary.util.PingCallback;
import com.melnovio.speedwifilibrary.util.PingTester;
import com.melnovio.speedwifilibrary.util.SsidUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library over Android's WifiManager and ConnectivityManager: answers about the device's
 * Wi-Fi, connects, and turns the system's Wi-Fi broadcasts into the listeners' calls.
 */
public class WifiController {
    /** Build, authenticate, obtain an IP, check the network. */
    public static final int CONNECT_STEPS = 4;

    /**
     * Set by init. connect, getConfiguredNetworks, getScanResults and isSavedNetwork use
     * wifiManager without a null check, so call init first.
     */
    private static Context context;
    private static WifiManager wifiManager;
    private static ConnectivityManager connectivityManager;
    /**
     * Copy-on-write lists, so a listener may add or remove listeners during a callback without
     * disturbing the loop in progress.
     */
    private static final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private static final List<WifiStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<WifiServiceListener> listeners = new CopyOnWriteArrayList<>();
    /** The network connect() is joining, until it succeeds or fails. */
    private static String connectingSsid;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Runs on the main thread, because the receiver is registered without a Handler.
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // The WIFI_STATE_UNKNOWN default falls into the branch of onWifiState that ignores
                // the broadcast.
                onWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                for (WifiStateListener l : stateListeners) {
                    l.onScanFinished();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    onDetailedState(info.getDetailedState());
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)
                    && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                // Only an authentication error counts here; other supplicant changes are ignored.
                for (WifiServiceListener l : listeners) {
                    l.onPasswordError();
                }
                // The service hears of the password error even with no attempt pending; fail()
                // reports only a pending one.
                fail(SPEED_WIFI_CONNECT_ERROR.PASSWORD_ERROR);
            }
        }
    };

    /** Once per application context. */
    public static void init(Context ctx) {
        // Comparing application contexts makes repeat calls a no-op, so the static receiver is
        // registered only once.
        if (context == ctx.getApplicationContext()) {
            return;
        }
        context = ctx.getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    private static void onWifiState(int state) {
        // Enabling, disabling and unknown are dropped, so listeners only ever hear the settled on
        // or off state.
        if (state != WifiManager.WIFI_STATE_ENABLED && state != WifiManager.WIFI_STATE_DISABLED) {
            return;
        }
        boolean on = state == WifiManager.WIFI_STATE_ENABLED;
        for (WifiStateListener l : stateListeners) {
            if (on) {
                l.onWifiEnabled();
            } else {
                l.onWifiDisabled();
            }
            l.onWifiStateChanged(on);
        }
        for (WifiServiceListener l : listeners) {
            if (on) {
                l.onWifiEnabled();
            }
            l.onWifiStateChanged(on);
        }
    }

    /**
     * Every listener hears each state first; the steps of connect() follow only while
     * connectingSsid is set.
     */
    private static void onDetailedState(NetworkInfo.DetailedState state) {
        for (WifiStateListener l : stateListeners) {
            l.onDetailedStateChanged(state);
            if (state == NetworkInfo.DetailedState.CONNECTED) {
                l.onConnected();
            } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                l.onDisconnected();
            }
        }
        for (WifiServiceListener l : listeners) {
            l.onDetailedStateChanged(state);
            if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.DISCONNECTED) {
                l.onConnectionChanged();
            }
        }
        // A local copy, so the steps below keep their SSID even after fail() has cleared the
        // field.
        String ssid = connectingSsid;
        if (ssid == null) {
            return;
        }
        switch (state) {
            // State to step: CONNECTING 1, AUTHENTICATING 2, OBTAINING_IPADDR 3, CONNECTED 4; a
            // state the system skips skips its step as well.
            case CONNECTING:
                step(ssid, 1);
                for (WifiServiceListener l : listeners) {
                    l.onConnecting();
                }
                break;
            case AUTHENTICATING:
                step(ssid, 2);
                for (ConnectionListener l : connectionListeners) {
                    l.onAuthenticating(ssid);
                }
                for (WifiServiceListener l : listeners) {
                    l.onAuthenticating();
                }
                break;
            case OBTAINING_IPADDR:
                step(ssid, 3);
                for (ConnectionListener l : connectionListeners) {
                    l.onObtainingIp(ssid);
                }
                break;
            case CONNECTED:
                step(ssid, 4);
                for (ConnectionListener l : connectionListeners) {
                    l.onCheckingNetwork(ssid);
                }
                // Checked once, at CONNECTED; a network the system has not validated by that
                // moment ends as NET_WORK_ERROR.
                if (hasInternet()) {
                    // Cleared before the result is sent, so a later DISCONNECTED does not turn
                    // this attempt into a failure.
                    connectingSsid = null;
                    for (ConnectionListener l : connectionListeners) {
                        l.onConnectResult(ssid, true);
                    }
                } else {
                    fail(SPEED_WIFI_CONNECT_ERROR.NET_WORK_ERROR);
                }
                break;
            // These end a pending attempt whatever network the broadcast concerns, because no SSID
            // is compared.
            case DISCONNECTED:
            case FAILED:
            case BLOCKED:
                fail(SPEED_WIFI_CONNECT_ERROR.CONNECT_FAILED);
                break;
            default:
                break;
        }
    }

    private static void step(String ssid, int current) {
        for (ConnectionListener l : connectionListeners) {
            l.onConnecting(ssid, current);
        }
    }

    /**
     * Reports at most once per attempt: clearing connectingSsid turns later failures into no-ops
     * until connect() runs again.
     */
    private static void fail(SPEED_WIFI_CONNECT_ERROR error) {
        String ssid = connectingSsid;
        if (ssid == null) {
            return;
        }
        connectingSsid = null;
        for (ConnectionListener l : connectionListeners) {
            l.onConnectFailed(ssid, error);
        }
        for (WifiServiceListener l : listeners) {
            l.onConnectFailed();
        }
    }

    /** The active network passed the system's internet check. */
    private static boolean hasInternet() {
        NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /** Measures the network delay with PingTester. */
    public static void initService(Context ctx, PingCallback callback) {
        new PingTester(callback, ctx).startPing();
    }

    /**
     * The boolean returned by startScan is not checked, so onScanStarted is sent even when the
     * system declines; results arrive through SCAN_RESULTS_AVAILABLE_ACTION.
     */
    public static void startScan() {
        if (wifiManager == null) {
            return;
        }
        for (WifiServiceListener l : listeners) {
            l.onScanStarted();
        }
        wifiManager.startScan();
    }

    /** Android has no call that stops a running scan; the next results are simply awaited. */
    public static void stopScan() {
    }

    /** Started, with the device joined to a Wi-Fi network. */
    public static boolean isInitialized() {
        return context != null && isConnected();
    }

    public static boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** Whether the device is joined to a Wi-Fi access point. */
    public static boolean isHotspotEnabled() {
        return isConnected();
    }

    public static boolean isConnected() {
        if (connectivityManager == null) {
            return false;
        }
        // TYPE_WIFI only: a device on mobile data alone counts as not connected.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public static void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public static void addStateListener(WifiStateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(WifiStateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addListener(WifiServiceListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(WifiServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds the network's configuration and joins it; the steps come through the connection
     * listeners. The "OOA_" prefix some callers give the SSID is not part of it.
     */
    public static void connect(String ssid, String bssid, String password, String security, boolean share) {
        // Only one prefix is stripped: OOA_OOA_x becomes OOA_x.
        if (ssid.startsWith("OOA_")) {
            ssid = ssid.substring(4);
        }
        // Set before onConnectStart and addNetwork, so broadcasts that arrive meanwhile count for
        // this attempt; a second connect() replaces the first without failing it.
        connectingSsid = ssid;
        for (ConnectionListener l : connectionListeners) {
            l.onConnectStart(ssid, CONNECT_STEPS);
        }
        int networkId = wifiManager.addNetwork(WifiConfigBuilder.createConfig(ssid, password, security));
        // -1 is the value addNetwork returns on failure; passing true to enableNetwork also
        // disables the other saved networks.
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            fail(SPEED_WIFI_CONNECT_ERROR.CONNECT_FAILED);
            return;
        }
        wifiManager.reconnect();
    }

    /** Whether a password for a network with these capabilities may be as short as 5 (WEP). */
    public static boolean isWep(String capabilities) {
        return WifiConfigBuilder.isWep(capabilities);
    }

    public static boolean checkPermission(String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static WifiInfo getWifiInfo() {
        return getConnectionInfo();
    }

    public static WifiInfo getConnectionInfo() {
        // Null before init.
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public static List<WifiConfiguration> getConfiguredNetworks() {
        return wifiManager.getConfiguredNetworks();
    }

    public static List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    public static boolean isOpenNetwork(String capabilities) {
        // capabilities must not be null. Any one marker makes a network secured:
        // "[WPA2-PSK-CCMP][ESS]" is secured, "[ESS]" is open.
        return !(capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("EAP")
                || capabilities.contains("SAE") || capabilities.contains("WPA"));
    }

    public static boolean isSavedNetwork(String ssid) {
        List<WifiConfiguration> configs = getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Configuration SSIDs carry quotes, so they are normalized before comparing; a
                // null ssid never matches.
                if (ssid != null && ssid.equals(SsidUtils.normalize(config.SSID))) {
                    return true;
                }
            }
        }
        return false;
    }
}
