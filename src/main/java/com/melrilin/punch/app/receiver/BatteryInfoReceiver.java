package com.melrilin.punch.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mars.charge.power.rich.common.battery.BatteryInfo;
import com.mars.charge.power.rich.common.battery.BatteryPlugEvent;
import com.mars.charge.power.rich.common.battery.BatteryUpdateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands each battery change to BatteryInfo and tells the screens: BatteryUpdateEvent on every
 * change, BatteryPlugEvent when charging starts.
 */
public class BatteryInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        // This must be read before update, or a plug-in could never be seen as a change from not
        // charging.
        boolean wasCharging = BatteryInfo.getInstance().isCharging();
        BatteryInfo.getInstance().update(intent);
        EventBus.getDefault().post(new BatteryUpdateEvent());
        if (!wasCharging && BatteryInfo.getInstance().isCharging()) {
            // This is posted only on a change from not charging to charging, and always after the
            // update event.
            EventBus.getDefault().post(new BatteryPlugEvent());
        }
    }
}
