/*
 * Shows a tip popup over a third-party rewarded or full-screen video ad and pays coins when the
 * user clicks the ad while the tip is visible. Activity lifecycle callbacks feed
 * onRewardVideoActivityStart, which waits five seconds and then asks shouldShowTipPopup whether to
 * show the tip. Ad click and close events arrive over EventBus in onMixAdClickEvent, which may
 * dismiss the tip and call claimReward; claimReward then shows a success popup on the activity
 * stored by showTipPopup. The daily counters (popups shown, activity shows, rewards claimed) live
 * in SpUtils and are zeroed on the first refresh of a new day. The remote config is reloaded on
 * each check.
 */
package com.melrilin.punch.app.manager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.activity.base.TTFullScreenExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;
import com.mars.charge.power.rich.common.utils.DeviceUtils;
import com.melrilin.punch.app.App;
import com.melrilin.punch.app.bean.TaskConfig;
import com.melrilin.punch.app.model.event.MixAdClickEvent;
import com.melrilin.punch.app.model.rest.ApiResult;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.HostSetting;
import com.melrilin.punch.app.utils.JsonUtils;
import com.melrilin.punch.app.utils.LogUtils2;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.utils.StringUtils;
import com.melrilin.punch.app.utils.ThreadUtils;
import com.melrilin.punch.app.utils.ToastUtils;
import com.richox.sdk.core.activity.EntranceActivity;
import com.walkfun.cloudmatch.CloudMatch;
import com.wifi.easy.v.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardTipManager {

    /**
     * Activity-show counter as read in refreshRewardState, before that method may bump the stored
     * copy. It drives the interval test in shouldShowTipPopup.
     */
    public int activityShowTimes;
    /**
     * Rewards claimed today, copied from SpUtils on each refresh. It is not updated in memory by
     * claimReward, so it lags until the next refresh.
     */
    public int rewardCount;
    /**
     * Activity passed to the last showTipPopup call; showGetCoinPopup inflates and anchors on it.
     */
    public Activity activity;
    /**
     * Replaced on every refresh and null when the cloud config cannot be loaded or parsed.
     */
    public TaskConfig rewardConfig;
    /**
     * Set when the ad is clicked with no tip showing, so the pending delayed check skips the tip.
     * Cleared on the close event.
     */
    public boolean clickedAd;
    public boolean entranceShown;
    /**
     * Guards against scheduling a second delayed check while one ad activity is already being
     * handled.
     */
    public boolean rewardActivityShown;
    public PopupWindow tipPopup;

    public PopupWindow successPopup;

    public static RewardTipManager instance;

    public static RewardTipManager getInstance() {
        if (instance == null) {
            instance = new RewardTipManager();
        }
        return instance;
    }

    /**
     * Registers for EventBus so onMixAdClickEvent receives events. The isRegistered check keeps
     * repeated construction from registering twice, and any exception is swallowed.
     */
    public RewardTipManager() {
        try {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Builds a new popup on every call, so isShowing is false right after construction and the
     * show branch below is the one taken.
     */
    public final void showTipPopup(Activity currentActivity) {
        activity = currentActivity;
        try {
            LayoutInflater inflater = currentActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.tt_reward_guide_layout, null);
            tipPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipPopup.setAnimationStyle(R.style.AnimationRightFade);

            ImageView tipBg = view.findViewById(R.id.tip_bg);
            ImageView rewardSuccessBg = view.findViewById(R.id.get_coin_success_bg);
            tipBg.setVisibility(View.VISIBLE);
            rewardSuccessBg.setVisibility(View.GONE);
            view.setOnClickListener((v) -> {
                if (tipPopup != null && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
            });

            RequestBuilder<Drawable> loader = Glide.with(currentActivity).load(buildImageUrl("i_ttreward_guide.png"));

            // Both callbacks return false, so Glide still sets the drawable into tipBg itself; the
            // listener only reports a successful load.
            loader.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    StatManager.getInstance().reportSimpleEvent("ttr_tip_bg_loaded");
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            loader.apply(RequestOptions.bitmapTransform(new FitCenter()));
            loader.into(tipBg);

            if (tipPopup.isShowing()) {
                tipPopup.dismiss();
            } else {
                StatManager.getInstance().reportSimpleEvent("ttr_tip_pop_show");
                // Anchored bottom-right, lifted 140 dp above the bottom edge.
                tipPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, DeviceUtils.dpToPx(currentActivity, 140));

                // This daily count is compared against rewardConfig.times in shouldShowTipPopup.
                int currentShowTime = SpUtils.get("key_tt_reward_pop_show_time", 0);
                SpUtils.put("key_tt_reward_pop_show_time", currentShowTime + 1);

                // Writes 1 only when the counter was zero. refreshRewardState increments the
                // stored count only once it is non-zero, so this starts that counting.
                if (activityShowTimes == 0) {
                    SpUtils.put("key_tt_reward_activity_show_time", activityShowTimes + 1);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Runs on the main thread because it may dismiss the popup and show another.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMixAdClickEvent(MixAdClickEvent mixAdClickEvent) {
        if (mixAdClickEvent != null && rewardConfig != null) {

            // Uses the cached count, so a claim made since the last refresh is not yet included.
            if (rewardCount >= rewardConfig.coinCount) {
                //reward enough
                return;
            }

            if (TextUtils.equals(mixAdClickEvent.getAction(), "MIX_CLICK_EVENT")) {

                LogUtils2.d("receive mix video click button");

                // A click while the tip is visible earns the reward. A click without the tip only
                // suppresses the tip for this ad.
                if (tipPopup != null && tipPopup.isShowing()) {
                    LogUtils2.d("tip pop window dismiss");
                    tipPopup.dismiss();
                    claimReward();
                } else {
                    LogUtils2.d("user click ad btn");
                    clickedAd = true;
                }

            } else {
                // Any other action is treated as the ad closing; it resets both flags so the next
                // ad activity can trigger a new check.
                LogUtils2.d("receive mix video close");
                rewardActivityShown = false;
                clickedAd = false;
            }
        }
    }

    /**
     * record showing status of entrance activity
     */
    public void onEntranceActivityExit(Activity activity) {
        if (activity instanceof EntranceActivity) {
            entranceShown = false;
        }
    }

    /**
     * receive event that activity stated
     */
    public void onRewardVideoActivityStart(Activity currentActivity) {
        if (currentActivity instanceof EntranceActivity) {
            entranceShown = true;
        }

        // While the entrance activity or an already handled ad is on screen, further starts are
        // ignored.
        if (rewardActivityShown || entranceShown) {
            return;
        }

        if (currentActivity instanceof TTRewardExpressVideoActivity
                || currentActivity instanceof TTFullScreenExpressVideoActivity
                || currentActivity instanceof TTFullScreenVideoActivity
                || currentActivity instanceof TTRewardVideoActivity) {

            StatManager.getInstance().reportSimpleEvent("ttr_activity_show");

            rewardActivityShown = true;

            // After 5000 ms the tip appears only if the user has not clicked the ad in the
            // meantime. For example, a click at 3 s sets clickedAd and the check at 5 s only
            // reports an event.
            ThreadUtils.postDelayed(() -> {

                if (clickedAd) {
                    StatManager.getInstance().reportSimpleEvent("ttr_ready_show_pop_click_ad");

                } else {
                    if (shouldShowTipPopup(false)) {
                        // The activity captured here may already be finishing; showTipPopup
                        // swallows any exception from that.
                        showTipPopup(currentActivity);
                    }
                }
            }, 5 * 1000);
        }
    }

    /**
     * Compares the stored date with today's formatted date. When they differ, it stores today and
     * zeroes all three daily counters. It must run before those counters are read.
     */
    public static void resetDailyRewardState() {
        String date = SpUtils.get("sp_tt_reward_activity_date", "");
        String today = DateUtils.format(DateUtils.DATE_FORMAT);
        if (date.equals(today)) {
            // same day
            return;
        }
        SpUtils.put("sp_tt_reward_activity_date", DateUtils.format(DateUtils.DATE_FORMAT));
        //reset field
        SpUtils.put("key_tt_reward_pop_show_time", 0);
        SpUtils.put("key_tt_reward_activity_show_time", 0);
        SpUtils.put("key_tt_reward_get_reward_count", 0);
    }


    public final String buildImageUrl(String imageName) {
        // Falls back to the TT_Image folder when there is no config or no image path. For example,
        // imagePath "X" and "a.png" give .../img/X/a.png.
        if (rewardConfig == null || TextUtils.isEmpty(rewardConfig.imagePath)) {
            return HostSetting.resolve("http://www.app-assets.example/conf/remoteconf_files/D396/img/TT_Image/" + imageName);
        }
        return HostSetting.resolve("http://www.app-assets.example/conf/remoteconf_files/D396/img/" + rewardConfig.imagePath + "/" + imageName);
    }

    public final TaskConfig loadRewardConfig() {
        try {
            // The built-in default has open set to 0, so the tip stays disabled unless the remote
            // config turns it on.
            String configJson = CloudMatch.get().getCloudConfig("tt_reward_pop_config_new",
                    "{\"open\":0,\"delay\":86400000,\"times\":100,\"time_interval\":0,\"top_coin\":180000,\"coin\":1000,\"coin_count\":5,\"cash\":\"最高2元\",\"image_path\":\"TT_Image\",\"taskid\":\"tt_reward_download_task_new\",\"disable_cites\":[\"北京\",\"上海\"]}");
            return JsonUtils.fromJson(configJson, TaskConfig.class);
        } catch (Exception e) {
            // Any lookup or parse failure yields null, which shouldShowTipPopup treats as
            // disabled.
            return null;
        }
    }

    /**
     * The daily reset runs first, so the counters read next are already zeroed on a new day.
     */
    public final void refreshRewardState(boolean isFaceActivityDisplay) {

        resetDailyRewardState();

        rewardConfig = loadRewardConfig();

        rewardCount = SpUtils.get("key_tt_reward_get_reward_count", 0);

        activityShowTimes = SpUtils.get("key_tt_reward_activity_show_time", 0);


        // Bumps only the stored count; the field keeps the value read above for this check.
        if (activityShowTimes != 0 && !isFaceActivityDisplay) {
            SpUtils.put("key_tt_reward_activity_show_time", activityShowTimes + 1);
        }
    }

    /**
     * 检查是否需要弹出窗
     */
    public boolean shouldShowTipPopup(boolean isFaceActivityDisplay) {

        refreshRewardState(isFaceActivityDisplay);

        // With no stored first-active time the default is 0, so the elapsed time is the full
        // current epoch value and the delay test passes.
        long firstActiveTime = SpUtils.get("first_active_datetime_for_retention", 0L);
        long currentTime = System.currentTimeMillis();

        if (rewardConfig == null || rewardConfig.open == 0) {
            // config not ready or disabled
            return false;
        }

        // The checks run in order: config enabled, rewards left, popup quota left, delay elapsed
        // with region allowed, user coins below topCoin, then the interval.
        if (rewardConfig.coinCount <= rewardCount) {
            // reward enough
            return false;
        }

        if (rewardConfig.times <= SpUtils.get("key_tt_reward_pop_show_time", 0)) {
            //reached to pop max count
            return false;
        }

        if (rewardConfig.delay <= (currentTime - firstActiveTime) && isRegionAllowed()) {

            if (UserCoins.getInfo() != null && rewardConfig.topCoin > UserCoins.getCoinCount()) {

                if (rewardConfig.timeInterval == 0 || activityShowTimes == 0) {
                    return true;
                }

                // Shows on every (timeInterval + 1)-th activity show. For example, timeInterval 2
                // allows counts 3, 6 and 9.
                if (activityShowTimes % (rewardConfig.timeInterval + 1) == 0) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * @return false if the current city is in the disabled list or the config is missing
     */
    public final boolean isRegionAllowed() {
        try {
            String currentCityName = App.getCityName();

            // An unknown city is allowed even when the config is missing.
            if (StringUtils.isEmpty(currentCityName)) {
                return true;
            }

            if (rewardConfig != null && rewardConfig.disableCites != null) {
                for (String disableCity : rewardConfig.disableCites) {
                    // Substring match, so any city name containing a listed name is blocked.
                    if (StringUtils.contains(currentCityName, disableCity)) {
                        return false;
                    }
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public final void claimReward() {
        // Without a config, the claim requests 0 coins under a fallback task id.
        int coinToAdd = rewardConfig == null ? 0 : rewardConfig.coin;
        String taskId = rewardConfig == null ? "tt_reward_download_task" : rewardConfig.taskId;
        RewardTaskApi.requestReward(null, taskId, coinToAdd, 0,
                "csj视频下载任务", new ApiCallback<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResult data) {
                        String msg = "恭喜获取" + coinToAdd + "金币";
                        ToastUtils.show(msg);
                        // Persists the incremented count. The field itself changes only on the
                        // next refresh.
                        SpUtils.put("key_tt_reward_get_reward_count", rewardCount + 1);
                        StatManager.getInstance().reportEntryPoint("ttr_get_coin_success", null, (rewardCount + 1) + "");
                        // Shows the success popup on the activity stored by the last showTipPopup
                        // call.
                        showGetCoinPopup();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // For codes -7 and -8 the stored count is set to the daily maximum, which
                        // stops further tips and claims after the next refresh.
                        if (code == -7 || code == -8) {
                            if (rewardConfig != null) {
                                SpUtils.put("key_tt_reward_get_reward_count", rewardConfig.coinCount);
                            }
                        } else {
                            ToastUtils.show(msg + "  " + code);
                        }
                    }
                });
    }

    /**
     * Same layout as the tip but with the success image visible. It does not touch the daily
     * counters.
     */
    public final void showGetCoinPopup() {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.tt_reward_guide_layout, null);
            successPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            successPopup.setAnimationStyle(R.style.AnimationRightFade);

            ImageView tipBg = view.findViewById(R.id.tip_bg);
            ImageView rewardSuccessBg = view.findViewById(R.id.get_coin_success_bg);
            tipBg.setVisibility(View.GONE);
            rewardSuccessBg.setVisibility(View.VISIBLE);
            view.setOnClickListener((v) -> {
                if (successPopup != null && successPopup.isShowing()) {
                    successPopup.dismiss();
                }
            });

            RequestBuilder<Drawable> loader = Glide.with(activity).load(buildImageUrl("tt_reward_get_coin_success.png"));

            loader.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    StatManager.getInstance().reportSimpleEvent("ttr_get_coin_bg_loaded");
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            loader.apply(RequestOptions.bitmapTransform(new FitCenter()));
            loader.into(rewardSuccessBg);

            if (successPopup.isShowing()) {
                successPopup.dismiss();
            } else {
                StatManager.getInstance().reportSimpleEvent("ttr_get_coin_pop_show");
                successPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, DeviceUtils.dpToPx(activity, 140));
            }

        } catch (Exception e) {

        }
    }

    public String getCashText() {
        // Reloads the config instead of using rewardConfig, so it works before any refresh; on
        // null it returns the fixed default text.
        TaskConfig config = loadRewardConfig();
        if (config != null) {
            return config.cash;
        }
        return "最高2元";
    }
}
