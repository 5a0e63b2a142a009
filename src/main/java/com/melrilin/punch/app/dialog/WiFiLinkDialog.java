package com.melrilin.punch.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.melnovio.speedwifilibrary.wifi.WiFiManagerService;
import com.melnovio.speedwifilibrary.wifi.WifiController;
import com.melrilin.punch.wifimaster.activity.ConnectingActivity;
import com.melrilin.punch.wifimaster.dialog.DialogManager;
import com.melrilin.punch.wifimaster.dialog.PasswordDialog;

/**
 * Connects to a scanned network not saved yet: a secured one through the password dialog, an open
 * one straight on the connect screen.
 */
public class WiFiLinkDialog {
    private final Activity activity;
    private String targetSsid;

    public WiFiLinkDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before show(); show() compares against targetSsid and fails on null.
     */
    public WiFiLinkDialog setTargetSsid(String ssid) {
        targetSsid = ssid;
        return this;
    }

    public void show() {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Uses the last scan results as they stand and starts no new scan. With no matching SSID
        // nothing happens.
        for (ScanResult result : wifiManager.getScanResults()) {
            if (targetSsid.equals(result.SSID)) {
                // tagged as the library's scan tags them: 3 for an open network, 4 for an unknown secured one
                boolean open = WifiController.isOpenNetwork(result.capabilities);
                SpeedWiFiAccessPointInfo accessPoint = new SpeedWiFiAccessPointInfo(result.SSID, result.BSSID,
                        result.capabilities, WiFiManagerService.calcSignalLevel(result.level, 100), open ? 3 : 4, false, open);
                if (open) {
                    activity.startActivity(new Intent(activity, ConnectingActivity.class)
                            .putExtra("intent_extra_accesspoint_info", accessPoint));
                } else {
                    DialogManager.getInstance().enqueue(activity, null, new PasswordDialog(targetSsid, accessPoint, null));
                }
                // Only the first scan result with the SSID is used, even when several access
                // points share it.
                return;
            }
        }
    }
}
