package com.melnovio.speedwifilibrary.wifi;

import android.net.NetworkInfo;

/**
 * What WifiController tells the library's own service (WiFiManagerService).
 */
public interface WifiServiceListener {
    void onScanStarted();

    void onConnectionChanged();

    void onAuthenticating();

    /**
     * There is no disabled counterpart: Wi-Fi off arrives only as onWifiStateChanged(false).
     */
    void onWifiEnabled();

    void onConnecting();

    void onConnectFailed();

    void onPasswordError();

    void onDetailedStateChanged(NetworkInfo.DetailedState state);

    void onWifiStateChanged(boolean on);
}
