package com.melrilin.punch.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The app's own signing certificate.
 */
public class AppSignUtils {
    /** MD5 of the first signing certificate as upper-case hex, or "" when it cannot be read. */
    public static String getMd5Sign(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed. Each byte becomes two hex digits, so the
            // result has 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Minutes as "N小时M分钟", or "M分钟" under an hour. */
    public static String formatDuration(int minutes) {
        if (minutes >= 60) {
            // For example 135 gives "2小时15分钟" and 60 gives "1小时0分钟".
            return minutes / 60 + "小时" + minutes % 60 + "分钟";
        }
        return minutes + "分钟";
    }
}
