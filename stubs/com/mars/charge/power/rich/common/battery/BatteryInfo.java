package com.mars.charge.power.rich.common.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the charge SDK's battery state (not served), read from the system's
 * ACTION_BATTERY_CHANGED broadcast: the sticky one at init and at startMonitoring, then each one
 * handed to update(). The remaining time is an estimate: the system's time to full while
 * charging (else 2 minutes a percent), 6 minutes a percent on battery.
 */
public class BatteryInfo {
    private static final BatteryInfo INSTANCE = new BatteryInfo();
    private Context context;
    private int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private int level;
    private int temperature;
    private int voltage;
    private int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;

    public static BatteryInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        readSticky();
    }

    private void readSticky() {
        Intent sticky = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    public void update(Intent intent) {
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
    }

    /** Reads the current state and tells the screens; later changes come from the app's receiver. */
    public void startMonitoring() {
        if (context != null) {
            readSticky();
        }
        EventBus.getDefault().post(new BatteryUpdateEvent());
    }

    /** The app's receiver lives as long as the process, so there is nothing to release. */
    public void stopMonitoring() {
    }

    public boolean isCharging() {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public int getLevel() {
        return level;
    }

    /** In tenths of a degree Celsius. */
    public float getTemperature() {
        return temperature;
    }

    /** In mV. */
    public int getVoltage() {
        return voltage;
    }

    public String getPercentText() {
        return level + "%";
    }

    /** Full capacity in mAh, from the charge counter and the level; 0 when the device does not tell. */
    public int getCapacity() {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int chargeMicroAh = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        if (chargeMicroAh <= 0 || level <= 0) {
            return 0;
        }
        return (int) (chargeMicroAh / 10L / level);
    }

    public int getRemainingMinutes() {
        if (!isCharging()) {
            return level * 6;
        }
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        long millis = manager.computeChargeTimeRemaining();
        return millis >= 0 ? (int) (millis / 60000) : (100 - level) * 2;
    }

    public String getHealthText() {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "良好";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "过热";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "过冷";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "损坏";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "电压过高";
            default:
                return "未知";
        }
    }
}
