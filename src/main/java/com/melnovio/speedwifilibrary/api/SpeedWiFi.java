/*
 * Static facade that sets up analytics, the Wi-Fi controller and background services, then
 * forwards scan, connect, listener and query calls to WifiController and WifiApi. initialize is
 * the setup path: it stores the InitListener in a static field that getListener reads, configures
 * AnalyticsTracker, initializes WifiController, records the BDB flag and starts
 * WiFiManagerService. Only if WifiController then reports itself initialized does it fetch
 * BdbConfig and, on a successful fetch with OOA allowed, start BDBService. The remaining static
 * methods hold no state of their own and pass their arguments straight through.
 */
package com.melnovio.speedwifilibrary.api;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnovio.speedwifilibrary.BDB.BDBService;
import com.melnovio.speedwifilibrary.BDB.BdbConfig;
import com.melnovio.speedwifilibrary.analytics.AnalyticsTracker;
import com.melnovio.speedwifilibrary.constants.ConstantKeys;
import com.melnovio.speedwifilibrary.util.AppLog;
import com.melnovio.speedwifilibrary.util.PingCallback;
import com.melnovio.speedwifilibrary.network.WifiApi;
import com.melnovio.speedwifilibrary.wifi.WiFiManagerService;
import com.melnovio.speedwifilibrary.wifi.WifiController;

import java.util.List;

public class SpeedWiFi {
    /**
     * Created lazily by getInstance; since every other member but getListener is static, the
     * instance only serves getListener.
     */
    public static SpeedWiFi instance;

    /**
     * Null until initialize runs; all instances share it because getListener reads this static
     * field.
     */
    public static InitListener config;

    public static SpeedWiFi getInstance() {
        if (instance == null) {
            instance = new SpeedWiFi();
        }
        return instance;
    }

    public InitListener getListener() {
        return config;
    }


    public static boolean initialize(Context context, @NonNull InitListener config, EventListener eventListener, boolean isSupportBDB) {
        // Stored before the null check below, so a null argument replaces any listener set by an
        // earlier call.
        SpeedWiFi.config = config;
        // The event listener is set whether or not config is null; only the tracker setup and the
        // dimension value depend on config.
        AnalyticsTracker.getInstance().setEventListener(eventListener);
        if (config != null) {
            AnalyticsTracker.getInstance().initialize(context);
            AnalyticsTracker.getInstance().setDimension1(config.getDimension1());
        }
        AnalyticsTracker.getInstance().trackInitializeSdk();
        WifiController.init(context);
        // Recorded before the fetch below, so BdbConfig already holds the caller's flag whenever
        // fetchConfig runs.
        BdbConfig.getInstance().setEnabled(isSupportBDB);

        context.startService(new Intent(context, WiFiManagerService.class));
        // Checked after WifiController.init above; if it reports false, no config is fetched and
        // BDBService is not started from here.
        if (isInitialized()) {
            BdbConfig.getInstance().fetchConfig(new BdbConfig.ConfigCallback() {
                @Override
                public void onFetched(boolean success) {
                    AppLog.log("BDBService",
                            "onRequestSuccess = " + success);
                    // A failed fetch or a disallowed OOA flag only logs the result; the service
                    // starts only when both conditions hold.
                    if (success && BdbConfig.getInstance().isOoaAllowed()) {
                        // This runs later in the callback, and the Intent is built from the
                        // application context rather than the caller's context.
                        context.startService(new Intent(context.getApplicationContext(), BDBService.class));
                    }
                }
            });
        }
        // Returns true on every path, including when no config fetch was started.
        return true;
    }

    public static void initWifiService(Context context, PingCallback callback) {
        WifiController.initService(context, callback);
    }

    public static void setStatusCallback(Callback callback) {
    }


    public static String getServerUrl() {
        return ConstantKeys.getServerUrl();
    }

    public static String getClientId() {
        // The client id is whatever ConstantKeys.getKeyLowerG returns, unchanged.
        return ConstantKeys.getKeyLowerG();
    }

    public static String getAppKey() {
        // The app key comes from getKeyLowerF, a different getter from getKeyF.
        return ConstantKeys.getKeyLowerF();
    }

    public static void startScan() {
        WifiController.startScan();
    }

    public static boolean isInitialized() {
        return WifiController.isInitialized();
    }

    public static boolean isWifiEnabled() {
        return WifiController.isWifiEnabled();
    }

    public static boolean isHotspotEnabled() {
        return WifiController.isHotspotEnabled();
    }


    public static void addWifiListener(ConnectionListener listener) {
        WifiController.addConnectionListener(listener);
    }

    public static void removeWifiListener(ConnectionListener listener) {
        WifiController.removeConnectionListener(listener);
    }

    public static void addNetworkListener(WifiStateListener listener) {
        WifiController.addStateListener(listener);
    }

    public static void removeNetworkListener(WifiStateListener listener) {
        WifiController.removeStateListener(listener);
    }

    public static void stopScan() {
        WifiController.stopScan();
    }

    /**
     * All five arguments, including isMalicious, pass unchanged to WifiController.connect.
     */
    public static void connectToNetwork(@NonNull String ssid, @NonNull String bssid, @Nullable String password, @NonNull String security, boolean isMalicious) {
        WifiController.connect(ssid, bssid, password, security, isMalicious);
    }

    /**
     * Results arrive through callback from WifiApi.queryList, not as a return value.
     */
    public static void requestDeviceInfo(List<String> bssids, Callback callback) {
        WifiApi.queryList(bssids, callback);
    }

    public static void submitRemark(String bssid, String remark, Callback callback) {
        WifiApi.submitRemark(bssid, remark, callback);
    }

    public static boolean isWep(String capabilities) {
        return WifiController.isWep(capabilities);
    }

    public static boolean checkPermission(String permission) {
        return WifiController.checkPermission(permission);
    }

    public static WifiInfo getWifiInfo() {
        return WifiController.getWifiInfo();
    }
}
