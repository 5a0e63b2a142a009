package com.melrilin.punch.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.widget.EditText;

import com.melnovio.speedwifilibrary.wifi.WifiConfigBuilder;
import com.melrilin.punch.app.adapter.WifiListAdapterMatchParent;

/**
 * Asks for the password of a network not saved yet, then adds it and connects.
 */
public class WiFiLinkDialog {
    private final Activity activity;
    private String targetSsid;

    public WiFiLinkDialog(Activity activity) {
        this.activity = activity;
    }

    public WiFiLinkDialog setTargetSsid(String ssid) {
        targetSsid = ssid;
        return this;
    }

    public void show() {
        final EditText password = new EditText(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setHint("请输入密码");
        new AlertDialog.Builder(activity)
                .setTitle(targetSsid)
                .setView(password)
                .setNegativeButton("取消", null)
                .setPositiveButton("连接", (dialog, which) -> {
                    WifiManager wifiManager = (WifiManager) activity.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiListAdapterMatchParent.connectToNetwork(wifiManager, activity, WifiConfigBuilder.createConfig(
                            targetSsid, password.getText().toString(), capabilities(wifiManager)), true);
                })
                .show();
    }

    /** The security the scan reported for the network. */
    private String capabilities(WifiManager wifiManager) {
        for (ScanResult result : wifiManager.getScanResults()) {
            if (targetSsid.equals(result.SSID)) {
                return result.capabilities;
            }
        }
        return "";
    }
}
