package com.melrilin.punch.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.wifi.easy.v.R;

/**
 * Puts a service in the foreground under a quiet notification with the app's name.
 */
public class ForegroundNotifications {
    public static void start(Service service, String channelId, int notificationId, int smallIcon) {
        // Notification channels exist only from Android O. Creating a channel with an existing id
        // keeps that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(service.getString(R.string.app_name))
                .build();
        service.startForeground(notificationId, notification);
    }
}
