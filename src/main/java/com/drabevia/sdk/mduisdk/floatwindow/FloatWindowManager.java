/*
 * Decides whether the app may draw overlay windows and opens the screen where the user can grant
 * that, choosing a path by API level and by which RomChecker or RomUtils predicate matches. Below
 * API 23 each query tries the vendor helpers in a fixed order and uses the first match. From API
 * 23 on, and for devices below 23 that match none of the predicates on the check path,
 * checkOverlayFallback decides, using canDrawOverlays reached by reflection. The two static
 * content-provider readers feed the isVivo branches, and getIqooFloatMode defers to
 * getVivoFloatMode when its own query yields no row. The singleton holds no state of its own.
 */
package com.drabevia.sdk.mduisdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.drabevia.sdk.mduisdk.common.rom.RomUtils;
import com.drabevia.sdk.mduisdk.floatwindow.rom.HuaweiUtils;
import com.drabevia.sdk.mduisdk.floatwindow.rom.MeizuUtils;
import com.drabevia.sdk.mduisdk.floatwindow.rom.MiuiUtils;
import com.drabevia.sdk.mduisdk.floatwindow.rom.OppoUtils;
import com.drabevia.sdk.mduisdk.floatwindow.rom.QikuUtils;
import com.drabevia.sdk.mduisdk.floatwindow.rom.RomChecker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatWindowManager {

    public static volatile FloatWindowManager instance;

    /**
     * Creates the shared instance lazily with double-checked locking. The outer test skips the
     * lock once the instance is set. The inner test, inside the class lock, stops two threads that
     * both saw null from each creating one. The volatile field makes the fully built object
     * visible to other threads.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null)
                    instance = new FloatWindowManager();
            }
        }
        return instance;
    }

    /**
     * directory to settings
     *
     */
    public static void requestOverlayPermission(Context context) throws IllegalAccessException, NoSuchFieldException {
        // Reads the intent action string through reflection on Settings; a missing field throws
        // NoSuchFieldException, which openOverlaySettings catches and logs.
        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        String action = field.get(null).toString();
        Intent intent = new Intent(action);
        // NEW_TASK lets the settings activity start from a context that is not an Activity, such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package: URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }


    /**
     * Returns the mode stored for this package by the first provider, read from the first matching
     * row. With no cursor or no row, the answer comes from getVivoFloatMode, so callers get a
     * single int either way.
     */
    public static int getIqooFloatMode(Context context) {
        String pkgName = context.getPackageName();
        Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
        String selection = "pkgname = ?";
        String[] selectionArgs = {pkgName};
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            cursor.getColumnNames();
            if (cursor.moveToFirst()) {
                int currentmode = cursor.getInt(cursor.getColumnIndex("currentlmode"));
                cursor.close();
                return currentmode;
            }
            cursor.close();
            return getVivoFloatMode(context);
        }
        return getVivoFloatMode(context);
    }

    /**
     * Runs the same package lookup against a second provider. When the query gives no cursor or no
     * row, the method returns 1, so checkFloatPermission and checkOverlayFallback report false for
     * that device.
     */
    public static int getVivoFloatMode(Context context) {
        String pkgName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        String selection = "pkgname = ?";
        String[] selectionArgs = {pkgName};
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int currentmode = cursor.getInt(cursor.getColumnIndex("currentmode"));
                cursor.close();
                // 权限允许:0，权限禁止:1
                return currentmode;
            }
            cursor.close();
        }
        return 1;
    }

    /**
     * 检查悬浮窗权限是否开启
     *
     */
    public boolean checkFloatPermission(Context context) {
        // Below API 23 the branches are tried in order and the first matching predicate wins, so a
        // device matching several is judged only by the earliest one. A match on none falls
        // through to checkOverlayFallback.
        if (Build.VERSION.SDK_INT < 23) {
            if (RomChecker.isMiui()) {
                return checkMiuiPermission(context);
            }
            if (RomChecker.isMeizu()) {
                return checkMeizuPermission(context);
            }
            if (RomChecker.isHuawei()) {
                return checkHuaweiPermission(context);
            }
            if (RomChecker.is360()) {
                return check360Permission(context);
            }
            if (RomChecker.isOppo()) {
                return checkOppoPermission(context);
            }
            // Only a mode of exactly 0 counts as granted; any other value, including the 1
            // returned when no row exists, yields false.
            if (RomUtils.isVivo()) {
                return getIqooFloatMode(context) == 0;
            }
        }
        return checkOverlayFallback(context);
    }

    /**
     * 跳转到悬浮窗权限开启页面
     *
     */
    public void openFloatSettings(Context context) {
        // Below API 23, a device matching none of the five predicates gets no settings screen at
        // all. From API 23 on, every device goes through openOverlaySettings.
        if (Build.VERSION.SDK_INT < 23) {
            if (RomChecker.isMiui()) {
                openMiuiSettings(context);
            } else if (RomChecker.isMeizu()) {
                openMeizuSettings(context);
            } else if (RomChecker.isHuawei()) {
                openHuaweiSettings(context);
            } else if (RomChecker.is360()) {
                open360Settings(context);
            } else if (RomChecker.isOppo()) {
                openOppoSettings(context);
            }
        } else {
            openOverlaySettings(context);
        }
    }



    /**
     * 华为ROM检测
     */

    public final boolean checkHuaweiPermission(Context context) {
        // Each check and open wrapper forwards to the matching static helper, which keeps the
        // API-level and ROM dispatch in this class alone.
        return HuaweiUtils.checkFloatWindowPermission(context);
    }

    /**
     * 小米ROM检测
     */
    public final boolean checkMiuiPermission(Context context) {
        return MiuiUtils.checkFloatWindowPermission(context);
    }

    /**
     * 魅族ROM检测
     */
    public final boolean checkMeizuPermission(Context context) {

        return MeizuUtils.checkFloatWindowPermission(context);
    }

    /**
     * 360ROM检测
     */
    public final boolean check360Permission(Context context) {

        return QikuUtils.checkFloatWindowPermission(context);
    }

    /**
     * OPPO ROM检测
     */
    public final boolean checkOppoPermission(Context context) {
        return OppoUtils.checkFloatWindowPermission(context);
    }

    /**
     * 通用检测
     */
    public final boolean checkOverlayFallback(Context context) {
        // The isMeizu and isVivo branches take precedence over canDrawOverlays on every API level,
        // because this method is also the path for all devices from API 23 upward.
        if (RomChecker.isMeizu()) {
            return checkMeizuPermission(context);
        } else if (RomUtils.isVivo()) {
            return getIqooFloatMode(context) == 0;
        } else {
            // Starts as true, so below API 23, or when the reflective call throws, permission
            // reads as granted. For example, on API 22 with no predicate matching,
            // checkFloatPermission returns true.
            Boolean result = true;
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    // canDrawOverlays is static, which is why invoke is given a null receiver.
                    Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    Log.e("FloatWindowManager", Log.getStackTraceString(e));
                }
            }
            return result;
        }
    }

    /**
     * 360设置页面
     */
    public final void open360Settings(Context context) {
        QikuUtils.applyPermission(context);
    }

    /**
     * 华为设置页面
     */
    public final void openHuaweiSettings(Context context) {
        HuaweiUtils.applyPermission(context);
    }

    /**
     * 魅族设置页面
     */
    public final void openMeizuSettings(Context context) {
        MeizuUtils.applyPermission(context);
    }

    /**
     * 小米设置页面
     */
    public final void openMiuiSettings(Context context) {
        MiuiUtils.applyPermission(context);
    }

    /**
     * OPPO设置页面
     */
    public final void openOppoSettings(Context context) {
        OppoUtils.applyPermission(context);
    }

    /**
     * 6.0以上权限获取
     *
     */
    public final void openOverlaySettings(Context context) {
        // The isMeizu branch opens the vendor screen on every API level. For other devices this
        // method does nothing below API 23. From API 23 on, any exception from the reflective
        // request is logged and swallowed, so the caller never sees it.
        if (RomChecker.isMeizu()) {
            openMeizuSettings(context);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    requestOverlayPermission(context);
                } catch (Exception e) {
                    Log.e("FloatWindowManager", Log.getStackTraceString(e));
                }
            }
        }
    }
}
