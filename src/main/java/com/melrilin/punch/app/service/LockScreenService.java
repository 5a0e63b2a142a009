package com.melrilin.punch.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melrilin.punch.app.utils.ForegroundNotifications;
import com.wifi.easy.v.R;

/**
 * Foreground service started with the app, so that the app keeps running in the background.
 */
public class LockScreenService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        ForegroundNotifications.start(this, "lock_screen", 1001, R.drawable.ic_launcher);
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
