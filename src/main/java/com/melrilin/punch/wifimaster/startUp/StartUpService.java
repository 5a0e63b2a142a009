package com.melrilin.punch.wifimaster.startUp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.melrilin.punch.wifimaster.traffic.TrafficManager;
import com.melrilin.punch.wifimaster.utils.BoostUtils;
import com.wifi.easy.v.R;

/**
 * Foreground service that starts the Wi-Fi tools' background parts: the traffic recorder and
 * the boost whitelist with its traffic baseline.
 */
public class StartUpService extends Service {
    private static final String CHANNEL_ID = "wifi_tools";
    private static final int NOTIFICATION_ID = 1002;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.wfsdk_ic_48)
                .setContentTitle(getString(R.string.app_name))
                .build();
        startForeground(NOTIFICATION_ID, notification);
        TrafficManager.getInstance(this);
        BoostUtils.initWhitelist(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
