/*
 * Drives the home screen: a charging coin counter, two floating coins, two home red packets,
 * sign-in, a daily withdraw banner, network status and native ads. Battery events from the event
 * bus switch the charge panel between the charging and unplugged states and start
 * ChargeStateManager, whose ticks fill the donut progress. A boost scan that returns OK starts a
 * timed boost, and its flag and start time are kept in preferences so a later battery update can
 * resume it. Coin claims go through a rewarded video unless ads are disabled, then through
 * RewardTaskApi, and each success updates per-day counters in SpUtils. Those counters restart when
 * a stored date string no longer matches today's.
 */
package com.melrilin.punch.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.mars.charge.power.rich.common.battery.BatteryInfo;
import com.mars.charge.power.rich.common.battery.BatteryPlugEvent;
import com.mars.charge.power.rich.common.battery.BatteryUpdateEvent;
import com.mars.charge.power.rich.log.Logger;
import com.melrilin.punch.app.activity.ActivityWrapper;
import com.melrilin.punch.app.activity.ActivityWrapperHolder;
import com.melrilin.punch.app.activity.ChargeGameActivity;
import com.melrilin.punch.app.activity.CommonWebActivity;
import com.melrilin.punch.app.activity.DayDayGetCashActivity;
import com.melrilin.punch.app.activity.WifiListActivity;
import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.constant.adunit.AdUnitIds2;
import com.melrilin.punch.app.dialog.ChargeDoctorDialog;
import com.melrilin.punch.app.dialog.DailyBenefit3GoDialog;
import com.melrilin.punch.app.dialog.DailyWithDrawSucDialog;
import com.melrilin.punch.app.dialog.EnterFLInterstitialAdDialog;
import com.melrilin.punch.app.dialog.GlobalAwardCoinDialog;
import com.melrilin.punch.app.manager.ActImageHelper;
import com.melrilin.punch.app.manager.AdLayoutFactory;
import com.melrilin.punch.app.manager.ApiCallback;
import com.melrilin.punch.app.manager.ConfigManager;
import com.melrilin.punch.app.manager.HttpManager;
import com.melrilin.punch.app.manager.LineItemPriceHelper;
import com.melrilin.punch.app.manager.LoginStateHelper;
import com.melrilin.punch.app.manager.RewardTaskApi;
import com.melrilin.punch.app.manager.UserConfig;
import com.melrilin.punch.app.model.config.DayDayCashConfig;
import com.melrilin.punch.app.model.event.NetworkStatusEvent;
import com.melrilin.punch.app.model.event.SignInEvent;
import com.melrilin.punch.app.model.rest.ApiResult;
import com.melrilin.punch.app.model.rest.DoubleResult;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.melrilin.punch.app.osne.XMActivity;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.ActionKeys;
import com.melrilin.punch.app.utils.ChargeStateManager;
import com.melrilin.punch.app.utils.DailyWithdrawHelper;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.NetworkUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.utils.ThreadUtils;
import com.melrilin.punch.app.utils.ToastUtils;
import com.melrilin.punch.app.utils.WithdrawStats;
import com.melrilin.punch.app.view.dialog.SignAdvanceRedDialog;
import com.melrilin.punch.wifimaster.activity.BoostActivity;
import com.melrilin.punch.wifimaster.activity.NetWorkCheckSceneActivity;
import com.wifi.easy.v.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchFragment extends _BaseFragment {
    /**
     * Three native ad slots filled by loadAds; their order matches the layout ids that
     * initAdLayouts adds, index for index.
     */
    @BindViews({R.id.home_ad_1, R.id.home_ad_2, R.id.home_ad_3})
    public ViewGroup[] adContainerLayout;
    /**
     * Filled by initAdLayouts with one layout id for each container in adContainerLayout.
     */
    public List<Integer> adLayoutIds = new ArrayList<>();
    /**
     * Set by the home native ad listener; the five-second retry in reloadAds calls loadAds again
     * only while this is still false.
     */
    public boolean adLoaded;

    /**
     * Coins earned by charging today. saveChargeCoinCount stores the value under
     * charge_coin_count, and each successful charging claim in awardChargeCoin subtracts the
     * claimed amount.
     */
    public long chargeCoinCount;
    /**
     * Daily cap read in initChargeCoin; canEarnChargeCoin compares the count against it.
     */
    public int chargeCoinLimit;

    /**
     * Index 0 is the first coin and index 1 the second, in the same order as floatCoinGroup; each
     * text view carries its coin amount as a tag, which awardFloatCoin reads back.
     */
    @BindViews({R.id.float_coin_tv_first, R.id.float_coin_tv})
    public TextView[] floatCoinTv;
    @BindViews({R.id.first_coin_group, R.id.second_coin_group})
    public ConstraintLayout[] floatCoinGroup;
    /**
     * The index into this array is the slot number used by awardHomeRedPacket,
     * HomeRedPacketCallback and the first/second award flags; each packet carries its coin amount
     * as a tag.
     */
    @BindViews({R.id.home_redpacket_iv, R.id.home_redpacket_iv_second})
    public ConstraintLayout[] homeRedpackIvs;

    @BindView(R.id.item_ad_linear_card_small)
    public ViewGroup redPacketAdcontainer;

    @BindView(R.id.redpacket_ad_parent)
    public ViewGroup redpacketAdParent;

    @BindView(R.id.tv_go_withdraw_day)
    public ConstraintLayout dayDayWithdraw;

    @BindView(R.id.pr_day_day_withdraw)
    public ProgressBar prDayDayWithdraw;
    @BindView(R.id.tv_day_day_withdraw)
    public TextView tvDayDayWithdraw;
    @BindView(R.id.tv_day_day_withdraw_progress)
    public TextView tvDayDayWithdrawProgress;

    @BindView(R.id.charging_battery_status_tv)
    public TextView chargingBatteryStatusTv;
    @BindView(R.id.charging_battery_status_btn)
    public ImageView chargingBatteryStatusBtn;
    @BindView(R.id.charging_offline_tip)
    public TextView chargingOfflineTip;
    @BindView(R.id.donut_progress)
    public com.github.lzyzsd.circleprogress.DonutProgress donutProgress;
    @BindView(R.id.charging_battery_animation_tv)
    public TextView chargingBatteryAnimationTv;


    @BindView(R.id.act_image)
    public ImageView actImage;

    @BindView(R.id.rich_ox_layout)
    public FrameLayout richoxLayout;

    @BindView(R.id.wifi_status_iv)
    public ImageView wifiStatusIv;

    @BindView(R.id.wifi_name_tv)
    public TextView wifiNameTv;

    @BindView(R.id.header_bg)
    public ImageView headerBgIv;

    @BindView(R.id.day_day_cash)
    public ImageView daydayCash;

    @BindView(R.id.act_1_image)
    public ImageView act1Image;

    @BindView(R.id.iv_daily_hand)
    public ImageView handIv;

    @BindView(R.id.tv_sigin_in_less_count)
    public TextView signTv;

    @BindView(R.id.tv_daily_note)
    public TextView dailyNoteTv;


    @BindView(R.id.tv_delay_num)
    public TextView delayNumTv;

    @BindView(R.id.tv_optimize_num)
    public TextView optimizeNumTv;

    @BindView(R.id.iv_charge_game)
    public ImageView ivChargeGame;

    @BindView(R.id.scratch_card_iv)
    public ImageView scratchCardIv;

    @BindView(R.id.tiger_machine_iv)
    public ImageView tigerMachineIv;


    /**
     * Several of these single bindings repeat views already held in the floatCoinTv,
     * floatCoinGroup and homeRedpackIvs arrays, and the coin and red packet logic works through
     * those arrays.
     */
    @BindView(R.id.float_coin_iv)
    public ImageView secondFloatCoinIv;

    @BindView(R.id.float_coin_tv)
    public TextView secondFloatCoinTv;

    @BindView(R.id.float_coin_iv_first)
    public ImageView firstFloatCoinIv;

    @BindView(R.id.float_coin_tv_first)
    public TextView firstFloatCoinTv;

    @BindView(R.id.first_coin_group)
    public ConstraintLayout firstCoinGroup;

    @BindView(R.id.second_coin_group)
    public ConstraintLayout secondCoinGroup;

    @BindView(R.id.home_redpacket_iv)
    public ConstraintLayout homeRedpacketIv;

    @BindView(R.id.home_redpacket_iv_second)
    public ConstraintLayout homeRedpacketIvSecond;

    /**
     * Created on first use in refreshWifiName from the application context.
     */
    public WifiManager wifiManager;
    /**
     * Kept across plug events so that a later event refreshes the open dialog instead of creating
     * another one.
     */
    public ChargeDoctorDialog chargeDoctorDialog;
    /**
     * True while a boost runs; it selects the boosted status text and mirrors the
     * charge_is_boosting preference.
     */
    public boolean chargeBoosting;
    /**
     * Boosted coin rate divided by the normal rate using integer division, so rates 5 and 2 give
     * 2.
     */
    public int coinRatio;
    public Unbinder unbinder;
    /**
     * Set by refreshDayDayWithdraw; when true, the withdraw banner opens the success dialog
     * instead of the progress flow.
     */
    public boolean dayDayWithdrawn;
    /**
     * Lets onReceiveBatteryUpdate post only one end-of-boost task while a resumed boost is
     * pending.
     */
    public boolean boostAnimating;

    /**
     * Runs the delayed ad and activity-image tasks; onDestroyView removes every pending callback
     * so none of them touch views after unbinding.
     */
    public final Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_punch_layout, container, false);
        // The check comes first because EventBus throws when the same subscriber registers twice,
        // for example when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding must happen before the calls below, which read bound views; onDestroyView
        // releases the Unbinder.
        unbinder = ButterKnife.bind(this, rootView);
        startActAnimation();
        measureNetworkDelay();
        refreshWifiName();

        return rootView;
    }

    /**
     * Runs each time the page becomes visible to the user: it loads the ads again, redraws the
     * withdraw banner and takes a new network delay reading.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        loadAds();
        refreshDayDayWithdraw();
        measureNetworkDelay();
    }

    /**
     * Pending handler tasks are removed before unbinding so that no delayed task reaches a view
     * that has been unbound; the event bus subscription and battery monitoring end here as well.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback and message, including the ad retry and the
        // activity image task.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BatteryInfo.getInstance().stopMonitoring();
    }

    /**
     * getActivity() is available here, which the ad loaders in initPage need. initChargeCoin loads
     * the stored count and limit that canEarnChargeCoin and the status texts use, and
     * checkDailyResets clears yesterday's counters.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPage();
        initChargeCoin();
        checkDailyResets();
    }

    /**
     * Request code 101 belongs to the boost scan started by the iv_charge_boost click; the boost
     * starts only when the scan returns RESULT_OK and the device is still charging.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            BatteryInfo battery = BatteryInfo.getInstance();
            if (battery.isCharging()) {
                startChargeBoost(true);
            }
        }
    }

    /**
     * Called on the main thread for each battery update, and also called directly with null when a
     * boost ends; the event itself is never read, so null is accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBatteryUpdate(BatteryUpdateEvent event) {
        if (BatteryInfo.getInstance().isCharging()) {
            StatManager.getInstance().reportEvent("user_connect_battery");
            if (chargingBatteryStatusTv != null) {
                // The boosted text shows coinRatio and the count, while the normal text shows only
                // the count.
                String statusText = chargeBoosting ? getString(R.string._speed, coinRatio, chargeCoinCount)
                        : getString(R.string._1388, chargeCoinCount);
                chargingBatteryStatusTv.setText(Html.fromHtml(statusText));
            }
            if (chargingOfflineTip != null) {
                chargingOfflineTip.setVisibility(View.INVISIBLE);
            }
            if (chargingBatteryStatusBtn != null) {
                chargingBatteryStatusBtn.setImageResource(R.drawable.ic_charging_btn);
            }
            if (donutProgress != null) donutProgress.setVisibility(View.VISIBLE);
            // Removes the listener left by any earlier start before ChargeStateManager.start is
            // called again below.
            ChargeStateManager.setChargeStateListener(null);
            // The boost state is read from preferences rather than the field, so a boost started
            // before the fragment was created again is picked up here.
            boolean boosting = SpUtils.getBoolean("charge_is_boosting", false);
            if (boosting && !boostAnimating) {
                boostAnimating = true;
                // The remaining time is the configured duration minus the time already spent. For
                // example, a 60000 ms boost that started 45000 ms ago ends after 15000 ms; if the
                // boost is already past its duration, the delay is negative and the task runs as
                // soon as the loop reaches it.
                long startTime = SpUtils.getLong("charge_boost_start_time", 0L);
                long boosted = System.currentTimeMillis() - startTime;
                // ends the running boost once the rest of its duration has passed
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boostAnimating = false;
                        ChargeStateManager.setChargeStateListener(null);
                        chargeBoosting = false;
                        showChargeStatus(false);
                        SpUtils.putBoolean("charge_is_boosting", false);
                        // Calling back in with null rebuilds the panel in the normal, unboosted
                        // state.
                        onReceiveBatteryUpdate(null);
                    }
                }, UserConfig.getBoostDuration() - boosted);
            }
            chargeBoosting = boosting;
            // The coin rate depends on whether a boost is active.
            int coinAmount = UserConfig.getChargeCoinRate(boosting);
            // Each tick moves the donut forward by one; when the value passes the donut's max, the
            // add-coin animation plays on chargingBatteryAnimationTv.
            ChargeStateManager.start(coinAmount, value -> {
                // Once the daily cap is reached, the listener is removed and the full message
                // replaces further progress.
                if (donutProgress != null && canEarnChargeCoin()) {
                    int progress = donutProgress.getProgress() + 1;
                    if (progress > donutProgress.getMax()) {
                        Animation coinAnim = AnimationUtils.loadAnimation(getContext(), R.anim.add_coin_1);
                        coinAnim.setAnimationListener(new PunchFragmentAnimationStartListener(this));
                        if (chargingBatteryAnimationTv != null) {
                            chargingBatteryAnimationTv.startAnimation(coinAnim);
                        }
                    }

                    if (donutProgress != null) donutProgress.setProgress(progress);
                } else {
                    ChargeStateManager.setChargeStateListener(null);
                    if (chargingBatteryStatusTv != null)
                        chargingBatteryStatusTv.setText("今日WiFi赚钱已满，快领取所有收益吧~");
                }
            });

        } else {
            // Unplugged: the donut is reset, any boost ends in both the field and preferences, and
            // the panel switches to the offline award look.
            StatManager.getInstance().reportEvent("user_cut_battery");
            // Shows the animated hand pointing at the offline award button until that award has
            // been claimed once.
            refreshHandTip();
            if (donutProgress != null) {
                donutProgress.setVisibility(View.VISIBLE);
                donutProgress.setProgress(0);
            }
            SpUtils.putBoolean("charge_is_boosting", false);
            chargeBoosting = false;
            ChargeStateManager.setChargeStateListener(null);
            if (headerBgIv != null)
                headerBgIv.setBackgroundResource(R.drawable.ic_un_charging_bg);
            if (chargingBatteryStatusTv != null)
                chargingBatteryStatusTv.setText(R.string.charge_offline);
            if (chargingOfflineTip != null) {
                chargingOfflineTip.setVisibility(View.VISIBLE);
            }
            if (chargingBatteryStatusBtn != null)
                chargingBatteryStatusBtn.setImageResource(R.drawable.ic_charge_btn);
        }
    }

    /**
     * Each plug event shows the charge doctor dialog, or refreshes it if it is already open; the
     * dialog is created once and reused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBatteryPlugEvent(BatteryPlugEvent event) {
        if (chargeDoctorDialog == null) {
            chargeDoctorDialog = new ChargeDoctorDialog(getActivity(), false);
        }
        if (!chargeDoctorDialog.isShowing()) {
            chargeDoctorDialog.show(getActivity());
        } else {
            chargeDoctorDialog.refresh(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netStatus(NetworkStatusEvent event) {
        refreshWifiName();
    }

    /**
     * Sign-in events only redraw the sign-in counter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSign(SignInEvent event) {
        refreshSignText();
    }

    /**
     * Battery monitoring starts before the charge state is read. The coins, red packets and
     * sign-in counter are then redrawn, and the withdraw dates are reset before the banner is
     * drawn, so the first visit on a new day shows fresh progress.
     */
    @Override
    public void onResume() {
        super.onResume();
        startChargeMonitor();
        refreshChargeStatus();
        showFloatCoins();
        showHomeRedPackets();
        refreshSignText();
        resetDailyWithdraw();
        refreshDayDayWithdraw();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Waits one second, then shows the two activity images only when ActImageHelper enables them;
     * the last argument picks image 0 or 1.
     */
    public final void startActAnimation() {
        handler.postDelayed(() -> {
            if (ActImageHelper.isActEnabled()) {
                ActImageHelper.showActImage(getActivity(), actImage, 0);
                ActImageHelper.showActImage(getActivity(), act1Image, 1);
            }
        }, 1000);
    }

    /**
     * Three entries, one per container in adContainerLayout; the first two use the same layout.
     */
    public final void initAdLayouts() {
        adLayoutIds.add(R.layout.ad_fl_layout_for_circle_slide_right_card);
        adLayoutIds.add(R.layout.ad_fl_layout_for_circle_slide_right_card);
        adLayoutIds.add(R.layout.ad_fl_layout_for_l_image_r_txt_alert);
    }

    public final void startChargeMonitor() {
        BatteryInfo.getInstance().startMonitoring();
    }

    /**
     * Sets up the ad layouts before the first load, because loadAds passes adLayoutIds to the ad
     * loader.
     */
    public final void initPage() {
        initAdLayouts();
        reloadAds();
        loadRewardAds();
    }

    /**
     * Preloads both rewarded video units so that claimFloatCoin and requestChargeCoin have a video
     * ready when tapped.
     */
    public void loadRewardAds() {
        LoginStateHelper.preloadAd(getActivity(), AdUnitIds.instance.getFloatCoinVideoUnit(), null);
        LoginStateHelper.preloadAd(getActivity(), AdUnitIds.instance.getChargeCoinVideoUnit(), null);
    }

    public void reloadAds() {
        // retries once after five seconds when the first load has not finished
        handler.postDelayed(() -> {
            if (!adLoaded) loadAds();
        }, 5000);
        loadAds();
    }

    /**
     * Fills the three home slots now, and one second later fills the red packet ad slot if the
     * activity is still alive; it runs from reloadAds and again each time the page becomes
     * visible.
     */
    public final void loadAds() {
        LoginStateHelper.showNativeAds(getActivity(), AdUnitIds.instance.getHomeNativeUnit(), adContainerLayout, adLayoutIds, 3, new LoginStateHelper.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }
        });
        handler.postDelayed(() -> {
            String adUnitId = AdUnitIds.instance.getRedPacketNativeUnit();
            // Checked inside the delayed task because the activity may finish during the
            // one-second wait.
            if (getActivity() != null && !getActivity().isFinishing()) {
                LoginStateHelper.loadNativeAd(getActivity(), redPacketAdcontainer, adUnitId, AdLayoutFactory.create(getActivity(), R.layout.ad_fl_layout_for_circle_redpacket, adUnitId), new PunchFragmentRedpacketAdListener(this));
            }
        }, 1000);
    }

    /**
     * The comparison is strict: with a limit of 500, earning stops once the count reaches 500.
     */
    public final boolean canEarnChargeCoin() {
        return chargeCoinCount < chargeCoinLimit;
    }

    public void initChargeCoin() {
        // the stored charge coins start over once a day
        if (!SpUtils.getString("sp_charge_coin_date", "").equals(DateUtils.format(DateUtils.DAY_FORMAT))) {
            SpUtils.putString("sp_charge_coin_date", DateUtils.format(DateUtils.DAY_FORMAT));
            SpUtils.putLong("charge_coin_count", UserConfig.getInitialChargeCoin());
        }
        // Read after the reset, so a new day starts from the configured initial amount rather than
        // yesterday's total.
        chargeCoinCount = SpUtils.getLong("charge_coin_count", 0L);
        chargeCoinLimit = UserConfig.getChargeCoinLimit();
        coinRatio = UserConfig.getChargeCoinRate(true) / UserConfig.getChargeCoinRate(false);
    }

    /**
     * Adds one coin per call while below the limit, updates the status text and saves the count;
     * any exception, such as one from an unbound view, is swallowed.
     */
    public final void tickChargeCoin() {
        try {
            if (canEarnChargeCoin()) {
                chargeCoinCount += 1;

                String coinText = getString(R.string._1388, chargeCoinCount);
                if (chargeBoosting) {
                    coinText = getString(R.string._speed, 3, chargeCoinCount);
                }
                chargingBatteryStatusTv.setText(Html.fromHtml(coinText));
                saveChargeCoinCount();
            } else {
                ChargeStateManager.setChargeStateListener(null);
                chargingBatteryStatusTv.setText("今日WiFi赚钱已满，快领取所有收益吧~");
            }
        } catch (Exception ignored) {

        }
    }

    public void saveChargeCoinCount() {
        SpUtils.putLong("charge_coin_count", chargeCoinCount);
    }

    /**
     * Redraws only the status text and the offline tip from the current battery state; unlike
     * onReceiveBatteryUpdate, it starts no ticking and no boost.
     */
    @SuppressLint("SetTextI18n")
    public final void refreshChargeStatus() {
        BatteryInfo battery = BatteryInfo.getInstance();
        if (battery.isCharging()) {
            if (canEarnChargeCoin()) {
                String coinValue = getString(R.string._1388, chargeCoinCount);
                if (chargeBoosting) {
                    coinValue = getString(R.string._speed, 3, chargeCoinCount);
                }
                chargingBatteryStatusTv.setText(Html.fromHtml(coinValue));
            } else {
                chargingBatteryStatusTv.setText("今日WiFi赚钱已满，快领取所有收益吧~");
            }

            if (chargingOfflineTip != null) {
                chargingOfflineTip.setVisibility(View.INVISIBLE);
            }
        } else {
            chargingBatteryStatusTv.setText(R.string.charge_offline);

            if (chargingOfflineTip != null) {
                chargingOfflineTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One click handler for every listed view, dispatched by view id; ids with no case of their
     * own fall through to the default branch, which does nothing.
     */
    @OnClick({R.id.iv_charge_boost, R.id.charging_battery_status_btn, R.id.second_coin_group, R.id.first_coin_group, R.id.sigin_in_layout,
            R.id.story_banner_iv, R.id.tv_go_withdraw_day, R.id.rich_ox_layout, R.id.switch_wifi_bt, R.id.wifi_status_iv, R.id.speed_test_view, R.id.add_speed_view,
            R.id.safe_test_view, R.id.scratch_card_iv, R.id.turntable_banner_iv, R.id.idiom_banner_iv, R.id.act_image, R.id.act_1_image, R.id.home_redpacket_iv,
            R.id.day_day_cash, R.id.home_redpacket_iv_second, R.id.iv_charge_game})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.day_day_cash: {
                StatManager.getInstance().reportEvent("charge_home_banner_click");
                Intent intent = new Intent(getActivity(), DayDayGetCashActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.iv_charge_game: {
                StatManager.getInstance().reportEvent("index_charge_game_enter_click");
                ChargeGameActivity.start(getActivity(), "主页面banner");
            }
            break;
            // Both home red packets go through awardHomeRedPacket, passing their index in
            // homeRedpackIvs.
            case R.id.home_redpacket_iv: {
                StatManager.getInstance().reportEntryPoint("index_float_redpacket_get", null, "first");
                awardHomeRedPacket(0);
            }
            break;
            case R.id.home_redpacket_iv_second: {
                StatManager.getInstance().reportEntryPoint("index_float_redpacket_get", null, "second");
                awardHomeRedPacket(1);
            }
            break;

            // Both activity images open XMActivity, and the kEY_ACT_INDEX extra carries which
            // image was tapped.
            case R.id.act_1_image: {
                StatManager.getInstance().reportEvent("click_main_xm_1_act");
                Intent intent = new Intent();
                intent.setClass(getActivity(), XMActivity.class);
                intent.putExtra("kEY_ACT_INDEX", 1);
                startActivity(intent);
            }
            break;
            case R.id.act_image: {
                StatManager.getInstance().reportEvent("click_main_xm_act");
                Intent intent = new Intent();
                intent.setClass(getActivity(), XMActivity.class);
                intent.putExtra("kEY_ACT_INDEX", 0);
                startActivity(intent);
            }
            break;
            // Scratch card, turntable and idiom open through the current ActivityWrapper; nothing
            // happens when none is registered.
            case R.id.scratch_card_iv: {
                ActivityWrapper activityWrapper = ActivityWrapperHolder.getInstance().getCurrent();
                if (activityWrapper != null) {
                    activityWrapper.openScratchCard();
                }
            }
            break;
            case R.id.turntable_banner_iv: {
                StatManager.getInstance().reportEvent("spinner_banner_click");
                ActivityWrapper activityWrapper = ActivityWrapperHolder.getInstance().getCurrent();
                if (activityWrapper != null) {
                    activityWrapper.openTurntable();
                }
            }
            break;
            case R.id.idiom_banner_iv:
                ActivityWrapper activityWrapper = ActivityWrapperHolder.getInstance().getCurrent();
                if (activityWrapper != null) {
                    activityWrapper.openIdiom();
                }
                break;
            case R.id.safe_test_view:
                StatManager.getInstance().reportEvent("home_safe_test");
                startActivity(new Intent(getActivity(), NetWorkCheckSceneActivity.class).setAction("ToolBox"));

                break;
            case R.id.add_speed_view:
                StatManager.getInstance().reportEvent("home_add_speed");
                startActivity(new Intent(getActivity(), BoostActivity.class).setAction("ToolBox"));

                break;
            // Starts a boost scan that returns a result; scan_size is a random number from 10 to
            // 14 sent as a string, and onActivityResult starts the boost when the scan returns OK.
            case R.id.iv_charge_boost: {
                StatManager.getInstance().reportEvent("charge_speed_click");
                Intent intent = new Intent(getActivity(), BoostActivity.class);
                intent.putExtra("scan_type", 2);
                intent.putExtra("scan_size", String.valueOf(new Random().nextInt(5) + 10));
                startActivityForResult(intent, 101);
            }
            break;
            // The daily count is cleared by checkDailyResets on a new day; dismissing the dialog
            // redraws the counter.
            case R.id.sigin_in_layout:
                final int lessCount = SpUtils.getInt("sp_sign_in_less_count_every_day", 0);
                if (lessCount < UserConfig.getSignInDailyLimit()) {
                    SignAdvanceRedDialog signDialog = new SignAdvanceRedDialog(getActivity());
                    signDialog.show();
                    signDialog.setOnDismissListener(dialog -> refreshSignText());
                } else {
                    ToastUtils.show("今日签到已达上线，明天再来吧～");
                }
                break;
            case R.id.speed_test_view:
                StatManager.getInstance().reportEvent("home_speed_test");

                CommonWebActivity.start(getActivity(), "",
                        "https://plugin.speedtest.cn/jbp", 0);
                break;
            case R.id.switch_wifi_bt:
            case R.id.wifi_status_iv:
                WifiListActivity.start(getActivity());
                break;
            // Claiming marks the offline award as taken and hides the hand hint. When unplugged,
            // the offline award is requested. When charging, at least the award amount must have
            // built up: with an award of 100 and 80 coins earned, the toast asks to wait.
            case R.id.charging_battery_status_btn: {
                SpUtils.putBoolean("get_un_charge_award", true);
                int coin = UserConfig.getChargeAwardCoin();
                handIv.clearAnimation();
                handIv.setVisibility(View.GONE);
                BatteryInfo battery = BatteryInfo.getInstance();
                if (!battery.isCharging()) {
                    StatManager.getInstance().reportEvent("uncharge_button_click");
                    requestChargeCoin(coin, false);

                } else {
                    StatManager.getInstance().reportEvent("charge_get_coin_click");
                    if (chargeCoinCount < coin) {
                        ToastUtils.show("WiFi所得金币太少，请稍后领取！");
                        return;
                    }
                    // The timestamp is written only after a successful charging claim in
                    // awardChargeCoin, so a failed or cancelled attempt does not start the
                    // ten-second wait.
                    long lastRequestTime = SpUtils.getLong("sp_last_charge_get_coin_time", 0L);
                    long current = System.currentTimeMillis();
                    if (current - lastRequestTime >= 10000) {
                        requestChargeCoin(coin, true);
                    } else {
                        ToastUtils.show("两次领取间隔10秒，请稍后领取！");
                    }
                }
            }
            break;
            // A banner click is logged before branching; dayDayWithdrawn, set by
            // refreshDayDayWithdraw, decides between the success dialog and the progress flow.
            case R.id.tv_go_withdraw_day:
                StatManager.getInstance().reportEvent("2000_banner_click");
                WithdrawStats.recordBannerClick();
                if (dayDayWithdrawn) {
                    new DailyWithDrawSucDialog(getActivity()).show();
                } else {
                    showWithdrawDialog();
                }
                break;
            case R.id.first_coin_group:
                StatManager.getInstance().reportEntryPoint("float_coin_click", null, "first");
                claimFloatCoin(0);
                break;
            case R.id.second_coin_group:
                StatManager.getInstance().reportEntryPoint("float_coin_click", null, "second");

                claimFloatCoin(1);
                break;
            default:
                break;
        }
    }

    /**
     * With full progress the daily withdraw page opens; otherwise a progress dialog opens, and its
     * listener reports a close event, opens the scratch card and dismisses the dialog.
     */
    public final void showWithdrawDialog() {
        if (DailyWithdrawHelper.getInstance().isProgressFull()) {
            ActivityWrapper activityWrapper = ActivityWrapperHolder.getInstance().getCurrent();
            if (activityWrapper != null) {
                activityWrapper.openDailyWithdraw();
            }
        } else {
            DailyBenefit3GoDialog dialog = new DailyBenefit3GoDialog(getActivity(), (dialogInterface, which) -> {
                StatManager.getInstance().reportEventWithEntry("all0.3_progress_dialog", "close");

                ActivityWrapper activityWrapper = ActivityWrapperHolder.getInstance().getCurrent();
                if (activityWrapper != null) {
                    activityWrapper.openScratchCard();
                }
                dialogInterface.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * With ads disabled the coin is awarded directly; otherwise only the rewarded callback awards
     * it, so closing the video early gives nothing. When showRewardVideo returns false, the user
     * is told the video is loading and a preload starts.
     */
    public final void claimFloatCoin(int index) {
        if (AdUnitIds2.isAdDisabled()) {
            awardFloatCoin(index);
        } else {
            LineItemPriceHelper.recordVideoRequest("领取悬浮金币-看视频");
            if (!LoginStateHelper.showRewardVideo(getActivity(), AdUnitIds.instance.getFloatCoinVideoUnit(), new LoginStateHelper.AdListener() {
                @Override
                public void onRewarded() {
                    super.onRewarded();
                    awardFloatCoin(index);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    LineItemPriceHelper.recordVideoClose("领取悬浮金币-看视频");
                }
            })) {
                ToastUtils.show("正在加载视频, 请稍后再试");
                LoginStateHelper.preloadAd(getActivity(), AdUnitIds.instance.getFloatCoinVideoUnit(), null);
            }
        }
    }

    /**
     * Same flow as claimFloatCoin, using the charge video unit; the request and close records are
     * labelled by whether the device is charging.
     */
    public final void requestChargeCoin(int coin, boolean charging) {
        if (AdUnitIds2.isAdDisabled()) {
            awardChargeCoin(coin, charging);
        } else {
            if (charging) {
                LineItemPriceHelper.recordVideoRequest("领取充电金币-看视频");
            } else {
                LineItemPriceHelper.recordVideoRequest("未充电领金币-看视频");
            }
            if (!LoginStateHelper.showRewardVideo(getActivity(), AdUnitIds.instance.getChargeCoinVideoUnit(), new LoginStateHelper.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (charging) {
                        LineItemPriceHelper.recordVideoClose("领取充电金币-看视频");
                    } else {
                        LineItemPriceHelper.recordVideoClose("未充电领金币-看视频");
                    }
                }

                @Override
                public void onRewarded() {
                    super.onRewarded();
                    awardChargeCoin(coin, charging);
                }
            })) {
                ToastUtils.show("正在加载视频, 请稍后再试");
                LoginStateHelper.preloadAd(getActivity(), AdUnitIds.instance.getChargeCoinVideoUnit(), null);
            }
        }
    }

    /**
     * Only a successful charging claim subtracts the award from chargeCoinCount and saves it, so
     * 350 earned minus a 100 award leaves 250; an offline claim only sets uncharge_coin_get_times.
     * The dialog shows response.data.coin from the server, not the requested amount.
     */
    public final void awardChargeCoin(int coin, boolean charging) {
        RewardTaskApi.requestReward(this, ActionKeys.getTaskId("charge_reward_coin"), coin, 0, "充电金币", new ApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult response) {
                if (charging) {
                    StatManager.getInstance().reportEvent("index_charge_reward_get");
                    SpUtils.putLong("sp_last_charge_get_coin_time", System.currentTimeMillis());
                    SpUtils.putInt("daily_charge", 1);
                    chargeCoinCount -= coin;
                    saveChargeCoinCount();
                } else {
                    SpUtils.putInt("uncharge_coin_get_times", 1);
                }
                GlobalAwardCoinDialog dialog = new GlobalAwardCoinDialog(getActivity());
                dialog.setNativeAdUnit(AdUnitIds.instance.getAwardDialogNativeUnit());
                dialog.setInterstitialAdUnit(AdUnitIds.instance.getAwardDialogInterstitialUnit());
                if (charging) {
                    dialog.setTitle("充电金币");
                    dialog.setMessage("恭喜获得 %d 金币", response.data.coin);
                } else {
                    dialog.setTitle("充电离线收益");
                    dialog.setMessage("恭喜获得 %d 金币", response.data.coin);
                }
                // Closing the dialog, like an error, preloads the next charge video so the
                // following claim has one ready.
                dialog.setOnCloseListener(() -> LoginStateHelper.preloadAd(getActivity(), AdUnitIds.instance.getChargeCoinVideoUnit(), null));
                dialog.show(getActivity());
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg + "  " + code);
                LoginStateHelper.preloadAd(getActivity(), AdUnitIds.instance.getChargeCoinVideoUnit(), null);
            }
        });
    }

    /**
     * Shows up to two floating coins when some are left today and the interval since the last show
     * or claim has passed, or when no time was ever stored. For example, a limit of 5 with 4
     * claimed leaves 1, so only index 0 is shown; with 1 claimed, the remaining 4 is capped at 2.
     */
    public void showFloatCoins() {
        if (UserCoins.getInfo() == null) return;
        if (floatCoinGroup == null) return;
        int hasGetCount = SpUtils.getInt("sp_has_get_float_count", 0);
        long time = SpUtils.getLong("sp_float_coin_award_timestamp", 0L);
        int canGetCount = UserConfig.getFloatCoinCount() - hasGetCount;
        if (canGetCount == 0) {
            return;
        }
        // at most two coins are shown at a time
        if (canGetCount >= 2) {
            canGetCount = 2;
        }
        int INTERVAL = UserConfig.getFloatCoinInterval();
        // The stored time is refreshed here and on each claim, so a claim also restarts the wait.
        if (DateUtils.now() - time > INTERVAL || time == 0) {
            SpUtils.putLong("sp_float_coin_award_timestamp", DateUtils.now());
            for (int i = 0; i < floatCoinGroup.length && i != canGetCount; i++) {
                floatCoinGroup[i].setVisibility(View.VISIBLE);
                floatCoinGroup[i].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.float_coin_anim));
                // The amount is looked up by today's overall claim number, so index 1 gets the
                // amount for the claim that follows index 0's.
                int coin = UserConfig.getFloatCoinAmount(hasGetCount + i);
                floatCoinTv[i].setTag(R.string.float_coin_tag, coin);
                floatCoinTv[i].setText(String.valueOf(coin));
                // The task id is stored so that the later claim in awardFloatCoin can send it.
                SpUtils.putString("float_coin_taskid_tag", ActionKeys.getTaskId("float_coin"));

                // Clearing these flags lets restoreFloatCoins show the slots again until they are
                // claimed.
                if (i == 0) {
                    SpUtils.putBoolean("sp_first_coin_is_award", false);
                }
                if (i == 1) {
                    SpUtils.putBoolean("sp_second_coin_is_award", false);
                }
            }
        }
        // Runs even when nothing new was shown, and shows again any unclaimed slot that is hidden,
        // for example after the view was created again.
        restoreFloatCoins();
    }

    /**
     * The amount comes from the tag set by showFloatCoins or restoreFloatCoins; if the tag is
     * missing, the cast throws, the error is logged and 0 is requested.
     */
    public final void awardFloatCoin(int index) {
        int coin = 0;
        try {
            coin = (int) floatCoinTv[index].getTag(R.string.float_coin_tag);

        } catch (Exception e) {
            Logger.error("charging", "error : " + e, e);
        }
        RewardTaskApi.requestReward(this, SpUtils.getString("float_coin_taskid_tag", ActionKeys.getTaskId("float_coin")), coin, 0, "悬浮金币", new ApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult response) {
                if (floatCoinGroup[index].getAnimation() != null) {
                    floatCoinGroup[index].getAnimation().cancel();
                    floatCoinGroup[index].clearAnimation();
                    floatCoinGroup[index].setVisibility(View.GONE);
                }
                // Restamping the time restarts the interval checked in showFloatCoins.
                SpUtils.putLong("sp_float_coin_award_timestamp", DateUtils.now());

                // Incrementing the count moves later amounts to the next claim number and reduces
                // how many coins showFloatCoins offers.
                SpUtils.putInt("sp_has_get_float_count", SpUtils.getInt("sp_has_get_float_count", 0) + 1);

                GlobalAwardCoinDialog dialog = new GlobalAwardCoinDialog(getActivity());
                dialog.setTitle("悬浮金币");
                dialog.setMessage("恭喜获得 %d 金币", response.data.coin);

                dialog.setNativeAdUnit(AdUnitIds.instance.getAwardDialogNativeUnit());
                dialog.setInterstitialAdUnit(AdUnitIds.instance.getAwardDialogInterstitialUnit());
                dialog.setOnCloseListener(() -> LoginStateHelper.preloadAd(getActivity(), AdUnitIds.instance.getFloatCoinVideoUnit(), null));
                dialog.show(getActivity());
                if (index == 0) {
                    SpUtils.putBoolean("sp_first_coin_is_award", true);
                }
                if (index == 1) {
                    SpUtils.putBoolean("sp_second_coin_is_award", true);
                }
                logFloatCoinGet(index);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg + "  " + code);
            }
        });
    }

    /**
     * Reports one general event plus one event for the index; this class only passes index 0 or 1.
     */
    public final void logFloatCoinGet(int index) {
        StatManager.getInstance().reportEvent("float_coin_get");
        if (index == 0) {
            StatManager.getInstance().reportEvent("float_coin_1");
        } else if (index == 1) {
            StatManager.getInstance().reportEvent("float_coin_2");
        } else if (index == 2) {
            StatManager.getInstance().reportEvent("float_coin_3");
        } else if (index == 3) {
            StatManager.getInstance().reportEvent("float_coin_4");
        }
    }

    /**
     * Follows the same rules as showFloatCoins, but the amount tag is set on the packet view
     * itself and the array is checked for null before use.
     */
    public void showHomeRedPackets() {
        if (UserCoins.getInfo() == null) return;

        int hasGetCount = SpUtils.getInt("sp_has_get_home_red_count", 0);
        long time = SpUtils.getLong("sp_home_red_award_timestamp", 0L);
        int canGetCount = UserConfig.getHomeRedPacketCount() - hasGetCount;
        if (canGetCount == 0) return;
        if (canGetCount >= 2) {
            canGetCount = 2;
        }
        int INTERVAL = UserConfig.getHomeRedPacketInterval();
        if (DateUtils.now() - time > INTERVAL || time == 0) {
            // Stamped at show time; HomeRedPacketCallback stamps it again on each claim.
            SpUtils.putLong("sp_home_red_award_timestamp", DateUtils.now());
            if (homeRedpackIvs != null && homeRedpackIvs.length > 0) {
                for (int i = 0; i < homeRedpackIvs.length && i != canGetCount; i++) {
                    homeRedpackIvs[i].setVisibility(View.VISIBLE);
                    int coin = UserConfig.getHomeRedPacketAmount(hasGetCount + i);
                    homeRedpackIvs[i].setTag(R.string.home_red_packet_coin_tag, coin);
                    homeRedpackIvs[i].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.float_coin_anim));
                    SpUtils.putString("home_red_packet_taskid_tag", ActionKeys.getTaskId("float_red_packet"));

                    if (i == 0) {
                        SpUtils.putBoolean("sp_first_home_red_award", false);
                    }
                    if (i == 1) {
                        SpUtils.putBoolean("sp_second_home_red_award", false);
                    }
                }
            }
        }
        // Always runs, so an unclaimed packet that is hidden shows again even when the interval
        // has not passed.
        restoreHomeRedPackets();
    }


    /**
     * Reads the amount tag and the stored task id, then passes the slot index and that task id to
     * HomeRedPacketCallback so the reply updates the right packet.
     */
    public final void awardHomeRedPacket(int index) {
        int coin = 0;
        try {
            coin = (int) homeRedpackIvs[index].getTag(R.string.home_red_packet_coin_tag);
        } catch (Exception e) {
            Logger.error("charging", "error : " + e, e);
        }
        String redPacketTag = SpUtils.getString("home_red_packet_taskid_tag", ActionKeys.getTaskId("float_red_packet"));
        RewardTaskApi.requestReward(this, redPacketTag, coin, 0, "悬浮红包", new HomeRedPacketCallback(this, index, redPacketTag));
    }

    /**
     * Reports one general event plus one event for slot 0 or slot 1.
     */
    public final void logHomeRedPacketGet(int index) {
        StatManager.getInstance().reportEvent("home_red_packet_coin_get");
        if (index == 0) {
            StatManager.getInstance().reportEvent("home_red_packet_coin_1");
        } else if (index == 1) {
            StatManager.getInstance().reportEvent("home_red_packet_coin_2");
        }
    }

    /**
     * NetworkUtils type 1 is WiFi, types 2 to 5 are mobile generations, and anything else is shown
     * as no connection.
     */
    public final void refreshWifiName() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiNameTv == null || getActivity() == null) return;
        int type = NetworkUtils.getNetworkType(getActivity());
        if (type == 1) {
            // 当前使用无线网络
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The platform reports SSIDs wrapped in double quotes, which are stripped; a name
            // containing "unknow" matches the platform's placeholder for an unavailable SSID and
            // shows a generic connected label.
            if (wifiInfo != null && !wifiInfo.getSSID().contains("unknow")) {
                String ssid = wifiInfo.getSSID().replace("\"", "");
                wifiNameTv.setText(ssid);
            } else {
                wifiNameTv.setText("WIFI已连接");
            }
            wifiStatusIv.setImageResource(R.drawable.wifi_connect);

        } else if (type == 2) {
            // 当前使用2G/3G/4G网络
            wifiNameTv.setText("2G数据流量");
            wifiStatusIv.setImageResource(R.drawable.sign_icon_3g);

        } else if (type == 3) {
            // 当前使用2G/3G/4G网络
            wifiNameTv.setText("3G数据流量");
            wifiStatusIv.setImageResource(R.drawable.sign_icon_3g);

        } else if (type == 4) {
            // 当前使用2G/3G/4G网络
            wifiNameTv.setText("4G数据流量");
            wifiStatusIv.setImageResource(R.drawable.sign_icon_4g);

        } else if (type == 5) {
            // 当前使用5G网络
            wifiNameTv.setText("5G数据流量");
            wifiStatusIv.setImageResource(R.drawable.sign_icon_5g);

        } else {
            wifiNameTv.setText("未连接网络");
            wifiStatusIv.setImageResource(R.drawable.wifi_unconnect);

        }
    }

    /**
     * Float coins and home red packets each keep their own date key; the first check on a new day
     * stores today and clears their counters and award flags.
     */
    public final void checkDailyResets() {
        String date = SpUtils.getString("sp_float_coin_date", "");
        if (!date.equals(DateUtils.format(DateUtils.DAY_FORMAT))) {
            date = DateUtils.format(DateUtils.DAY_FORMAT);
            SpUtils.putString("sp_float_coin_date", date);
            SpUtils.putInt("sp_has_get_float_count", 0);
            SpUtils.putBoolean("sp_first_coin_is_award", false);
            SpUtils.putBoolean("sp_second_coin_is_award", false);
        }

        date = SpUtils.getString("sp_home_red_date", "");
        if (!date.equals(DateUtils.format(DateUtils.DAY_FORMAT))) {
            date = DateUtils.format(DateUtils.DAY_FORMAT);
            SpUtils.putString("sp_home_red_date", date);
            SpUtils.putInt("sp_has_get_home_red_count", 0);
            SpUtils.putBoolean("sp_first_home_red_award", false);
            SpUtils.putBoolean("sp_second_home_red_award", false);
        }
        // The sign-in date key is only read here; a mismatch zeroes today's sign-in count.
        date = SpUtils.getString("sp_sign_in_date", "");
        if (!date.equals(DateUtils.format(DateUtils.DAY_FORMAT))) {
            SpUtils.putInt("sp_sign_in_less_count_every_day", 0);
        }
        // Runs after the resets on every call, whatever the date.
        scheduleRedPacketAward();
        refreshDaydayCash();
    }

    /**
     * The banner is shown only when the config exists and its state is 1, and a show event is
     * reported each time.
     */
    public final void refreshDaydayCash() {
        DayDayCashConfig config = ConfigManager.getInstance().getDayDayCashConfig();
        if (config != null && config.state == 1) {
            StatManager.getInstance().reportEvent("charge_home_banner_show");
            daydayCash.setVisibility(View.VISIBLE);
        } else {
            daydayCash.setVisibility(View.GONE);
        }
    }

    /**
     * When has_get_new_red is set, the entry interstitial dialog is shown one second later through
     * ThreadUtils.
     */
    public final void scheduleRedPacketAward() {
        if (SpUtils.getBoolean("has_get_new_red", false)) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitialAd();
                }
            }, 1000);
        }
    }

    /**
     * Skipped when the activity is gone or another full-screen ad is already showing.
     */
    public final void showInterstitialAd() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (!LoginStateHelper.isFullScreenAdShowing()) {
            EnterFLInterstitialAdDialog.showDialog(getActivity(), getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Runs at most once per day: it returns at once when the stored date is today, and otherwise
     * clears the countdown date, the cash count and the withdraw success flag.
     */
    public final void resetDailyWithdraw() {
        String dayDayDate = SpUtils.getString("day_day_get_cash_date", "");

        if (dayDayDate.equals(DateUtils.format(DateUtils.DAY_FORMAT))) return;

        SpUtils.putString("day_day_get_cash_date", DateUtils.format(DateUtils.DAY_FORMAT));
        SpUtils.putLong("day_day_start_count_down_date", 0L);
        SpUtils.putInt("day_day_get_cash_count", 0);
        SpUtils.putBoolean("day_day_0.3_withdraw_success", false);
    }

    /**
     * Uses sp_day_day_get_cash_day_new to choose a path. On day count 0 the first-day pick flag
     * decides; later, a stored date equal to today or the daily-3 flag decides. A finished
     * withdraw shows 100% and sets dayDayWithdrawn; otherwise the percent label is capped, so 130
     * shows 100%. Exceptions, such as ones from unbound views, are swallowed.
     */
    public void refreshDayDayWithdraw() {
        try {
            if (DailyWithdrawHelper.getInstance().isBannerEnabled()) {
                StatManager.getInstance().reportEvent("2000_banner_show");
                dayDayWithdraw.setVisibility(View.VISIBLE);
            } else {
                dayDayWithdraw.setVisibility(View.GONE);
            }

            dailyNoteTv.setText(Html.fromHtml(getString(R.string.daily_benefit_get, DailyWithdrawHelper.getInstance().getBenefitAmount())));

            int currentCoin;
            int dayDayCount = SpUtils.getInt("sp_day_day_get_cash_day_new", 0);
            int percent = DailyWithdrawHelper.getInstance().getProgressPercent();
            if (dayDayCount == 0) {
                boolean firstDay4Picked = SpUtils.getBoolean("sp_first_day_4_picked", false);
                if (firstDay4Picked) {
                    tvDayDayWithdraw.setText("今日已经提现，明天继续哦！");
                    dayDayWithdrawn = true;
                    prDayDayWithdraw.setProgress(100);
                    tvDayDayWithdrawProgress.setText("100%");
                } else {
                    dayDayWithdrawn = false;
                    currentCoin = DailyWithdrawHelper.getInstance().getTodayCoin();
                    tvDayDayWithdraw.setText(getString(R.string.mine_today_coin_status, currentCoin));
                    prDayDayWithdraw.setProgress(Math.min(percent, 100));
                    tvDayDayWithdrawProgress.setText(Math.min(percent, 100) + "%");
                }
            } else {
                String date = SpUtils.getString("sp_day_day_get_cash_date_new", "");
                if (DateUtils.format(DateUtils.DAY_FORMAT).equals(date)) {
                    tvDayDayWithdraw.setText("今日已经提现，明天继续哦！");
                    dayDayWithdrawn = true;
                    prDayDayWithdraw.setProgress(100);
                    tvDayDayWithdrawProgress.setText("100%");
                } else {
                    boolean daily3Picked = SpUtils.getBoolean("sp_daily_3_picked", false);
                    if (daily3Picked) {
                        tvDayDayWithdraw.setText("今日已经提现，明天继续哦！");
                        dayDayWithdrawn = true;
                        prDayDayWithdraw.setProgress(100);
                        tvDayDayWithdrawProgress.setText("100%");
                    } else {
                        dayDayWithdrawn = false;
                        currentCoin = DailyWithdrawHelper.getInstance().getTodayCoin();
                        tvDayDayWithdraw.setText(getString(R.string.mine_today_coin_status, currentCoin));
                        prDayDayWithdraw.setProgress(percent);
                        tvDayDayWithdrawProgress.setText(Math.min(percent, 100) + "%");
                    }

                }
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Acts only when scan is true. The boost flag and start time go into the field and preferences
     * so onReceiveBatteryUpdate can resume the boost. Its end is scheduled after the full
     * duration, and ticking at the boosted rate starts while the count is below the limit.
     */
    public void startChargeBoost(boolean scan) {
        if (scan) {
            chargeBoosting = true;
            showChargeStatus(true);
            SpUtils.putBoolean("charge_is_boosting", true);
            ChargeStateManager.setChargeStateListener(null);
            SpUtils.putLong("charge_boost_start_time", System.currentTimeMillis());
            // ends the boost after the configured duration
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChargeStateManager.setChargeStateListener(null);
                    chargeBoosting = false;
                    showChargeStatus(false);
                    SpUtils.putBoolean("charge_is_boosting", false);
                    // Calling back in with null rebuilds the panel in the normal state and
                    // restarts ticking at the normal rate.
                    onReceiveBatteryUpdate(null);
                }
            }, UserConfig.getBoostDuration());

            int coinAmount = UserConfig.getChargeCoinRate(scan);
            if (canEarnChargeCoin()) {
                ChargeStateManager.start(coinAmount, value -> {
                    if (donutProgress != null) {
                        int progress = donutProgress.getProgress() + 1;
                        if (progress > donutProgress.getMax()) {
                            Animation coinAnim = AnimationUtils.loadAnimation(getContext(), R.anim.add_coin_1);
                            coinAnim.setAnimationListener(new PunchFragmentAnimationStartCallback(this));
                            if (chargingBatteryAnimationTv != null) {
                                chargingBatteryAnimationTv.startAnimation(coinAnim);
                            }
                        }
                        donutProgress.setProgress(progress);
                    }
                });
            } else {
                ChargeStateManager.setChargeStateListener(null);
                chargingBatteryStatusTv.setText("今日充电赚钱已满，快领取所有收益吧~");
            }
        }
    }

    /**
     * Uses coinRatio for the boosted text and only the count for the normal text.
     */
    public final void showChargeStatus(boolean boosting) {
        if (chargingBatteryStatusTv != null) {
            String chargingCoin = boosting ? getString(R.string._speed, coinRatio, chargeCoinCount) :
                    getString(R.string._1388, chargeCoinCount);
            chargingBatteryStatusTv.setText(Html.fromHtml(chargingCoin));
        }
    }

    /**
     * The pivot of 0.5 relative to the view keeps its centre fixed, and each direction of the
     * pulse takes 600 ms.
     */
    public final void startScaleAnimation(View view) {
        // pulses the view between its own size and 1.2 times it, without end
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(600);
        view.startAnimation(animation);
    }

    /**
     * Times one GET request from the call to its callback. It shows a third of that time as the
     * delay, so a 240 ms round trip shows 80MS, and the optimisation figure is a random 20 to 49
     * percent. A failure shows zero for both.
     */
    public final void measureNetworkDelay() {
        long timeMillis = System.currentTimeMillis();
        HttpManager.getInstance().get("https://www.baidu.com", (HashMap) null, new HttpManager.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                // The bound views may be gone after the activity finishes or the view is
                // destroyed, so they are left alone in that case.
                if (getActivity() == null || getActivity().isFinishing() || delayNumTv == null) {
                    return;
                }
                delayNumTv.setText("0MS");
                optimizeNumTv.setText("0%");

            }

            @Override
            public void onSuccess(boolean b, String s) {
                if (getActivity() == null || getActivity().isFinishing() || delayNumTv == null) {
                    return;
                }

                delayNumTv.setText((System.currentTimeMillis() - timeMillis) / 3 + "MS");
                Random random = new Random();
                int randomNum = random.nextInt(30) + 20;
                optimizeNumTv.setText(randomNum + "%");
            }
        });
    }

    /**
     * Hides the hand hint once the offline award button has been tapped; otherwise shows it with
     * the hint animation.
     */
    public final void refreshHandTip() {
        if (handIv == null) return;
        boolean getAward = SpUtils.getBoolean("get_un_charge_award", false);
        if (getAward) {
            handIv.clearAnimation();
            handIv.setVisibility(View.GONE);
        } else {
            handIv.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.hand_tip_anim);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            handIv.startAnimation(anim);
        }
    }

    /**
     * Shows today's sign-in count over the daily limit, for example 签到(2/5).
     */
    public final void refreshSignText() {
        final int lessCount = SpUtils.getInt("sp_sign_in_less_count_every_day", 0);
        signTv.setText("签到(" + lessCount + "/" + UserConfig.getSignInDailyLimit() + ")");
    }

    /**
     * Shows again each slot whose award flag is false and which is hidden, working out its amount
     * from today's claim count, so after one claim slot 0 uses amount number 1 and slot 1 uses
     * number 2. The interval and the remaining count are not checked here.
     */
    public final void restoreFloatCoins() {
        final int hasGetCount = SpUtils.getInt("sp_has_get_float_count", 0);
        if (!SpUtils.getBoolean("sp_first_coin_is_award", false) && floatCoinGroup[0].getVisibility() != View.VISIBLE) {
            int coin = UserConfig.getFloatCoinAmount(hasGetCount);
            floatCoinGroup[0].setVisibility(View.VISIBLE);
            floatCoinGroup[0].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.float_coin_anim));
            floatCoinTv[0].setTag(R.string.float_coin_tag, coin);
            floatCoinTv[0].setText(String.valueOf(coin));
            SpUtils.putString("float_coin_taskid_tag", ActionKeys.getTaskId("float_coin"));
        }
        if (!SpUtils.getBoolean("sp_second_coin_is_award", false) && floatCoinGroup[1].getVisibility() != View.VISIBLE) {
            int coin = UserConfig.getFloatCoinAmount(hasGetCount + 1);
            floatCoinGroup[1].setVisibility(View.VISIBLE);
            floatCoinGroup[1].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.float_coin_anim));
            floatCoinTv[1].setTag(R.string.float_coin_tag, coin);
            floatCoinTv[1].setText(String.valueOf(coin));
            SpUtils.putString("float_coin_taskid_tag", ActionKeys.getTaskId("float_coin"));

        }
    }

    /**
     * Unlike restoreFloatCoins, it rewrites both amount tags and the task id every time, even for
     * packets already visible, so the next claim sends the amount for the current claim count.
     */
    public final void restoreHomeRedPackets() {
        if (homeRedpackIvs != null && homeRedpackIvs.length > 0) {
            final int hasGetCount = SpUtils.getInt("sp_has_get_home_red_count", 0);
            int coin = UserConfig.getHomeRedPacketAmount(hasGetCount);
            homeRedpackIvs[0].setTag(R.string.home_red_packet_coin_tag, coin);
            coin = UserConfig.getHomeRedPacketAmount(hasGetCount + 1);
            homeRedpackIvs[1].setTag(R.string.home_red_packet_coin_tag, coin);
            SpUtils.putString("home_red_packet_taskid_tag", ActionKeys.getTaskId("float_red_packet"));

            if (!SpUtils.getBoolean("sp_first_home_red_award", false) && homeRedpackIvs[0].getVisibility() != View.VISIBLE) {
                homeRedpackIvs[0].setVisibility(View.VISIBLE);
                homeRedpackIvs[0].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.float_coin_anim));
            }
            if (!SpUtils.getBoolean("sp_second_home_red_award", false) && homeRedpackIvs[1].getVisibility() != View.VISIBLE) {
                homeRedpackIvs[1].setVisibility(View.VISIBLE);
                homeRedpackIvs[1].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.float_coin_anim));

            }
        }
    }

    /**
     * Asks RewardTaskApi to double an earlier red packet award identified by originId, passing 2
     * with the doubling label; success reports an event and shows the returned rewardCoin, and
     * failure shows only a toast.
     */
    public final void doubleRedPacketCoin(String taskId, String originId) {
        RewardTaskApi.requestDoubleReward(this, taskId, originId, 2, "悬浮金币翻倍", new ApiCallback<DoubleResult>() {
            @Override
            public void onSuccess(DoubleResult response) {
                StatManager.getInstance().reportEvent("home_red_packet_coin_double");
                GlobalAwardCoinDialog dialog = new GlobalAwardCoinDialog(getActivity());
                dialog.setTitle("悬浮红包翻倍");
                dialog.setMessage("恭喜获得 %d 金币", response.result.rewardCoin);

                dialog.setNativeAdUnit(AdUnitIds.instance.getAwardDialogNativeUnit());
                dialog.setInterstitialAdUnit(AdUnitIds.instance.getAwardDialogInterstitialUnit());
                dialog.show(getActivity());
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show("翻倍失败：" + msg);
            }
        });

    }
}
