package com.melrilin.punch.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.melrilin.punch.app.osne.LockScreenActivity;
import com.melrilin.punch.app.utils.ForegroundNotifications;
import com.wifi.easy.v.R;

/**
 * Foreground service started with the app: when the screen turns on it shows the lock screen,
 * as far as the lock screen's gate allows.
 */
public class LockScreenService extends Service {
    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LockScreenActivity.shouldShowChip()) {
                LockScreenActivity.start(context);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground rejects notification id 0, so this id must stay non-zero.
        ForegroundNotifications.start(this, "lock_screen", 1001, R.drawable.ic_launcher);
        // Screen-on broadcasts reach only receivers registered at runtime, so this cannot move to
        // the manifest. It is paired with the unregister in onDestroy.
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill the system restarts the service, with a null intent, and onCreate registers
        // the receiver again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
