/*
 * Measures per-app mobile data use by saving each app's cumulative byte counter as a baseline when
 * mobile data starts, then on update or end adding the difference to the usage already saved for
 * that day and storing the list by date. It also keeps device-wide counter snapshots for the
 * current month in memory and in TrafficDbHelper. Broadcasts post START_COUNT, UPDATE and
 * END_COUNT, and a daily alarm settles the previous day. Most work runs on one single-thread
 * executor, so queued tasks run in order. The singleton must come from getInstance, which runs
 * init to register the receiver, open the store and schedule the midnight alarm.
 */
package com.melrilin.punch.wifimaster.traffic;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.LogUtils;
import com.melrilin.punch.wifimaster.utils.PackageHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrafficManager {
    /**
     * START_COUNT opens a baseline, UPDATE settles and keeps counting from the new counters,
     * END_COUNT settles and closes the baseline.
     */
    public enum TRAFFIC_TYPE {
        START_COUNT, UPDATE, END_COUNT
    }

    public static TrafficManager instance;
    public BroadcastReceiver receiver;

    public TrafficDbHelper store;
    public Context context;
    public TrafficListener listener;

    /**
     * This month's snapshots; null until the load queued by refreshTraffic has run, and
     * recordSnapshot only appends when it is non-null.
     */
    public List<TrafficSnapshot> snapshots;
    /**
     * Open baseline of per-app counters; null means no counting session, which makes settleTraffic
     * a no-op and lets captureStartTraffic open a new one.
     */
    public List<AppTrafficInfo> startTrafficList;
    public ExecutorService executor;

    public TrafficManager(Context context) {
        // The singleton keeps the application context, not the context that was passed in.
        this.context = context.getApplicationContext();
        executor = Executors.newSingleThreadExecutor();
    }

    public static TrafficManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficManager(context);
            instance.init();
        }

        return instance;
    }

    /**
     * Opens a session: current counters become the baseline, and each app's usage is seeded from
     * today's saved usage so settlement adds on top. An app with 5 MB saved today and a counter at
     * 100 MB ends with 8 MB once the counter reaches 103 MB.
     */
    public void captureStartTraffic() {
        LogUtils.debug();
        // Returns when a baseline already exists, so an open session is never reset.
        if (startTrafficList != null) {
            LogUtils.error("null mStartTrafficList");
            return;
        }

        List<AppTrafficInfo> apps = collectInternetApps();

        List<AppTrafficInfo> savedTraffic = store.loadDailyTraffic(new Date());

        // Matching is by package name; apps with no saved entry keep usage 0.
        if (savedTraffic.size() > 0) {
            for (AppTrafficInfo app : apps) {
                Iterator<AppTrafficInfo> it = savedTraffic.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    AppTrafficInfo saved = it.next();
                    if (app.getPackageName().equals(saved.getPackageName())) {
                        app.setUsageBytes(saved.getUsageBytes());
                        break;
                    }
                }
            }
        }
        startTrafficList = apps;
    }

    public void execute(final Runnable task) {
        if (this.executor != null) {
            this.executor.execute(task);
        }
    }

    /**
     * Queued on the executor. If the first stored snapshot's month differs from the current month,
     * both the in-memory list and the stored totals are cleared first; a first snapshot in March
     * seen in April starts a fresh list. The snapshot is saved to the store even while the list is
     * not yet loaded.
     */
    public void recordSnapshot(final TrafficSnapshot snapshot) {
        execute(new Runnable() {
            @Override
            public void run() {
                if (TrafficManager.this.snapshots != null && TrafficManager.this.snapshots.size() > 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(TrafficManager.this.snapshots.get(0).getTimestamp());
                    int oldMonth = cal.get(Calendar.MONTH);

                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());

                    if (cal.get(Calendar.MONTH) != oldMonth) {
                        TrafficManager.this.snapshots.clear();
                        TrafficManager.this.store.clearOldTotals();
                    }
                }

                if (TrafficManager.this.snapshots != null) {
                    TrafficManager.this.snapshots.add(snapshot);
                }
                TrafficManager.this.store.saveTotal(snapshot);
            }
        });
    }

    public void init() {
        if (receiver != null) {
            return;
        }
        // setup receiver
        // Keeps the receiver that was actually registered, so the early return above prevents a
        // second registration.
        receiver = TrafficBroadCastReceiver.register(context);

        store = new TrafficDbHelper(context);

        // load old data
        execute(new Runnable() {
            @Override
            public void run() {
                // refreshTraffic queues one more task, so the totals load runs after the
                // START_COUNT task queued below.
                refreshTraffic();
            }
        });

        if (isMobileConnected()) {
            postTrafficType(TRAFFIC_TYPE.START_COUNT);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Adding to DAY_OF_WEEK moves the date by one day, so 15:30 on the 10th becomes 00:00 on
        // the 11th.
        cal.add(Calendar.DAY_OF_WEEK, 1);

        TrafficBroadCastReceiver.scheduleAlarm(context, "com.wifi.easy.v.end_day_count",
                cal.getTimeInMillis());
    }

    /**
     * Checks only the active network's type, not whether it is connected.
     */
    public boolean isMobileConnected() {
        NetworkInfo networkInfo =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();

        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Runs on the calling thread; postTrafficType is the path that queues it on the executor.
     */
    public void handleTrafficType(TRAFFIC_TYPE type) {
        LogUtils.debug("traffic type: " + type);
        switch (type) {
            case START_COUNT:
                captureStartTraffic();
                break;

            case END_COUNT:
                settleTraffic(new Date(), true);
                break;

            case UPDATE:
                settleTraffic(new Date(), false);
                break;
        }
    }

    /**
     * Fills up to three icons from the first entries in the list's order, leaving null slots when
     * fewer apps have usage; the byte total covers the whole list.
     */
    public void notifyListenerTopApps() {
        List<AppTrafficInfo> list = getTrafficList(new Date());
        Drawable[] icons = new Drawable[3];
        int i = 0;
        for (int position = 0; position < list.size() && i < icons.length; position++) {
            icons[i] = list.get(position).getIcon();
            i++;
        }
        if (this.listener != null) {
            this.listener.onTopAppsTraffic(totalBytes(list), icons);
        }
    }

    /**
     * Returns true without saving when no session is open; otherwise returns the store's save
     * result. An app with a baseline counter of 100, a current counter of 130 and earlier usage of
     * 20 gets usage 50. Apps with no baseline entry keep usage 0.
     */
    public boolean settleTraffic(Date date, boolean endOfDay) {
        if (startTrafficList == null) {
            return true;
        }

        // traffic recorded after interval, cost_bytes = end_bytes - start_bytes
        List<AppTrafficInfo> apps = collectInternetApps();

        for (AppTrafficInfo app : apps) {
            for (AppTrafficInfo start : startTrafficList) {
                if (app.getPackageName().equals(start.getPackageName())) {
                    long costBytes = app.getTotalBytes() - start.getTotalBytes();

                    // A negative difference is logged but still added to the usage.
                    if (costBytes < 0) {
                        Analytics.getInstance().logDailyTraffic("Exception",
                                "costBytes: " + costBytes + ", package: " + app.getPackageName());
                    }
                    app.setUsageBytes(costBytes + start.getUsageBytes());
                    break;
                }
            }
        }

        // The settled list becomes the next baseline when staying open; its usage already includes
        // earlier bytes, so the next settlement only adds bytes counted since now.
        if (endOfDay) {
            startTrafficList = null;
        } else {
            startTrafficList = apps;
        }
        return store.saveDailyTraffic(apps, date);
    }

    public void postTrafficType(final TRAFFIC_TYPE type) {
        execute(new Runnable() {
            public void run() {
                TrafficManager.this.handleTrafficType(type);
            }
        });
    }

    /**
     * With no active network the type is -1 and the state UNKNOWN; the boot time is derived the
     * same way as in the receiver.
     */
    public TrafficSnapshot createSnapshot() {
        NetworkInfo networkInfo =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
        int type = -1;
        NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
        if (networkInfo != null) {
            type = networkInfo.getType();
            state = networkInfo.getState();
        }

        Calendar cal = Calendar.getInstance();
        long now = System.currentTimeMillis();
        cal.setTimeInMillis(now - SystemClock.elapsedRealtime());
        return new TrafficSnapshot(type, state.name(),
                TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes(),
                TrafficStats.getMobileRxBytes(), TrafficStats.getMobileTxBytes(),
                cal.getTimeInMillis(), now);
    }

    /**
     * Settles synchronously on the calling thread before reading, keeping the session open.
     */
    public List<AppTrafficInfo> getTrafficList(Date date) {
        if (isMobileConnected()) {
            // force update
            handleTrafficType(TRAFFIC_TYPE.UPDATE);
        }
        return collectAppTraffic(date);
    }

    /**
     * Keeps only other packages that request INTERNET and have a counter above zero, each with
     * label, icon and cumulative counter; usage is left at 0.
     */
    public List<AppTrafficInfo> collectInternetApps() {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = PackageHelper.getInstalledPackages(context, PackageManager.GET_PERMISSIONS);
        List<AppTrafficInfo> result = new ArrayList<>();
        for (PackageInfo packageInfo : packages) {
            if (context.getPackageName().equals(packageInfo.applicationInfo.packageName)) {
                LogUtils.debug("ignore self package.");
                continue;
            }

            String[] permissions = packageInfo.requestedPermissions;
            if (permissions == null) {
                continue;
            }

            if (permissions.length <= 0) {
                continue;
            }

            for (String permission : packageInfo.requestedPermissions) {
                if ("android.permission.INTERNET".equals(permission)) {
                    long traffic = getUidBytes(packageInfo.applicationInfo.uid);

                    if (traffic > 0) {
                        AppTrafficInfo info = new AppTrafficInfo(packageInfo.packageName);
                        info.setLabel(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                        info.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                        info.setTotalBytes(traffic);
                        result.add(info);
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Sums tcp_rcv and tcp_snd from the uid's directory under /proc/uid_stat, so contents 1200 and
     * 300 give 1500. A uid with no directory gives 0. If the directory cannot be listed (File.list
     * returns null) or a value fails to parse, the outer catch returns TrafficStats receive plus
     * transmit bytes instead.
     */
    public long getUidBytes(int uid) {
        long tcpRcv = 0L;
        long tcpSnd = 0L;
        try {
            File uidStatDir = new File("/proc/uid_stat/");
            String[] uids = uidStatDir.list();
            boolean isUidExist = Arrays.asList(uids).contains(String.valueOf(uid));
            if (!isUidExist) {
                return 0L;
            } else {
                File uidDir = new File("/proc/uid_stat/" + uid);
                File rcvFile = new File(uidDir, "tcp_rcv");
                File sndFile = new File(uidDir, "tcp_snd");
                BufferedReader rcvReader = null;
                BufferedReader sndReader = null;

                try {
                    rcvReader = new BufferedReader(new FileReader(rcvFile));
                    sndReader = new BufferedReader(new FileReader(sndFile));
                    String rcvLine = rcvReader.readLine();
                    // An empty file counts as 0.
                    if (rcvLine == null) {
                        rcvLine = "0";
                    }
                    tcpRcv = Long.parseLong(rcvLine);
                    String sndLine = sndReader.readLine();
                    if (sndLine == null) {
                        sndLine = "0";
                    }
                    tcpSnd = Long.parseLong(sndLine);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (rcvReader != null) rcvReader.close();
                        if (sndReader != null) sndReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        }
        return tcpRcv + tcpSnd;
    }

    /**
     * Loads the saved list for the date, drops entries with no usage, and fills icon and label
     * from the package manager.
     */
    public List<AppTrafficInfo> collectAppTraffic(Date date) {
        List<AppTrafficInfo> traffic = store.loadDailyTraffic(date);
        PackageManager pm = context.getPackageManager();
        ArrayList<AppTrafficInfo> trafficList = new ArrayList<>();
        for (AppTrafficInfo info : traffic) {
            if (info.getUsageBytes() <= 0) {
                continue;
            }

            // The entry is added before the lookup, so an uninstalled package still appears, with
            // the default icon and the label "invalid".
            trafficList.add(info);

            try {
                PackageInfo packageInfo = pm.getPackageInfo(info.getPackageName(), 0);
                info.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                info.setLabel(packageInfo.applicationInfo.loadLabel(pm).toString());
            } catch (PackageManager.NameNotFoundException e) {
                info.setIcon(pm.getDefaultActivityIcon());
                info.setLabel("invalid");
                LogUtils.error("", "NameNotFoundException " + info.getPackageName());
            }
        }

        return trafficList;
    }

    /**
     * Run from the midnight alarm: the open session is saved under yesterday's date and a new
     * baseline is opened for today. When mobile data is not active nothing is done, since
     * END_COUNT already closed the session.
     */
    public void finishPreviousDay() {
        // settle the traffic of the previous day
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_WEEK, -1);

        if (isMobileConnected()) {
            settleTraffic(cal.getTime(), true);
            captureStartTraffic();
        }
    }

    /**
     * Queues a task that drops old totals and then loads the remaining ones as the in-memory
     * snapshot list.
     */
    public void refreshTraffic() {
        execute(new Runnable() {
            public void run() {
                TrafficManager.this.store.clearOldTotals();
                TrafficManager.this.snapshots = TrafficManager.this.store.loadTotals();
            }
        });
    }

    public List<Date> getRecordDates() {
        return store.loadDailyDates();
    }

    /**
     * Sums usageBytes, so entries of 100, 200 and 300 give 600; null or empty gives 0.
     */
    public static long totalBytes(List<AppTrafficInfo> list) {
        long ret = 0;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (AppTrafficInfo appTrafficInfo : list) {
            ret += appTrafficInfo.getUsageBytes();
        }
        return ret;
    }

    public static boolean hasUsageAccess(Context context) {
        // Below Android M no check is made and access is reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
        }

        return true;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void openUsageSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    public static void requestPhoneStatePermission(Fragment fragment) {
        // The result is delivered to the fragment's permission-result callback with request code
        // 11.
        fragment.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
    }
}
