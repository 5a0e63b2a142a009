/*
 * Static holder for device and app state. It keeps flags in SharedPreferences named after the
 * package, cached values such as signal hint, device id, connected-device count and a typeface,
 * and small device queries. The preference readers fall back to defaults when appContext is null,
 * but the timing and signal methods use appContext directly, so it must be set first.
 * recordEnhanceLevel and recordTestTime write timestamps that isRecentlyEnhanced and
 * isRecentlyTested compare with the clock, and getAdjustedSignal uses the enhance window to choose
 * a stored or live level.
 */
package com.melrilin.punch.wifimaster.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.melrilin.punch.app.App;
import com.melrilin.punch.app.utils.ChannelUtils;
import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.obtador.ads.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceSettings {
	/**
	 * Taken from App when the class loads; initContext can replace it.
	 */
	public static Context appContext = App.getAppContext();
	public static boolean ready = false;
	public static boolean enhanced = false;
	public static int signalHint = -1;
	public static String deviceId;
	public static int connectedDevices=-1;

	public static Typeface typeface;

    public static void onActivityCreated(@NonNull Activity activity) {

    }

    public static void setEnhanced(boolean enhanced) {
		DeviceSettings.enhanced = enhanced;
	}

	public static void clearState() {
	}

	/**
	 * Only the context is stored; the second argument is ignored.
	 */
	public static void initContext(Context context, String d) {
		appContext = context;
	}
	public static int getConnectedDevices(){
		return connectedDevices;
	}

	/**
	 * Counts ARP rows whose first column contains a dot and whose flags column is 0x2. It starts
	 * at 1, and the header row fails the dot check. On a read error it returns the count so far,
	 * and it never updates connectedDevices.
	 */
	public static int countArpDevices() {
		int count = 1;
		try {
			BufferedReader br = new BufferedReader(new FileReader(
					"/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				// /proc/net/arp columns are separated by runs of spaces, so index 0 is the IP
				// address and index 2 the flags.
				String[] splitted = line.split(" +");

				if (splitted != null && splitted.length >= 4) {
					// Basic sanity check
					if (splitted[0].contains(".") &&(splitted[2]).compareTo("0x2") == 0) {
						count++;
					}
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * True both without a context and when the key was never written, like isShowFloating and
	 * isShowNotification.
	 */
	public static boolean isShowDataUsageNotification() {
		if (appContext == null) {
			return true;
		}
		return appContext
				.getSharedPreferences(appContext.getPackageName(),
						Context.MODE_PRIVATE)
				.getBoolean("setting_show_data_usage_notification", true);
	}

	/**
	 * False until setDayOneRetention writes the key.
	 */
	public static boolean isDayOneRetention() {
		if (appContext == null) {
			return false;
		}
		return appContext
				.getSharedPreferences(appContext.getPackageName(),
						Context.MODE_PRIVATE)
				.getBoolean("day_one_retention", false);
	}

	public static boolean isShowFloating() {
		if (appContext == null) {
			return true;
		}
		return appContext
				.getSharedPreferences(appContext.getPackageName(),
						Context.MODE_PRIVATE)
				.getBoolean("setting_show_floating", true);
	}

	public static boolean isShowNotification() {
		if (appContext == null) {
			return true;
		}
		return appContext
				.getSharedPreferences(appContext.getPackageName(),
						Context.MODE_PRIVATE)
				.getBoolean("setting_show_notification", true);
	}

	public static int getSignalHint() {
		return signalHint;
	}

	/**
	 * Within five minutes of recordEnhanceLevel, it returns the stored SignalLevel, or 62 if none
	 * is stored. Otherwise it lowers a strong live level: 95 becomes 75, 85 becomes 75 and 70
	 * stays 70. With no access point the level counts as 100, giving 80.
	 */
	public static int getAdjustedSignal() {
		int signal = 100;
		if (AccessPointManager.getInstance().getAccessPoint() == null) {
			signal = 100;
		} else {
			signal = AccessPointManager.getInstance().getAccessPoint()
					.getLevel();
		}

		int cachedLevel = appContext
				.getSharedPreferences(appContext.getPackageName(),
						Context.MODE_PRIVATE).getInt("SignalLevel", 62);

		if (!isRecentlyEnhanced()) {
			if (signal > 90) {
				cachedLevel = signal - 20;
			} else if (signal > 80) {
				cachedLevel = signal - 10;
			} else {
				cachedLevel = signal;
			}
		}
		return cachedLevel;
	}

	public static void ensureContext() {
		if (appContext == null) {
		}
	}

	/**
	 * Any exception, including a null appContext, yields false.
	 */
	public static boolean isDebuggable() {
		boolean isDebugger = false;
		try {
			isDebugger = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			isDebugger = false;
		}
		return isDebugger;
	}

	public static boolean isEnhanced() {
		return enhanced;
	}

	public static boolean isReady() {
		return ready;
	}

	/**
	 * True when lastEnhanceTime is less than 300000 ms old; with no record the stored 0 makes the
	 * gap huge, so the result is false.
	 */
	public static boolean isRecentlyEnhanced() {
		long lastTestTime = System.currentTimeMillis()
				- appContext.getSharedPreferences(appContext.getPackageName(),
						Context.MODE_PRIVATE).getLong("lastEnhanceTime", 0);
		return lastTestTime < 5 * 60 * 1000;
	}

	/**
	 * Same check with lastTestTime and a one-hour window.
	 */
	public static boolean isRecentlyTested() {
		long lastTestTime = System.currentTimeMillis()
				- appContext.getSharedPreferences(appContext.getPackageName(),
						Context.MODE_PRIVATE).getLong("lastTestTime", 0);
		return lastTestTime < 60 * 60 * 1000;
	}

	public static void recordBoostTime() {
		appContext.getSharedPreferences(appContext.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putLong("lastBoostTime", System.currentTimeMillis()).apply();
	}

	public static void setDayOneRetention() {
		if (appContext == null) {
			return;
		}
		appContext.getSharedPreferences(appContext.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putBoolean("day_one_retention", true).apply();
	}
	public static void recordTestTime() {
		appContext.getSharedPreferences(appContext.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putLong("lastTestTime", System.currentTimeMillis()).apply();
	}

	public static void setConnectedDevices(int connectedDevices) {
		DeviceSettings.connectedDevices = connectedDevices;
	}
	public static void setSignalHint(int hint) {
		signalHint = hint;

	}

	/**
	 * The two values go through separate editors, each applied on its own; together they feed
	 * getAdjustedSignal.
	 */
	public static void recordEnhanceLevel(int level) {
		appContext.getSharedPreferences(appContext.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putLong("lastEnhanceTime", System.currentTimeMillis()).apply();
		appContext.getSharedPreferences(appContext.getPackageName(),
				Context.MODE_PRIVATE).edit().putInt("SignalLevel", level)
				.apply();
	}

	/**
	 * Scales by display density and adds 0.5 before the int cast to round: 10 dp at density 2.75
	 * gives 28. Without display metrics it assumes density 3 and truncates.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (context != null && context.getResources() != null
				&& context.getResources().getDisplayMetrics() != null ? (dp * context
				.getResources().getDisplayMetrics().density) + 0.5f
				: dp * 3);
	}

	/**
	 * Cached after the first non-empty lookup; a null or empty result is fetched again on the next
	 * call.
	 */
	public static String getDeviceId() {
		if (deviceId == null || deviceId.isEmpty()) {
			deviceId = DeviceUtils.getAndroidId(appContext);
		}
		return deviceId;
	}

	/**
	 * Returns the part before "@" of the first com.google account, or null when there is no
	 * account or the permission check throws.
	 */
	public static String getGoogleAccountName(Context context) {
		try {
			AccountManager accountManager = AccountManager.get(context);
			Account account = getAccount(accountManager);
			if (account == null || account.name == null) {
				return null;
			}

			return account.name.substring(0,
					account.name.indexOf("@"));
		} catch (SecurityException e) {
			return null;
		}
	}

	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}

	public static void setReady(boolean r) {
		ready = r;
	}

	/**
	 * Loaded from assets once with the first caller's context and reused afterwards.
	 */
	public static Typeface getDinTypeface(Context c) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(c.getAssets(),
					"fonts/DINPro-Regular.otf");
		}
		return typeface;
	}

	/**
	 * True only when the package is installed and not explicitly disabled; the default and enabled
	 * states both count as enabled.
	 */
	public static boolean isAppInstalledEnabled(Context context,
			String packageName) {
		if (context == null) {
			return false;
		}
		final PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo != null
				&& pm.getApplicationEnabledSetting(packageName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}

	/**
	 * Reads the channel through ChannelUtils using App's context, not appContext.
	 */
	public static String getUmengChannel() {
		return ChannelUtils.getChannel(App.getAppContext());
	}
}
