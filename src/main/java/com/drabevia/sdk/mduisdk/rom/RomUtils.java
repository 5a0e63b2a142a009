/*
 * Works out which vendor ROM the device runs by probing system properties through the getprop
 * command. The answer is cached in static fields, so later checks skip the probing. isVivo, isMiui
 * and getRomBrand all go through isRom, which fills the cache on its first call.
 */
package com.drabevia.sdk.mduisdk.rom;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用于识别常见的厂商
 */

public class RomUtils {

    /**
     * Cached ROM label, null until the first isRom call. romProp keeps the property value or
     * display string that decided it, or "unknown".
     */
    public static String romType;
    public static String romProp;

    public static boolean isVivo() {
        return isRom("VIVO");
    }

    public static boolean isRom(String target) {
        if (romType != null) {
            return romType.equals(target);
        }
        // Properties are tried in a fixed order and the first non-empty one wins. With none set
        // and no "FLYME" in Build.DISPLAY, the uppercased manufacturer becomes the label; for
        // example, "Samsung" gives "SAMSUNG".
        if (!TextUtils.isEmpty(romProp = getSystemProperty("ro.miui.ui.version.name"))) {
            romType = "MIUI";
        } else if (!TextUtils.isEmpty(romProp = getSystemProperty("ro.build.version.emui"))) {
            romType = "EMUI";
        } else if (!TextUtils.isEmpty(romProp = getSystemProperty("ro.build.version.opporom"))) {
            romType = "OPPO";
        } else if (!TextUtils.isEmpty(romProp = getSystemProperty("ro.vivo.os.version"))) {
            romType = "VIVO";
        } else if (!TextUtils.isEmpty(romProp = getSystemProperty("ro.smartisan.version"))) {
            romType = "SMARTISAN";
        } else if ((romProp = Build.DISPLAY).toUpperCase().contains("FLYME")) {
            romType = "FLYME";
        } else {
            romProp = "unknown";
            romType = Build.MANUFACTURER.toUpperCase();
        }
        return romType.equals(target);
    }

    public static String getSystemProperty(String propName) {

        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a child process and keeps only its first output line, and readLine
            // gives null when there is no output. An IOException returns null, which callers treat
            // as unset.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("Rom", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static String getRomBrand() {
        String brand = Build.MANUFACTURER;
        if (isRom("EMUI")) {
            brand = "华为";
        } else if (isRom("MIUI")) {
            brand = "小米";
        }else if (isRom("OPPO")) {
            brand = "OPPO";
        }else if (isRom("VIVO")) {
            brand = "VIVO";
        } else if (isRom("FLYME") || (romProp = Build.DISPLAY).toUpperCase().contains("FLYME")) {
            brand = "魅族";
        }
        return brand;
    }
}
