package com.melrilin.punch.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.mars.charge.power.rich.common.battery.BatteryInfo;
import com.wifi.easy.v.R;

import java.util.Locale;

/**
 * Shown when the charger is plugged in: the battery's level, temperature, voltage and health.
 */
public class ChargeDoctorDialog extends AlertDialog {
    public ChargeDoctorDialog(Activity activity, boolean cancelable) {
        super(activity);
        setCancelable(cancelable);
        setTitle("充电医生");
        setButton(BUTTON_POSITIVE, activity.getString(R.string.message_done), (dialog, which) -> dismiss());
    }

    /**
     * Does nothing for a null or finishing activity; otherwise it reads the battery fresh just
     * before showing.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        refresh(activity);
        show();
    }

    /** Reads the battery again. */
    public void refresh(Activity activity) {
        BatteryInfo battery = BatteryInfo.getInstance();
        // Temperature is divided by 10 and voltage by 1000, so 365 shows as 36.5 and 4200 as 4.20.
        setMessage(String.format(Locale.getDefault(), "电量 %s\n温度 %.1f ℃\n电压 %.2f V\n健康 %s",
                battery.getPercentText(), battery.getTemperature() / 10f, battery.getVoltage() / 1000f,
                battery.getHealthText()));
    }
}
