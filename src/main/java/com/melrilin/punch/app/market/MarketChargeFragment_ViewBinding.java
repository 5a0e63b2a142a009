/*
 * ButterKnife binding for MarketChargeFragment: the constructor looks up each of the eleven
 * annotated views in the inflated layout and assigns it to the matching fragment field, and unbind
 * nulls them all and drops the fragment reference.
 */
package com.melrilin.punch.app.market;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrilin.punch.app.view.WaveView;
import com.wifi.easy.v.R;

public class MarketChargeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, and serves as the already-cleared marker.
     */
    public MarketChargeFragment target;

    @UiThread
    public MarketChargeFragment_ViewBinding(MarketChargeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the field's name when the id is missing from the
        // layout or the view has another type, so a layout mismatch fails at bind time.
        target.chargingBatteryIv = Utils.findRequiredViewAsType(source, R.id.charging_battery_iv, "field 'chargingBatteryIv'", ImageView.class);
        target.batteryProgressView = Utils.findRequiredViewAsType(source, R.id.battery_progress_view, "field 'batteryProgressView'", WaveView.class);
        target.batteryLightView = Utils.findRequiredViewAsType(source, R.id.battery_light_view, "field 'batteryLightView'", ImageView.class);
        target.batteryTxtView = Utils.findRequiredViewAsType(source, R.id.battery_txt_view, "field 'batteryTxtView'", TextView.class);
        target.chargingBatteryStatusTv = Utils.findRequiredViewAsType(source, R.id.charging_battery_status_tv, "field 'chargingBatteryStatusTv'", TextView.class);
        target.chargeTemperatureTv = Utils.findRequiredViewAsType(source, R.id.market_charging_temperature, "field 'chargeTemperatureTv'", TextView.class);
        target.totalQuantityTv = Utils.findRequiredViewAsType(source, R.id.market_charging_total_quantity, "field 'totalQuantityTv'", TextView.class);
        target.quantityPercentTv = Utils.findRequiredViewAsType(source, R.id.market_charging_quantity_percent, "field 'quantityPercentTv'", TextView.class);
        target.voltageTv = Utils.findRequiredViewAsType(source, R.id.market_charging_voltage, "field 'voltageTv'", TextView.class);
        target.leastTimeTv = Utils.findRequiredViewAsType(source, R.id.market_charging_least_time, "field 'leastTimeTv'", TextView.class);
        target.batteryHealth = Utils.findRequiredViewAsType(source, R.id.market_charging_health, "field 'batteryHealth'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MarketChargeFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment's null checks skip views once the view is
        // destroyed.
        target.chargingBatteryIv = null;
        target.batteryProgressView = null;
        target.batteryLightView = null;
        target.batteryTxtView = null;
        target.chargingBatteryStatusTv = null;
        target.chargeTemperatureTv = null;
        target.totalQuantityTv = null;
        target.quantityPercentTv = null;
        target.voltageTv = null;
        target.leastTimeTv = null;
        target.batteryHealth = null;
    }
}
