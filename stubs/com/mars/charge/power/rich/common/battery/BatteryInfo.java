package com.mars.charge.power.rich.common.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Stand-in for the charge SDK's battery state (not served), read from the system's
 * ACTION_BATTERY_CHANGED broadcast: the sticky one at init, then each one handed to update().
 */
public class BatteryInfo {
    private static final BatteryInfo INSTANCE = new BatteryInfo();
    private int status = BatteryManager.BATTERY_STATUS_UNKNOWN;

    public static BatteryInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Intent sticky = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    public void update(Intent intent) {
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    public boolean isCharging() {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
