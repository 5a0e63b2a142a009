/*
 * Static helpers that pick third-party apps to offer for a speed-up, measure them, and stop the
 * ones the user selects. Shared static fields hold the whitelist of names that are never listed, a
 * baseline list (boostApps), a newer snapshot (freshApps) and the summed size kept in
 * totalTraffic. initWhitelist fills the whitelist and, in a Runnable handed to ThreadRunner,
 * stores a baseline of network-using apps if none exists. computeTrafficDelta later compares a
 * fresh network snapshot with that baseline and reports positive differences through AppsCallback.
 * killAppsAndGetPercent stops the selected apps and returns their share of totalTraffic as a
 * percent.
 */
package com.melrilin.punch.wifimaster.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Debug;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.melrilin.punch.wifimaster.activity.BoostActivity;
import com.melrilin.punch.wifimaster.serialdata.AppInfo;
import com.melrilin.punch.wifimaster.statistics.Analytics;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoostUtils {
	/**
	 * Package or process names skipped by both collectors; as a HashSet, a name added twice is
	 * kept once.
	 */
	public static Set<String> whitelist = new HashSet<String>();
	/**
	 * Baseline snapshot; null means no baseline yet, which computeTrafficDelta treats as the first
	 * run.
	 */
	public static List<AppInfo> boostApps;
	public static List<AppInfo> freshApps;
	/**
	 * Sum of getSize() over the last scanned list, or of positive deltas after
	 * computeTrafficDelta; it is the divisor in killAppsAndGetPercent.
	 */
	public static long totalTraffic;
	/**
	 * Checked by initWhitelist; when true, both the whitelist filling and the baseline setup are
	 * skipped.
	 */
	public static boolean initialized;
	

	public static List getBoostApps() {
		return boostApps;
	}

	public static List fetchBoostApps(Context context) {
		return scanBoostApps(context);
	}
	
	public static long getTotalTraffic() {
		return totalTraffic;
	}

	/**
	 * The latest snapshot becomes the baseline only when it has at least one entry, so a null or
	 * empty scan never replaces an existing baseline.
	 */
	public static void commitFreshApps() {
		if (freshApps != null && freshApps.size() > 0) {
			setBoostApps(freshApps);
		}
	}

	public static void initWhitelist(final Context context) {
		LogUtils.trace();
		if (!initialized) {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					// The baseline is built only if none is stored, so a later call leaves an
					// existing baseline untouched.
					List bApps = getBoostApps();
					if (bApps == null) {
						bApps = listNetworkApps(context);
						setBoostApps(bApps);
					}
				}
			};
			ThreadRunner.execute(r);
			whitelist.add("com.google.android.gsf");
			whitelist.add("com.google.android.gsf.login");
			whitelist.add("com.android.phone");
			whitelist.add("com.android.email");
			whitelist.add("com.android.defcontainer");
			whitelist.add("com.android.systemui");
			whitelist.add("com.android.nfc");
			whitelist.add("com.android.keyguard");
			whitelist.add("com.android.smspush");
			whitelist.add("android.process.media");
			whitelist.add("android.process.acore");
			whitelist.add("android.process.TrafficMonitor");
			whitelist.add("com.google.android.gms");
			whitelist.add("com.svox.pico");
			whitelist.add("com.google.android.partnersetup");
			whitelist.add("com.sec.android.app.launcher");
			whitelist.add("com.sec.android.app.mss");
			whitelist.add("com.sec.android.provider.badge");
			whitelist.add("com.sec.android.provider.logsprovider");
			whitelist.add("android.process.mediaUI");
			//已知需要排除的进程
			whitelist.add("com.miui.securitycenter");
			whitelist.add("com.miui.whetstone");
			whitelist.add("com.miui.core");
			whitelist.add("com.oppo.launcher");
			whitelist.add("com.oppo.oppogestureservice");
			whitelist.add("com.oppo.vwu");
			whitelist.add("com.oppo.maxxaudio");
			whitelist.add("com.coloros.appmanager");
			whitelist.add("com.sohu.inputmethod.sogouoem");
			whitelist.add("com.vpnproxy.vpn.free");
			// The app's own package is added so it never lists or stops itself.
			whitelist.add(context.getPackageName());
		}
	}

	/**
	 * Takes the size-sorted top list from collectProcessApps and sums its sizes into totalTraffic
	 * (apps of 50 MB and 30 MB give 80 MB). It also clears BoostActivity.useFirstHeader, which
	 * makes killAppsAndGetPercent return 100 instead of a percent.
	 */
	public static List<AppInfo> scanBoostApps(Context context) {
		List<AppInfo> nApps = collectProcessApps(context);
		totalTraffic = 0;
		for (int i = 0; i < nApps.size(); i++) {
			totalTraffic += nApps.get(i).getSize();
		}
		BoostActivity.useFirstHeader = false;
		return nApps;
	}

	public static List setBoostApps(List apps) {
		boostApps = apps;
		return apps;
	}

	public static List getFreshApps() {
		return freshApps;
	}

	public static List setFreshApps(List apps) {
		freshApps = apps;
		return apps;
	}

	/**
	 * Sorts the given list in place, largest getTraffic() first, and returns the same list; null
	 * passes through unchanged.
	 */
	public static List<AppInfo> sortByTraffic(List<AppInfo> available) {
		if (available != null) {
			Collections.sort(available,
					new Comparator<AppInfo>() {

						@Override
						public int compare(AppInfo lhs, AppInfo rhs) {
							if (lhs.getTraffic() > rhs.getTraffic()) {
								return -1;
							} else if (lhs.getTraffic() < rhs.getTraffic()) {
								return 1;
							} else {
								return 0;
							}
						}

					});
		}
		return available;
	}

	public static List listNetworkApps(Context context) {
		return collectNetworkApps(context);
	}

	/**
	 * Keeps each installed package that is not whitelisted, requests INTERNET, has an application
	 * uid and has a positive byte count. Its size is the received plus sent bytes for that uid
	 * from TrafficStats. When TrafficStats is unsupported, each call gives -1, so the sum is
	 * negative and the app is skipped.
	 */
	public static List<AppInfo> collectNetworkApps(Context context) {
		LogUtils.trace();
		List<AppInfo> brandApps = new ArrayList<AppInfo>();
		PackageManager manager = context.getPackageManager();
		long traffic;
		List<PackageInfo> pkgs = PackageHelper.getInstalledPackages(
				context, PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pkg : pkgs) {
			if (whitelist.contains(pkg.applicationInfo.packageName)) {
				continue;
			}
			if (pkg.requestedPermissions != null
					&& pkg.requestedPermissions.length > 0) {
				for (String permission : pkg.requestedPermissions) {
					if (Manifest.permission.INTERNET.equals(permission)) {
						int uid = pkg.applicationInfo.uid;
						// Uids below 10000 lie below Android's first application uid, so the
						// search stops without adding the package.
						if (uid < 10000) {
							break;
						}
						traffic = TrafficStats.getUidRxBytes(uid)
								+ TrafficStats.getUidTxBytes(uid);
						if (traffic > 0) {
							brandApps.add(new AppInfo(pkg.applicationInfo
									.loadLabel(manager).toString(), traffic,
									pkg.applicationInfo.loadIcon(manager),
									pkg.applicationInfo.packageName));
						}
						// Stopping at the first INTERNET entry adds a package at most once.
						break;
					}
				}
			}
		}
		return brandApps;
	}
	/**
	 * Groups running processes by uid and resolves the first process name of each group as a
	 * package. It then sums the PSS of every process in the group, skips whitelisted names and
	 * uids below 10000, and keeps the ten largest by size.
	 */
	public static List<AppInfo> collectProcessApps(Context context) {
		// 用于存放本次所查询到的正在运行的第三方应用的信息
		List<AppInfo> trafficApps = new ArrayList<>();

		// 使用PackageManager获得一些应用信息，用于获取应用的名称和图标
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo info;

		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ProcessUtil.Process> processes = ProcessUtil.getRunningProcesses();
		// processes grouped by uid
		final SparseArray<List<ProcessUtil.Process>> pids = new SparseArray<>();
		for (int i = 0; i < processes.size(); i++) {
			final ProcessUtil.Process p = processes.get(i);
			// SparseArray returns null for a uid not seen yet, so a new list is created and put
			// back.
			List<ProcessUtil.Process> pros = pids.get(p.uid);
			if (pros == null) {
				pros = new ArrayList<>();
			}
			pros.add(p);
			pids.put(p.uid, pros);
		}
		for (int i = 0; i < pids.size(); i++) {
			try {
				int uid = pids.keyAt(i);
				List<ProcessUtil.Process> ps = pids.get(uid);
				final ProcessUtil.Process p = ps.get(0);
				String pName = p.getName();
				// A process name that is not an installed package name throws
				// NameNotFoundException, and the catch skips that whole uid group.
				info = pm.getApplicationInfo(pName, PackageManager.GET_META_DATA);
				if (whitelist.contains(pName)) {
					continue;
				}
				if(p.uid<10000){
					continue;
				}
				int[] pids2 = new int[ps.size()];
				for (int j = 0; j < ps.size(); j++) {
					pids2[j] = ps.get(j).pid;
				}
				// Example: processes of 20480 kB and 10240 kB total 30720 kB, stored as 31457280
				// bytes.
				int total = 0;
				for (Debug.MemoryInfo mi : am.getProcessMemoryInfo(pids2)) {
					total += mi.getTotalPss();
				}
				// PSS is in kB; the list shows bytes
				trafficApps.add(new AppInfo(info.loadLabel(pm).toString(), total * 1024L,
						info.loadIcon(pm), info.packageName));
			} catch (final PackageManager.NameNotFoundException e) {
				continue;
			}
		}

		// Largest size first, so the cut below keeps the biggest users.
		Collections.sort(trafficApps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo lhs, AppInfo rhs) {
				if (lhs.getSize() > rhs.getSize()) {
					return -1;
				} else if (lhs.getSize() < rhs.getSize()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		// Clearing the subList view removes the tail from trafficApps itself, so 14 entries become
		// indices 0 to 9.
		if (trafficApps.size() > 10) {
			trafficApps.subList(10, trafficApps.size()).clear();
		}
		return trafficApps;
	}

	public static long setTotalTraffic(long traffic) {
		totalTraffic = traffic;
		return traffic;
	}

	// Runs "am force-stop" through a root shell
	public static void execForceStop(final String packageName) {
		// only plain package names may reach the shell
		if (packageName == null || !packageName.matches("[A-Za-z0-9_.]+")) {
			return;
		}
		String command = "am force-stop " + packageName;
		Process suProcess = null;
		DataOutputStream os = null;
		try {
			// The command and then exit are written to an su shell, so waitFor returns once the
			// shell ends. Without su, exec throws IOException, which is printed, and the method
			// returns.
			suProcess = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(suProcess.getOutputStream());
			os.write(command.getBytes());
			os.writeBytes("\n");
			os.writeBytes("exit\n");
			os.flush();
			suProcess.waitFor();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		} catch (NullPointerException npe) {
			// A NullPointerException is also reported to Analytics under "forceStop".
			Analytics.getInstance().logException("forceStop", null);
			npe.printStackTrace();
		} finally {
			// The stream is closed and the process destroyed on every path, including after an
			// exception.
			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (suProcess != null) {
				suProcess.destroy();
			}
		}
	}

	public static void forceStop(final String packageName) {
			execForceStop(packageName);
	}

	/**
	 * With no baseline, it scans and reports the memory list. If the new network snapshot differs
	 * in length from the baseline, it rescans and reports that list. Otherwise each index whose
	 * names match gets fresh minus baseline, e.g. 8000 minus 5000 gives 3000. Entries with a
	 * positive delta are reported, and totalTraffic is set to their sum.
	 */
	public static void computeTrafficDelta(final Context context,
			final AppsCallback callback) {
		LogUtils.trace();
		Runnable generator = new Runnable() {

			@Override
			public void run() {
				List oldApps = getBoostApps();
				List<AppInfo> dataUsage = new ArrayList<AppInfo>();
				if (oldApps == null) {// 第一次加速
					oldApps = fetchBoostApps(context);
					callback.onResult(oldApps);
					return;
				}
				setFreshApps(listNetworkApps(context));
				if (getFreshApps().size() != getBoostApps().size()) {// 有新增app则重新扫描
					List apps = fetchBoostApps(context);
					callback.onResult(apps);
					Analytics.getInstance().logBoost(
							"getBoostData return 2", null);
					return;
				} else {
					long dTotal = 0;
					for (int i = 0; i < getFreshApps().size(); i++) {
						// Entries pair by position only; an index whose names differ is left out
						// of the result.
						if (((AppInfo) getFreshApps().get(i)).getName()
								.equals(((AppInfo) getBoostApps().get(i)).getName())) {
							long dTraffic = ((AppInfo) getFreshApps().get(i)).getSize()
									- ((AppInfo) getBoostApps().get(i)).getSize();
							((AppInfo) getFreshApps().get(i)).setSize(dTraffic);
							if (dTraffic > 0) {
								dataUsage.add((AppInfo) getFreshApps().get(i));
								dTotal += dTraffic;
							}
						}
					}
					setTotalTraffic(dTotal);
					callback.onResult(dataUsage);
				}
			}
		};
		ThreadRunner.execute(generator);
	}

	/**
	 * Returns the selected share of totalTraffic as an integer percent (30 of 120 gives 25). It
	 * returns 100 when apps is null or BoostActivity.useFirstHeader is false, and 0 when
	 * totalTraffic is 0. Stopping runs later in a Runnable handed to ThreadRunner.
	 */
	public static int killAppsAndGetPercent(final Context context,
			final List<AppInfo> apps) {
		if (apps == null) {
			Analytics.getInstance().logException("NullPointerException",
					"apps == null");
			return 100;
		}
		int percent = 0;
		long m = 0;
		for (int i = 0; i < apps.size(); i++) {
			final AppInfo appInfo = apps.get(i);
			if (appInfo.isSelected()) {
				m += apps.get(i).getTraffic();
			}
		}
		if (totalTraffic != 0) {
			percent = (int) (m * 100 / totalTraffic);
		}
		final Runnable killer = new Runnable() {

			@Override
			public void run() {
				// Without KILL_BACKGROUND_PROCESSES nothing is stopped, not even by the root
				// force-stop, though the percent was already returned.
				if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.KILL_BACKGROUND_PROCESSES) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				ActivityManager activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				for (AppInfo info : apps) {
					if (info.isSelected()) {
						// Each selected package gets both the platform background kill and the
						// root force-stop.
						activityManager.killBackgroundProcesses(info.getPackageName());
						forceStop(info.getPackageName());
					}
				}
			}
		};
		ThreadRunner.execute(killer);
		return BoostActivity.useFirstHeader ? percent : 100;
	}

	/**
	 * Receives the list a scan produces; each path of computeTrafficDelta calls it once and then
	 * returns.
	 */
	public interface AppsCallback {
		public void onResult(List<AppInfo> apps);
	}
}
