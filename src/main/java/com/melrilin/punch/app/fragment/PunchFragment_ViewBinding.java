/*
 * Wires a PunchFragment to the views of an inflated layout, then later releases them. The
 * constructor finds each required view by resource id under a root view, casts it to the type of
 * the matching fragment field and stores it there. For clickable views it also keeps the view in a
 * field of this object and attaches a debouncing listener that forwards the click to the
 * fragment's viewClick. Some views are stored twice, once in a single field and again as an
 * element of a fragment array field. unbind is meant to run once after the constructor: it nulls
 * the fragment's fields, removes the listeners and drops the target, and a second call throws.
 */
package com.melrilin.punch.app.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.wifi.easy.v.R;

/**
 * Implementing Unbinder lets the fragment hold this object as an Unbinder and release every
 * binding with one unbind call, without knowing the individual fields.
 */
public class PunchFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind treats null here as the sign that the
     * bindings were already cleared.
     */
    public PunchFragment target;

    /**
     * Each clickable view is kept here as well as in the fragment, because unbind nulls the
     * fragment fields first and still needs these views to detach listeners. The last eight, from
     * idiomBannerView to switchWifiBtView, have no fragment field, so these are the binder's only
     * references to them.
     */
    public View scratchCardView;
    public View firstCoinGroupView;
    public View secondCoinGroupView;
    public View chargingBatteryStatusBtnView;
    public View ivChargeGameView;
    public View tigerMachineIvView;
    public View homeRedpacketIvView;
    public View homeRedpacketIvSecondView;
    public View daydayCashView;
    public View actImageView;
    public View act1ImageView;
    public View wifiStatusIvView;
    public View idiomBannerView;
    public View signInLayoutView;
    public View chargeBoostView;
    public View goWithdrawDayView;
    public View safeTestView;
    public View speedTestView;
    public View addSpeedView;
    public View switchWifiBtView;

    @UiThread
    public PunchFragment_ViewBinding(final PunchFragment fragment, View source) {
        this.target = fragment;

        // Temporary holder for the most recently found clickable view, reused for each one so it
        // can be cast, remembered and given a listener.
        View view;
        // The description names both the field and viewClick because this one view feeds both; it
        // only appears in the exception message.
        view = Utils.findRequiredView(source, R.id.scratch_card_iv, "field 'scratchCardIv' and method 'viewClick'");
        // castView checks that the found view is an ImageView and throws, naming 'scratchCardIv',
        // if it is not.
        fragment.scratchCardIv = Utils.castView(view, R.id.scratch_card_iv, "field 'scratchCardIv'",
                ImageView.class);
        // Stored here so unbind can call setOnClickListener(null) even after
        // fragment.scratchCardIv has been nulled.
        this.scratchCardView = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances
        // and re-enables it by posting to the view's thread. A second tap on any of these views
        // before that post runs is dropped, so two fast taps on different buttons give one
        // viewClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every listener here forwards to the same fragment method and passes the clicked
                // view, so viewClick has to tell the sources apart, for example by the view's id.
                fragment.viewClick(clickedView);
            }
        });
        // findRequiredViewAsType performs the lookup and the cast in one call and is used for
        // views that get no click handler.
        fragment.headerBgIv = Utils.findRequiredViewAsType(source, R.id.header_bg_iv, "field 'headerBgIv'",
                ImageView.class);
        fragment.firstFloatCoinIv = Utils.findRequiredViewAsType(source, R.id.first_float_coin_iv, "field "
                + "'firstFloatCoinIv'", ImageView.class);
        fragment.firstFloatCoinTv = Utils.findRequiredViewAsType(source, R.id.first_float_coin_tv, "field "
                + "'firstFloatCoinTv'", TextView.class);
        // first_coin_group is bound here as a single field and found again below as element 0 of
        // floatCoinGroup, so both fields refer to the same view.
        view = Utils.findRequiredView(source, R.id.first_coin_group, "field 'firstCoinGroup' and "
                + "method 'viewClick'");
        fragment.firstCoinGroup = Utils.castView(view, R.id.first_coin_group, "field 'firstCoinGroup'",
                ConstraintLayout.class);
        this.firstCoinGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        fragment.secondFloatCoinIv = Utils.findRequiredViewAsType(source, R.id.second_float_coin_iv, "field "
                + "'secondFloatCoinIv'", ImageView.class);
        fragment.secondFloatCoinTv = Utils.findRequiredViewAsType(source, R.id.second_float_coin_tv, "field "
                + "'secondFloatCoinTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.second_coin_group, "field 'secondCoinGroup' and "
                + "method 'viewClick'");
        fragment.secondCoinGroup = Utils.castView(view, R.id.second_coin_group, "field 'secondCoinGroup'",
                ConstraintLayout.class);
        this.secondCoinGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        // signTv is filled from the id advance_sign_tv, not from an id matching its field name, so
        // a layout edit must keep that id.
        fragment.signTv = Utils.findRequiredViewAsType(source, R.id.advance_sign_tv, "field 'signTv'", TextView.class);
        fragment.chargingBatteryStatusTv = Utils.findRequiredViewAsType(source, R.id.charging_battery_status_tv, "field "
                + "'chargingBatteryStatusTv'", TextView.class);
        fragment.chargingOfflineTip = Utils.findRequiredViewAsType(source, R.id.charging_offline_tip, "field "
                + "'chargingOfflineTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.charging_battery_status_btn, "field "
                + "'chargingBatteryStatusBtn' and method 'viewClick'");
        fragment.chargingBatteryStatusBtn = Utils.castView(view, R.id.charging_battery_status_btn, "field "
                + "'chargingBatteryStatusBtn'", ImageView.class);
        this.chargingBatteryStatusBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        // ivChargeGame is both a field and a click source; its view is also kept in
        // ivChargeGameView for unbind.
        view = Utils.findRequiredView(source, R.id.iv_charge_game, "field 'ivChargeGame' and method 'viewClick'");
        fragment.ivChargeGame = Utils.castView(view, R.id.iv_charge_game, "field 'ivChargeGame'", ImageView.class);
        this.ivChargeGameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        // tigerMachineIv is bound to turntable_banner_iv; the field and id names differ, and only
        // the id matters for the lookup.
        view = Utils.findRequiredView(source, R.id.turntable_banner_iv, "field 'tigerMachineIv' and method 'viewClick'");
        fragment.tigerMachineIv = Utils.castView(view, R.id.turntable_banner_iv, "field 'tigerMachineIv'", ImageView.class);
        this.tigerMachineIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        // The cast needs the layout element to be the circleprogress DonutProgress widget, not a
        // stock ProgressBar.
        fragment.donutProgress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donutProgress'",
                DonutProgress.class);
        // Despite the Iv suffix, homeRedpacketIv is cast to ConstraintLayout, so the layout
        // element must be a ConstraintLayout or castView throws.
        view = Utils.findRequiredView(source, R.id.home_redpacket_iv, "field 'homeRedpacketIv' and "
                + "method 'viewClick'");
        fragment.homeRedpacketIv = Utils.castView(view, R.id.home_redpacket_iv, "field "
                        + "'homeRedpacketIv'",
                ConstraintLayout.class);
        this.homeRedpacketIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        // The second red-packet group is bound like the first and is also element 1 of
        // homeRedpackIvs further down.
        view = Utils.findRequiredView(source, R.id.home_redpacket_iv_second, "field 'homeRedpacketIvSecond' "
                + "and method 'viewClick'");
        fragment.homeRedpacketIvSecond = Utils.castView(view, R.id.home_redpacket_iv_second, "field "
                        + "'homeRedpacketIvSecond'",
                ConstraintLayout.class);
        this.homeRedpacketIvSecondView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        fragment.chargingBatteryAnimationTv = Utils.findRequiredViewAsType(source, R.id.charging_battery_animation_tv,
                "field 'chargingBatteryAnimationTv'", TextView.class);
        fragment.handIv = Utils.findRequiredViewAsType(source, R.id.hand_iv, "field 'handIv'",
                ImageView.class);
        // daydayCash is an ImageView that both fills a field and reports clicks.
        view = Utils.findRequiredView(source, R.id.day_day_cash, "field 'daydayCash' and method 'viewClick'");
        fragment.daydayCash = Utils.castView(view, R.id.day_day_cash, "field 'daydayCash'", ImageView.class);
        this.daydayCashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        // dailyNoteTv reads from the id daily_get_note; the lookup goes by id, not by field name.
        fragment.dailyNoteTv = Utils.findRequiredViewAsType(source, R.id.daily_get_note, "field 'dailyNoteTv'",
                TextView.class);
        fragment.prDayDayWithdraw = Utils.findRequiredViewAsType(source, R.id.pr_day_day_withdraw, "field "
                + "'prDayDayWithdraw'", ProgressBar.class);
        fragment.tvDayDayWithdrawProgress = Utils.findRequiredViewAsType(source, R.id.tv_day_day_withdraw_progress, "field "
                + "'tvDayDayWithdrawProgress'", TextView.class);
        fragment.tvDayDayWithdraw = Utils.findRequiredViewAsType(source, R.id.tv_day_day_withdraw, "field "
                + "'tvDayDayWithdraw'", TextView.class);
        fragment.dayDayWithdraw = Utils.findRequiredViewAsType(source, R.id.day_day_withdraw, "field 'dayDayWithdraw'",
                ConstraintLayout.class);
        // A plain FrameLayout lookup with no click handler.
        fragment.richoxLayout = Utils.findRequiredViewAsType(source, R.id.richox_layout, "field 'richoxLayout'",
                FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.act_image, "field 'actImage' and method 'viewClick'");
        fragment.actImage = Utils.castView(view, R.id.act_image, "field 'actImage'", ImageView.class);
        this.actImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_1_image, "field 'act1Image' and method 'viewClick'");
        fragment.act1Image = Utils.castView(view, R.id.act_1_image, "field 'act1Image'", ImageView.class);
        this.act1ImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        // Both ad holders are typed only as ViewGroup, so any layout container type under these
        // ids passes the cast.
        fragment.redpacketAdParent = Utils.findRequiredViewAsType(source, R.id.redpacket_ad_parent, "field "
                + "'redpacketAdParent'", ViewGroup.class);
        fragment.redPacketAdcontainer = Utils.findRequiredViewAsType(source, R.id.red_packet_ad_container, "field "
                + "'redPacketAdcontainer'", ViewGroup.class);
        fragment.wifiNameTv = Utils.findRequiredViewAsType(source, R.id.wifi_name_tv, "field 'wifiNameTv'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.wifi_status_iv, "field 'wifiStatusIv' and method 'viewClick'");
        fragment.wifiStatusIv = Utils.castView(view, R.id.wifi_status_iv, "field 'wifiStatusIv'",
                ImageView.class);
        this.wifiStatusIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        fragment.delayNumTv = Utils.findRequiredViewAsType(source, R.id.delay_num_tv, "field 'delayNumTv'",
                TextView.class);
        fragment.optimizeNumTv = Utils.findRequiredViewAsType(source, R.id.optimize_num_tv, "field 'optimizeNumTv'",
                TextView.class);
        // The description names only the method because this view has no fragment field;
        // idiomBannerView is the only place it is kept.
        view = Utils.findRequiredView(source, R.id.idiom_banner_iv, "method 'viewClick'");
        this.idiomBannerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        // The id is spelled sigin_in_layout and must match the layout exactly.
        view = Utils.findRequiredView(source, R.id.sigin_in_layout, "method 'viewClick'");
        this.signInLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_charge_boost, "method 'viewClick'");
        this.chargeBoostView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_go_withdraw_day, "method 'viewClick'");
        this.goWithdrawDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        // The remaining views follow the same pattern as above: a click source kept only in a
        // binder field, with no fragment field.
        view = Utils.findRequiredView(source, R.id.safe_test_view, "method 'viewClick'");
        this.safeTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.speed_test_view, "method 'viewClick'");
        this.speedTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_speed_view, "method 'viewClick'");
        this.addSpeedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_wifi_bt, "method 'viewClick'");
        this.switchWifiBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.viewClick(clickedView);
            }
        });

        // The required lookups throw instead of returning null, so arrayFilteringNull never drops
        // an entry here and the array always has length 2. Index 0 is first_coin_group and index 1
        // is second_coin_group, the same objects as firstCoinGroup and secondCoinGroup.
        fragment.floatCoinGroup = Utils.arrayFilteringNull(new ConstraintLayout[]{Utils.findRequiredViewAsType(source, R.id.first_coin_group,
                "field 'floatCoinGroup'", ConstraintLayout.class), Utils.findRequiredViewAsType(source, R.id.second_coin_group,
                "field 'floatCoinGroup'", ConstraintLayout.class)});
        // Same fixed order: index 0 is first_float_coin_tv and index 1 is second_float_coin_tv,
        // matching firstFloatCoinTv and secondFloatCoinTv.
        fragment.floatCoinTv = Utils.arrayFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.first_float_coin_tv, "field 'floatCoinTv'",
                TextView.class), Utils.findRequiredViewAsType(source, R.id.second_float_coin_tv, "field 'floatCoinTv'",
                TextView.class)});
        // Index 0 is home_redpacket_iv and index 1 is home_redpacket_iv_second, the same views
        // bound singly and wired for clicks above.
        fragment.homeRedpackIvs = Utils.arrayFilteringNull(new ConstraintLayout[]{Utils.findRequiredViewAsType(source, R.id.home_redpacket_iv,
                "field 'homeRedpackIvs'", ConstraintLayout.class), Utils.findRequiredViewAsType(source, R.id.home_redpacket_iv_second,
                "field " + "'homeRedpackIvs'", ConstraintLayout.class)});
        // Three entries in the order right_slide_ad_container, left_slide_ad_container,
        // ad_container. None of these three has a single field, so code that indexes this array
        // depends on that order.
        fragment.adContainerLayout = Utils.arrayFilteringNull(new ViewGroup[]{Utils.findRequiredViewAsType(source, R.id.right_slide_ad_container, "field " +
                "'adContainerLayout'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.left_slide_ad_container, "field " +
                "'adContainerLayout'", ViewGroup.class), Utils.findRequiredViewAsType(source, R.id.ad_container, "field " +
                "'adContainerLayout'", ViewGroup.class)});

    }

    @Override
    @CallSuper
    public void unbind() {
        PunchFragment fragment = this.target;
        // Guards against a second unbind; it throws instead of failing later when it reaches the
        // already nulled view fields.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before any other step, so a later call sees null and hits the guard above.
        this.target = null;

        // Nulling the fragment's references lets the views be collected while the fragment object
        // itself stays alive. From here on, fragment code that reads these fields gets null.
        fragment.scratchCardIv = null;
        fragment.headerBgIv = null;
        fragment.firstFloatCoinIv = null;
        fragment.firstFloatCoinTv = null;
        fragment.firstCoinGroup = null;
        fragment.secondFloatCoinIv = null;
        fragment.secondFloatCoinTv = null;
        fragment.secondCoinGroup = null;
        fragment.signTv = null;
        fragment.chargingBatteryStatusTv = null;
        fragment.chargingOfflineTip = null;
        fragment.chargingBatteryStatusBtn = null;
        fragment.ivChargeGame = null;
        fragment.tigerMachineIv = null;
        fragment.donutProgress = null;
        fragment.homeRedpacketIv = null;
        fragment.homeRedpacketIvSecond = null;
        fragment.chargingBatteryAnimationTv = null;
        fragment.handIv = null;
        fragment.daydayCash = null;
        fragment.dailyNoteTv = null;
        fragment.prDayDayWithdraw = null;
        fragment.tvDayDayWithdrawProgress = null;
        fragment.tvDayDayWithdraw = null;
        fragment.dayDayWithdraw = null;
        fragment.richoxLayout = null;
        fragment.actImage = null;
        fragment.act1Image = null;
        fragment.redpacketAdParent = null;
        fragment.redPacketAdcontainer = null;
        fragment.wifiNameTv = null;
        fragment.wifiStatusIv = null;
        fragment.delayNumTv = null;
        fragment.optimizeNumTv = null;
        // The array fields are nulled as a whole; their elements are the same views already
        // released through the single fields.
        fragment.floatCoinGroup = null;
        fragment.floatCoinTv = null;
        fragment.homeRedpackIvs = null;
        fragment.adContainerLayout = null;

        // Each anonymous listener captured the fragment, so a view that kept its listener would
        // still reference the fragment. Clearing it through the binder's own field also covers the
        // eight views that have no fragment field.
        this.scratchCardView.setOnClickListener(null);
        this.scratchCardView = null;
        this.firstCoinGroupView.setOnClickListener(null);
        this.firstCoinGroupView = null;
        this.secondCoinGroupView.setOnClickListener(null);
        this.secondCoinGroupView = null;
        this.chargingBatteryStatusBtnView.setOnClickListener(null);
        this.chargingBatteryStatusBtnView = null;
        this.ivChargeGameView.setOnClickListener(null);
        this.ivChargeGameView = null;
        this.tigerMachineIvView.setOnClickListener(null);
        this.tigerMachineIvView = null;
        this.homeRedpacketIvView.setOnClickListener(null);
        this.homeRedpacketIvView = null;
        this.homeRedpacketIvSecondView.setOnClickListener(null);
        this.homeRedpacketIvSecondView = null;
        this.daydayCashView.setOnClickListener(null);
        this.daydayCashView = null;
        this.actImageView.setOnClickListener(null);
        this.actImageView = null;
        this.act1ImageView.setOnClickListener(null);
        this.act1ImageView = null;
        this.wifiStatusIvView.setOnClickListener(null);
        this.wifiStatusIvView = null;
        this.idiomBannerView.setOnClickListener(null);
        this.idiomBannerView = null;
        this.signInLayoutView.setOnClickListener(null);
        this.signInLayoutView = null;
        this.chargeBoostView.setOnClickListener(null);
        this.chargeBoostView = null;
        this.goWithdrawDayView.setOnClickListener(null);
        this.goWithdrawDayView = null;
        this.safeTestView.setOnClickListener(null);
        this.safeTestView = null;
        this.speedTestView.setOnClickListener(null);
        this.speedTestView = null;
        this.addSpeedView.setOnClickListener(null);
        this.addSpeedView = null;
        // The last click source is detached and dropped, so this object no longer holds any view
        // reference, with target already null.
        this.switchWifiBtView.setOnClickListener(null);
        this.switchWifiBtView = null;

    }
}
