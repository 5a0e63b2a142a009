/*
 * Callbacks for Wi-Fi, hotspot, scan and connection changes; SpeedWiFi.addNetworkListener
 * registers implementations with WifiController, and removeNetworkListener unregisters them.
 */
package com.melnovio.speedwifilibrary.api;

import android.net.NetworkInfo;

public interface WifiStateListener {
    void onWifiEnabled();

    void onWifiDisabled();

    void onHotspotStarted();

    void onHotspotStopped();

    void onWifiStateChanged(boolean enabled);

    void onScanFinished();

    void onConnected();

    void onDisconnected();

    void onDetailedStateChanged(NetworkInfo.DetailedState state);
}
