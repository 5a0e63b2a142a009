/*
 * Listens for screen-off, shutdown, connectivity changes and two custom daily alarm actions, and
 * turns each into work on TrafficManager. Connectivity changes update the notification and speed
 * window when the active network switches, store a device-wide counter snapshot, and open or close
 * a mobile counting session. The end-of-day alarm stores a snapshot and then settles the day; the
 * notify alarm reports the top apps to the listener. lastNetworkInfo is shared static state seeded
 * at registration and compared on each connectivity change.
 */
package com.melrilin.punch.wifimaster.traffic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.melrilin.punch.wifimaster.notification.SpeedFloatWindow;
import com.melrilin.punch.wifimaster.notification.WifiNotifier;
import com.melrilin.punch.wifimaster.service.BroadcastReceiver;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.LogUtils;

import java.util.Calendar;
import java.util.Date;

public class TrafficBroadCastReceiver extends BroadcastReceiver {

    /**
     * The end-of-day notify action is added separately in register, so it is not part of this
     * list.
     */
    public static final String[] monitoredActions = {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SHUTDOWN,
            ConnectivityManager.CONNECTIVITY_ACTION, "com.wifi.easy.v.end_day_count"};
    /**
     * The active network last seen, used to detect a switch; it is only replaced inside the switch
     * branch of onReceive.
     */
    public static NetworkInfo lastNetworkInfo;

    /**
     * Registers a new receiver for the monitored actions plus the notify action and records the
     * current active network as the starting point; the caller must keep the returned receiver, as
     * TrafficManager.init does.
     */
    public static BroadcastReceiver register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wifi.easy.v.end_day_notify");

        for (String action : monitoredActions) {
            filter.addAction(action);
        }

        TrafficBroadCastReceiver receiver = new TrafficBroadCastReceiver();
        context.registerReceiver(receiver, filter);

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        lastNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return receiver;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // The snapshot is queued before the settlement task on TrafficManager's single-thread
        // executor, so the day's totals are saved before finishPreviousDay runs.
        if (action.equals("com.wifi.easy.v.end_day_count")) {
            TrafficSnapshot snapshot = TrafficManager.getInstance(context).createSnapshot();
            TrafficManager.getInstance(context).recordSnapshot(snapshot);
            TrafficManager.getInstance(context).execute(new Runnable() {
                @Override
                public void run() {
                    TrafficManager.getInstance(context).finishPreviousDay();
                }
            });
            return;
        }

        if (action.equals("com.wifi.easy.v.end_day_notify")) {
            TrafficManager.getInstance(context).execute(new Runnable() {
                @Override
                public void run() {
                    TrafficManager.getInstance(context).notifyListenerTopApps();
                }
            });
            return;
        }

        // Only a snapshot is recorded here; no traffic session is settled on shutdown.
        if (action.equals(Intent.ACTION_SHUTDOWN)) {
            TrafficSnapshot snapshot = TrafficManager.getInstance(context).createSnapshot();
            TrafficManager.getInstance(context).recordSnapshot(snapshot);
            return;
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            try {
                // If the extras or the network info extra are missing, the resulting exception is
                // caught below, so no snapshot is stored but the session is still started or ended
                // after the try.
                NetworkInfo networkInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo currentNetwork = connectivityManager.getActiveNetworkInfo();

                WifiNotifier.getInstance().updateFeatureNotification(currentNetwork);

                // react when the active network has switched
                if (currentNetwork != null || lastNetworkInfo != null) {
                    // A switch is taken when the network appears or disappears (either side null),
                    // or when the new network is connected with a different type, for example
                    // going from Wi-Fi to mobile.
                    if (currentNetwork == null || lastNetworkInfo == null ||
                            (currentNetwork.getState() == NetworkInfo.State.CONNECTED &&
                                    currentNetwork.getType() != lastNetworkInfo.getType())) {

                        lastNetworkInfo = currentNetwork;
                        SpeedFloatWindow.getInstance().updateIcon(currentNetwork, true);
                        WifiNotifier.getInstance().onWifiConnected(currentNetwork);
                    }
                }

                Calendar cal = Calendar.getInstance();
                long now = System.currentTimeMillis();
                // Wall-clock time minus time since boot gives the boot time: at 10:00 with 2 hours
                // of uptime the stored value is 08:00.
                cal.setTimeInMillis(now - SystemClock.elapsedRealtime());
                TrafficSnapshot snapshot = new TrafficSnapshot(networkInfo.getType(),
                        networkInfo.getState().name(),
                        TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes(),
                        TrafficStats.getMobileRxBytes(), TrafficStats.getMobileTxBytes(),
                        cal.getTimeInMillis(), now);

                TrafficManager.getInstance(context).recordSnapshot(snapshot);
            } catch (Exception e) {
                Analytics.getInstance().logException("CONNECTIVITY_ACTION", "get null networkInfo: " + e.toString());
                LogUtils.error(e.toString());
            }

            // Runs even after a failure above: on mobile a counting session is opened (a no-op if
            // one is open), otherwise the open session is settled and closed.
            if (TrafficManager.getInstance(context).isMobileConnected()) {
                TrafficManager.getInstance(context).postTrafficType(TrafficManager.TRAFFIC_TYPE.START_COUNT);
            } else {
                TrafficManager.getInstance(context).postTrafficType(TrafficManager.TRAFFIC_TYPE.END_COUNT);
            }
            return;
        }

        // Remaining actions, such as screen off, only settle the open session, and only while
        // mobile data is the active network.
        if (TrafficManager.getInstance(context).isMobileConnected()) {
            TrafficManager.getInstance(context).postTrafficType(TrafficManager.TRAFFIC_TYPE.UPDATE);
        }
    }

    /**
     * Sets a daily repeating RTC_WAKEUP alarm that broadcasts the given action to this receiver
     * class starting at trigger. Intents that differ only in action map to different
     * PendingIntents, while scheduling the same action again replaces the earlier alarm.
     */
    public static void scheduleAlarm(Context context, String action, long trigger) {
        LogUtils.debug("action: " + action + ", trigger at " + new Date(trigger));
        Intent intent = new Intent(context, TrafficBroadCastReceiver.class);
        intent.setAction(action);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigger,
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }
}
