/*
 * Turns signal readings into drawable resource ids. A Wi-Fi strength on a 1–100 scale picks one of
 * five Wi-Fi icons, and a cellular level picks one of five bar icons. Every input, even out of
 * range or failing, gets an icon.
 */
package com.melrilin.punch.wifimaster.accesspoint;

import android.telephony.SignalStrength;

import com.wifi.easy.v.R;

public class WifiIconMapper {
    public static int getWifiIcon(int signalStrength) {
        // Zero, negatives and values above 100 fall through to wifi_0; the bands meet so that 50
        // gives wifi_2 and 51 gives wifi_3.
        if (signalStrength > 0 && signalStrength <= 20) {
            return R.drawable.wifi_1;
        } else if (signalStrength >= 21 && signalStrength <= 50) {
            return R.drawable.wifi_2;
        } else if (signalStrength >= 51 && signalStrength <= 80) {
            return R.drawable.wifi_3;
        } else if (signalStrength >= 81 && signalStrength <= 100) {
            return R.drawable.wifi_4;
        } else {
            return R.drawable.wifi_0;
        }
    }

    public static int getSignalIcon(SignalStrength signal) {
        int level = 4;
        // If getLevel throws, for example a NullPointerException on a null signal, level stays 4
        // and the full-bars icon is returned.
        try {
            level = signal.getLevel();
        } catch (Exception e) {
        }
        switch (level) {
            case 0:
                return R.drawable.signal_1;
            case 1:
                return R.drawable.signal_2;
            case 2:
                return R.drawable.signal_3;
            case 3:
                return R.drawable.signal_4;
            default:
                return R.drawable.signal_5;
        }
    }
}
