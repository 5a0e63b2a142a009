package com.tornerel.ads.dataflyer.sdkapi;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the ad SDK's device-id module (not served), under the SDK's own short names:
 * h() gives the reader; b is the Android id, c the IMEI and d the OAID, which an app without
 * phone-state access and outside the OAID alliance cannot read (empty).
 */
public class a_2 {
    public Ids h() {
        return new Ids();
    }

    public static class Ids {
        public String b(Context context) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }

        public String c(Context context) {
            return "";
        }

        public String d(Context context) {
            return "";
        }
    }
}
