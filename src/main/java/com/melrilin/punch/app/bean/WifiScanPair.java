/*
 * Pairs a Wi-Fi scan result with a saved network configuration so both travel as one object.
 */
package com.melrilin.punch.app.bean;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

public class WifiScanPair {
    public ScanResult scanResult;
    public WifiConfiguration wifiConfig;

    /**
     * Stores both references as given, with no null check.
     */
    public WifiScanPair(ScanResult scanResult, WifiConfiguration wifiConfig) {
        this.scanResult = scanResult;
        this.wifiConfig = wifiConfig;
    }
}
