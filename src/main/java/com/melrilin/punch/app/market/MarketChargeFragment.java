/*
 * Shows live battery details and refreshes them from BatteryUpdateEvent posts on the default
 * EventBus. The fragment subscribes when its view is created and unsubscribes when the view is
 * destroyed, while BatteryInfo monitoring starts on every resume and stops only with the view.
 * Each update picks a charging look (light icon) or a not-charging look (a wave view whose colour
 * and level follow the battery percentage), then fills the numeric readouts. initDailyFlags
 * separately resets day-scoped counters in SpUtils when the stored date is not today.
 */
package com.melrilin.punch.app.market;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mars.charge.power.rich.common.battery.BatteryInfo;
import com.mars.charge.power.rich.common.battery.BatteryUpdateEvent;
import com.melrilin.punch.app.fragment._BaseFragment;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.AppSignUtils;
import com.melrilin.punch.app.utils.ChargeStateManager;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.view.WaveAnimator;
import com.melrilin.punch.app.view.WaveView;
import com.wifi.easy.v.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充电界面fragment，实时刷新各项信息
 */
public class MarketChargeFragment extends _BaseFragment {

    @BindView(R.id.charging_battery_iv)
    public ImageView chargingBatteryIv;
    @BindView(R.id.battery_progress_view)
    public WaveView batteryProgressView;
    @BindView(R.id.battery_light_view)
    public ImageView batteryLightView;
    @BindView(R.id.battery_txt_view)
    public TextView batteryTxtView;
    @BindView(R.id.charging_battery_status_tv)
    public TextView chargingBatteryStatusTv;
    @BindView(R.id.market_charging_temperature)
    public TextView chargeTemperatureTv;
    @BindView(R.id.market_charging_total_quantity)
    public TextView totalQuantityTv;
    @BindView(R.id.market_charging_quantity_percent)
    public TextView quantityPercentTv;
    @BindView(R.id.market_charging_voltage)
    public TextView voltageTv;
    @BindView(R.id.market_charging_least_time)
    public TextView leastTimeTv;
    @BindView(R.id.market_charging_health)
    public TextView batteryHealth;

    /**
     * Bound to the looper of the thread that creates the fragment; onDestroyView clears everything
     * queued on it.
     */
    public final Handler handler = new Handler();
    /**
     * Replaced by a new animator on every not-charging update.
     */
    public WaveAnimator waveAnimator;
    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView, after which every bound
     * view field is null.
     */
    public Unbinder unbinder;

    /**
     * Called on every onResume; stopMonitoring runs only in onDestroyView.
     */
    public final void startBatteryMonitor() {
        BatteryInfo.getInstance().startMonitoring();
    }

    /**
     * Each group compares its stored date with today's formatted date and resets its counters when
     * they differ; with the empty default, the first run always resets. Only the first two groups
     * write today's date back; the sign-in group zeroes its daily count and leaves sp_sign_in_date
     * untouched.
     */
    public final void initDailyFlags() {
        String floatDate = SpUtils.getString("sp_float_coin_date", "");
        if (!floatDate.equals(DateUtils.format(DateUtils.DAY_FORMAT))) {
            SpUtils.putString("sp_float_coin_date", DateUtils.format(DateUtils.DAY_FORMAT));
            SpUtils.putInt("sp_has_get_float_count", 0);
            SpUtils.putBoolean("sp_first_coin_is_award", false);
            SpUtils.putBoolean("sp_second_coin_is_award", false);
        }
        String homeRedDate = SpUtils.getString("sp_home_red_date", "");
        if (!homeRedDate.equals(DateUtils.format(DateUtils.DAY_FORMAT))) {
            SpUtils.putString("sp_home_red_date", DateUtils.format(DateUtils.DAY_FORMAT));
            SpUtils.putInt("sp_has_get_home_red_count", 0);
            SpUtils.putBoolean("sp_first_home_red_award", false);
            SpUtils.putBoolean("sp_second_home_red_award", false);
        }

        String lastSignInDate = SpUtils.getString("sp_sign_in_date", "");
        if (!lastSignInDate.equals(DateUtils.format(DateUtils.DAY_FORMAT))) {
            SpUtils.putInt("sp_sign_in_less_count_every_day", 0);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateChargingStatus() {
        if (BatteryInfo.getInstance().isCharging()) {
            chargingBatteryStatusTv.setText(R.string.market_charging);
        } else {
            chargingBatteryStatusTv.setText(R.string.market_not_charging);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDailyFlags();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_market_charge_layout, container, false);
        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Handler work and bindings are cleared first; the view fields are null from here on,
        // which is why the event handler checks each one.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        // Unregistering stops updates to a fragment without views; monitoring also stops here, not
        // in onPause or onStop.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        BatteryInfo.getInstance().stopMonitoring();
    }

    /**
     * Runs on the main thread. The connect event is reported on every charging update, not only
     * when charging starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBatteryUpdate(BatteryUpdateEvent event) {
        // Update status text
        // 渲染UI
        if (BatteryInfo.getInstance().isCharging()) {
            StatManager.getInstance().reportSimpleEvent("user_connect_battery");
            if (chargingBatteryIv != null)
                chargingBatteryIv.setImageResource(R.drawable.ic_charging);
            if (chargingBatteryStatusTv != null)
                chargingBatteryStatusTv.setText(R.string.market_charging);
            if (batteryProgressView != null) {
                batteryProgressView.setVisibility(View.GONE);
            }
            if (batteryLightView != null) {
                batteryLightView.setVisibility(View.VISIBLE);
                batteryLightView.setImageResource(R.drawable.ic_green_light);
            }
            if (batteryTxtView != null) {
                batteryTxtView.setVisibility(View.GONE);
            }
        } else {
            // Every not-charging update clears the boosting flag and the ChargeStateManager
            // listener.
            StatManager.getInstance().reportSimpleEvent("user_cut_battery");
            SpUtils.putBoolean("charge_is_boosting", false);
            ChargeStateManager.setChargeStateListener(null);
            if (chargingBatteryStatusTv != null)
                chargingBatteryStatusTv.setText(R.string.market_not_charging);
            if (batteryLightView != null)
                batteryLightView.setVisibility(View.GONE);
            if (batteryTxtView != null) {
                batteryTxtView.setVisibility(View.VISIBLE);
            }
            if (chargingBatteryIv != null)
                chargingBatteryIv.setImageResource(R.drawable.ic_charging_trans);
            if (batteryProgressView != null) {
                batteryProgressView.setVisibility(View.VISIBLE);
                int level = BatteryInfo.getInstance().getLevel();
                // 动态渐变色
                if (level <= 20) {
                    batteryProgressView.setGradientColors(
                            Color.parseColor("#FF763C"),
                            Color.parseColor("#FF614B"),
                            Color.parseColor("#FF9A62")
                    );
                } else if (level <= 60) {
                    batteryProgressView.setGradientColors(
                            Color.parseColor("#FFBA4F"),
                            Color.parseColor("#FFA22C"),
                            Color.parseColor("#FFCD6B")
                    );
                } else {
                    batteryProgressView.setGradientColors(
                            Color.parseColor("#6393FF"),
                            Color.parseColor("#5935FF"),
                            Color.parseColor("#70E7FF")
                    );
                }

                batteryTxtView.setText(level + "%");
                batteryProgressView.setWaterLevelRatio(level / 100f);

                // Math.max keeps the animator's level at 0 or above for a negative reading, while
                // setWaterLevelRatio above receives the raw ratio.
                waveAnimator = new WaveAnimator(batteryProgressView, Math.max(level / 100f, 0f));
                waveAnimator.start();
            }
        }
        if (chargeTemperatureTv != null) {
            float t = BatteryInfo.getInstance().getTemperature();
            // The reading is scaled by 0.1 and printed with one decimal, so 325 becomes "32.5 ℃";
            // the decimal separator follows the default locale.
            String res = String.format("%.1f", t * 0.1f);
            chargeTemperatureTv.setText(res + " ℃");
        }

        if (totalQuantityTv != null) {
            totalQuantityTv.setText(BatteryInfo.getInstance().getCapacity() + " mAh");
        }
        if (quantityPercentTv != null) {
            quantityPercentTv.setText(BatteryInfo.getInstance().getPercentText());
        }

        if (voltageTv != null) {
            int vol = BatteryInfo.getInstance().getVoltage();
            // Millivolts to volts: 4200 becomes "4.2 V", using Java's float-to-string rather than
            // a fixed decimal count.
            float v = vol / 1000f;//V
            voltageTv.setText(v + " V");
        }

        if (leastTimeTv != null) {
            int duration = BatteryInfo.getInstance().getRemainingMinutes();
            leastTimeTv.setText(AppSignUtils.formatDuration(duration));
        }

        if (batteryHealth != null) {
            batteryHealth.setText(BatteryInfo.getInstance().getHealthText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startBatteryMonitor();
        updateChargingStatus();
    }

    /**
     * onStart and onStop only delegate to the base class.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
