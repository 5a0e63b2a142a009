/*
 * Runs as a sticky foreground service that listens for the library's free access point found and
 * lost broadcasts. A found broadcast stores the access point info from its extra and turns it into
 * a custom ongoing notification whose connect button and body both open ConnectingActivity with
 * that info. A lost broadcast takes the service out of the foreground. The receiver is registered
 * in onCreate and unregistered in onDestroy, and apInfo and remoteViews carry over between
 * broadcasts.
 */
package com.melrilin.punch.wifimaster.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melrilin.punch.wifimaster.activity.ConnectingActivity;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.LogUtils;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.melnovio.speedwifilibrary.constants.ConstantKeys;
import com.melrilin.punch.app.utils.ForegroundNotifications;
import com.wifi.easy.v.R;

public class WifiFreeAPNotificationService extends Service {

    public Context context;
    public SpeedWiFiAccessPointInfo apInfo;
    public RemoteViews remoteViews;

    public IntentFilter filter;
    public BroadcastReceiver receiver;

    @Override
    public void onCreate() {
        LogUtils.log("WifiFreeAPNotificationService", "onCreate");
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a service started with startForegroundService must enter the
            // foreground quickly, so a placeholder notification under id 5 is posted right away,
            // in the channel that the free AP notification uses too.
            ForegroundNotifications.start(this, "free_ap", 5, R.drawable.wfsdk_ic_48);
        }

        context = this;

        filter = new IntentFilter();
        // The action strings come from the library's ConstantKeys and are compared by value in the
        // receiver, so both places must use the same getters.
        filter.addAction(ConstantKeys.getActionFreeAccessPointFound());
        filter.addAction(ConstantKeys.getActionFreeAccessPointLost());

        // BroadcastReceiver resolves to this package's own subclass, since
        // android.content.BroadcastReceiver is not imported; overriding onReceive means the
        // parent's start-up logic does not run for these broadcasts.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().contentEquals(ConstantKeys.getActionFreeAccessPointFound())) {
                    // Rebroadcasts the notification-handled action before handling the extra.
                    sendBroadcast(new Intent(ConstantKeys.getActionNotificationHandled()));
                    // Without the extra, apInfo keeps the value from an earlier broadcast, so the
                    // notification is rebuilt for the previously found access point; a failed cast
                    // leaves it null and no notification is shown.
                    if (intent.hasExtra("intent_extra_accesspoint_info")) {
                        try {
                            apInfo = (SpeedWiFiAccessPointInfo) intent.getSerializableExtra("intent_extra_accesspoint_info");
                        } catch (Exception e) {
                            e.printStackTrace();
                            apInfo = null;
                        }
                    }
                    showConnectNotification();
                } else if (intent.getAction().contentEquals(ConstantKeys.getActionFreeAccessPointLost())) {
                    // Passing true also removes the notification that startForeground posted.
                    stopForeground(true);
                }
            }
        };

        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and registers a fresh receiver.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pair with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    public void showConnectNotification() {
        if (apInfo == null) {
            return;
        }

        Analytics.getInstance().logFreeApNotification(apInfo.getSSID());

        Intent intent = new Intent(context, ConnectingActivity.class);
        intent.putExtra("intent_extra_accesspoint_info", apInfo);
        // The RemoteViews is built once and then reused, so each later broadcast only updates its
        // texts and click target.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.wfsdk_freeap_notification);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the most recently found access point.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.wfsdk_connect, pendingIntent);
        try {
            String title = getString(R.string.wfsdk_free_ap_notification, apInfo.getSSID());
            String desc = getString(R.string.wifi_notification_found_content);
            remoteViews.setTextViewText(R.id.rcmd_notif_title, title);
            remoteViews.setTextViewText(R.id.rcmd_notif_desc, desc);

            Notification notification = new NotificationCompat.Builder(context, "free_ap")
                    .setSmallIcon(R.drawable.wfsdk_ic_48)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setContent(remoteViews)
                    .setOnlyAlertOnce(false)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();

            // Calling this again for each found access point reuses id 2, so the existing
            // notification is updated instead of a second one being added.
            startForeground(2, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
