/*
 * Connects the fragment's BindView fields to views in an inflated layout and disconnects them
 * again. ButterKnife.bind in onCreateView finds this class by its name and runs the constructor,
 * and calling unbind on the returned Unbinder clears the fields. Each lookup goes by resource ID
 * and is checked against the field's view type.
 */
package com.melrilin.punch.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.wifi.easy.v.R;

public class WifiListViewFragmentMatchParent_ViewBinding implements Unbinder {
    public WifiListViewFragmentMatchParent target;

    @UiThread
    public WifiListViewFragmentMatchParent_ViewBinding(WifiListViewFragmentMatchParent target, View source) {
        this.target = target;

        target.wifiList = Utils.findRequiredViewAsType(source, R.id.wifi_list, "field 'wifiList'", RecyclerView.class);
        target.rlWifiList = Utils.findRequiredViewAsType(source, R.id.rl_wifi_list, "field 'rlWifiList'", RelativeLayout.class);
        target.ivStaticHint = Utils.findRequiredViewAsType(source, R.id.iv_static_hint, "field 'ivStaticHint'", ImageView.class);
        target.tvStaticHint = Utils.findRequiredViewAsType(source, R.id.tv_static_hint, "field 'tvStaticHint'", TextView.class);
        target.tvStaticBt = Utils.findRequiredViewAsType(source, R.id.tv_static_bt, "field 'tvStaticBt'", TextView.class);
        target.llStaticStaste = Utils.findRequiredViewAsType(source, R.id.ll_static_staste, "field 'llStaticStaste'", LinearLayout.class);
        target.ivStaticHintLottile = Utils.findRequiredViewAsType(source, R.id.iv_static_hint_Lottile, "field 'ivStaticHintLottile'", LottieAnimationView.class);
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WifiListViewFragmentMatchParent target = this.target;
        // Clearing target before the fields lets a second unbind be detected and rejected with an
        // exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.wifiList = null;
        target.rlWifiList = null;
        target.ivStaticHint = null;
        target.tvStaticHint = null;
        target.tvStaticBt = null;
        target.llStaticStaste = null;
        target.ivStaticHintLottile = null;
        target.adContainer = null;
    }
}
