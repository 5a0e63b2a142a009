package com.melrilin.punch.wifimaster.startUp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melrilin.punch.app.utils.ForegroundNotifications;
import com.melrilin.punch.wifimaster.traffic.TrafficManager;
import com.melrilin.punch.wifimaster.utils.BoostUtils;
import com.wifi.easy.v.R;

/**
 * Foreground service that starts the Wi-Fi tools' background parts: the traffic recorder and
 * the boost whitelist with its traffic baseline.
 */
public class StartUpService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // Called first, so the service is in the foreground before the start-up work below runs.
        ForegroundNotifications.start(this, "wifi_tools", 1002, R.drawable.wfsdk_ic_48);
        // Called for its effect of creating the recorder; the instance is not kept here.
        TrafficManager.getInstance(this);
        BoostUtils.initWhitelist(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system recreates a killed service and onCreate runs again. The
        // intent may then be null, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
