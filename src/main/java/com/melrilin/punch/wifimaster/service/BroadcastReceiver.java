/*
 * Reacts to every broadcast, whatever its action, by starting StartUpService and then showing the
 * speed float window when DeviceSettings.isShowFloating() is true and isReady() is false; any
 * Exception thrown along the way is caught and dropped.
 */
package com.melrilin.punch.wifimaster.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melrilin.punch.wifimaster.notification.SpeedFloatWindow;
import com.melrilin.punch.wifimaster.startUp.StartUpService;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;

public class BroadcastReceiver extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (context != null) {
                // Android O restricts starting services from the background, so the foreground
                // variant is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, StartUpService.class));
                } else {
                    context.startService(new Intent(context, StartUpService.class));
                }
            }

            if (DeviceSettings.isShowFloating() && !DeviceSettings.isReady())
                SpeedFloatWindow.getInstance().show();
        } catch (Exception e) {
        }
    }
}
