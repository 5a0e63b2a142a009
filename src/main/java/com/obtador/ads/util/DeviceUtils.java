/*
 * Gathers device facts. Root is detected by looking for an executable su file, and identifiers
 * come from the dataFlyer object held by AdManager. It also reads the default language and the
 * screen orientation. The identifier getters return "" whenever AdManager has no dataFlyer.
 */
package com.obtador.ads.util;

import android.content.Context;
import android.content.res.Configuration;

import com.obtador.ads.core.manager.AdManager;
import com.tornerel.ads.dataflyer.sdkapi.a_2;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class DeviceUtils {

    /**
     * 检测手机是否root.
     *
     * @return true / false
     */
    public static boolean isRooted() {
        try {
            // Only these five fixed directories are checked. An exception from the file checks,
            // such as a SecurityException, gives false.
            String[] searchPaths = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
            for (String p : searchPaths) {
                File file = new File(p + "su");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * android_id
     *
     * @param context context
     * @return androidId
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        // The dataFlyer field is read on every call, so an id appears once AdManager holds one.
        // Until then "" is returned, and either result is logged.
        a_2 sdk = AdManager.getInstance().dataFlyer;
        if (sdk != null) {
            androidId = sdk.h().b(context);
        }
        LogUtils.log("ext", "the android id is " + androidId);
        return androidId;
    }

    /**
     * 获取设备唯一 ID
     */
    public static String getImei(Context context) {
        String imei = "";
        a_2 sdk = AdManager.getInstance().dataFlyer;
        if (sdk != null) {
            imei = sdk.h().c(context);
        }
        return imei;
    }

    public static String getOaid(Context context) {
        String oaid = "";
        a_2 sdk = AdManager.getInstance().dataFlyer;
        if (sdk != null) {
            oaid = sdk.h().d(context);
        }
        return oaid;
    }

    /**
     * 获取语言
     *
     * @return 语言
     */
    public static String getLanguage() {
        String locale;
        try {
            // Gives the ISO language code, such as "en", falling back to "zh" only if reading the
            // default locale throws.
            locale = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            locale = "zh";
        }
        return locale;
    }

    /**
     * 通过检查PATH环境变量中是否有目录包含su程序来判断是否Root;
     *
     * @return true if an executable su is found
     */
    public  static boolean isRootedByPath() {
        // Each PATH entry is tried in turn. For example, "/sbin:/system/bin" checks /sbin/su and
        // then /system/bin/su, printing each path to standard output.
        List<String> paths = Arrays.asList(System.getenv("PATH").split(":"));
        try {
            for (int i = 0; i < paths.size(); i++) {
                File f = new File(paths.get(i), "su");
                System.out.println("f.getAbsolutePath():" + f.getAbsolutePath());
                if (f.exists() && f.canExecute()) return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取横竖屏状态
     *
     * @param context context
     * @return 0 竖屏 1 横屏
     */
    public static int getScreenOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 0;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        }
        // Any other configuration value, such as ORIENTATION_UNDEFINED, gives -1.
        return -1;
    }
}
