package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.market.MarketChargeFragment;
import com.melrilin.punch.app.utils.AppSignUtils;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.view.WaveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryTabTest {

    /**
     * The charge counter is in µAh, at 40,000 per percent. At 90% that is 3,600,000 µAh, and the
     * tab works out a full capacity of 4000 mAh. The broadcast is sticky, so receivers registered
     * after it still get it.
     */
    static void battery(int status, int level) {
        Context app = RuntimeEnvironment.getApplication();
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, level * 40_000);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        // Two seconds of main-looper time let the delayed UI updates after the broadcast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(MainActivity activity, int id) {
        // the home tab has a charging_battery_status_tv too
        View market = activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MarketChargeFragment).findFirst().get().getView();
        return ((TextView) market.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryTabFollowsTheBattery() {
        // An old date with nonzero counters makes opening the tab count as a new day, and the
        // counters reset.
        SpUtils.putString("sp_float_coin_date", "20000101");
        SpUtils.putInt("sp_has_get_float_count", 2);
        SpUtils.putInt("sp_sign_in_less_count_every_day", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_btn_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a new day resets the counters", 0, SpUtils.getInt("sp_has_get_float_count", -1));
        assertEquals(DateUtils.format(DateUtils.DAY_FORMAT), SpUtils.getString("sp_float_coin_date", ""));
        assertEquals(0, SpUtils.getInt("sp_sign_in_less_count_every_day", -1));
        WaveView wave = activity.findViewById(R.id.battery_progress_view);

        for (int level : new int[]{15, 50, 90}) {
            battery(BatteryManager.BATTERY_STATUS_DISCHARGING, level);
            assertEquals("未在充电", text(activity, R.id.charging_battery_status_tv));
            assertEquals(level + "%", text(activity, R.id.battery_txt_view));
            // The water level is the percentage over 100, e.g. 50 gives 0.5.
            assertEquals(level / 100f, wave.getWaterLevelRatio(), 0.001f);
            assertEquals(View.VISIBLE, wave.getVisibility());
        }
        // The extras use Android's units: 315 tenths of a degree is 31.5 ℃, and 3850 mV is 3.85 V.
        assertEquals("31.5 ℃", text(activity, R.id.market_charging_temperature));
        assertEquals("4000 mAh", text(activity, R.id.market_charging_total_quantity));
        assertEquals("90%", text(activity, R.id.market_charging_quantity_percent));
        assertEquals("3.85 V", text(activity, R.id.market_charging_voltage));
        // This is 540 minutes in formatDuration's format.
        assertEquals("9小时0分钟", text(activity, R.id.market_charging_least_time));
        assertEquals("良好", text(activity, R.id.market_charging_health));

        battery(BatteryManager.BATTERY_STATUS_CHARGING, 60);
        assertEquals("正在充电", text(activity, R.id.charging_battery_status_tv));
        assertEquals(View.GONE, wave.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.battery_light_view).getVisibility());
    }

    @Test
    public void durationsUnderAndOverAnHour() {
        // formatDuration takes minutes. Under an hour it leaves out the hours; 125 is 2 hours 5
        // minutes.
        assertEquals("59分钟", AppSignUtils.formatDuration(59));
        assertEquals("2小时5分钟", AppSignUtils.formatDuration(125));
    }
}
