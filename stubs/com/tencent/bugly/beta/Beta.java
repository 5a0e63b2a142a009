package com.tencent.bugly.beta;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Bugly's upgrade module (the real one asks its servers): no upgrade is known unless
 * a test sets upgradeInfo; checkUpgrade counts the checks asked for.
 */
public class Beta {
    public static UpgradeInfo upgradeInfo;
    public static int upgradeChecks;
    public static boolean autoCheckUpgrade;
    public static boolean autoDownloadOn4g;
    public static long upgradeCheckPeriod;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /**
     * Only counts; Bugly itself asks its servers.
     */
    public static void checkUpgrade() {
        upgradeChecks++;
    }
}
