/*
 * Shows a portrait, full-screen page over the keyguard that either lists news or shows a clock
 * with native ads, and lets the user drag the foreground layout sideways to close it. start
 * launches the page and records a per-day show count and the last show time in shared preferences.
 * shouldShowChip reads those same values, together with remote config, to decide whether another
 * launch is allowed. getDailyCount resets the count whenever the stored date is not today. Inside
 * the activity, the touch listener moves the foreground layout and passes the release position to
 * settleForeground, which either snaps the layout back or slides it out and calls finish. finish
 * may show a loaded interstitial before the page really closes, and then fires the static
 * callback.
 */
package com.melrilin.punch.app.osne;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.melrilin.punch.app.activity._BaseActivity;
import com.wifi.easy.v.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.mars.charge.power.rich.log.Logger;
import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.manager.ConfigManager;
import com.melrilin.punch.app.manager.LoginStateHelper;
import com.melrilin.punch.app.model.config.LockScreenConfig;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.AppInfo;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.LogUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.utils.ToastUtils;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;

public class LockScreenActivity extends _BaseActivity {

    /**
     * Static, so it is set independently of any instance; finish invokes it and then nulls it, so
     * one registration fires at most once.
     */
    public static FinishCallback finishCallback;

    @BindView(R.id.lockscreen_view)
    public RelativeLayout mForegroundLayout;
    @BindView(R.id.slide_to_unlock)
    public RelativeLayout mSlideToUnlock;
    @BindView(R.id.time)
    public TextView mTime;
    @BindView(R.id.week)
    public TextView mWeek;
    @BindView(R.id.ad_container)
    public ViewGroup mAdContainer;
    @BindView(R.id.news_fragment)
    public FrameLayout newsFragment;

    @BindViews({R.id.ad_container_top, R.id.ad_container})
    public ViewGroup[] adContainerGroups;

    /**
     * Filled only in the non-news branch of onCreate and handed to showNativeAds together with
     * adContainerGroups.
     */
    public List<Integer> adLayoutIds = new ArrayList<>();


    /**
     * Screen width in pixels, set in onCreate; the x position the foreground ends at when the page
     * is dismissed.
     */
    public int restX = 0;
    /**
     * Half the screen width; a release at or beyond this x dismisses the page, e.g. 1080 px wide
     * gives 540.
     */
    public int swipeThreshold = 0;

    /**
     * The new-task flag lets a non-activity context start the page; the count and time are written
     * right after startActivity, whether or not the page actually appears.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        // Goes through getDailyCount, so the first launch on a new day stores 1 rather than
        // yesterday's count plus one.
        incrementDailyCount();
        recordShowTime();
    }

    /**
     * Below KitKat only the navigation bar is hidden; from KitKat on, immersive sticky mode lets
     * the bars reappear briefly on a swipe and hide again. Exceptions and errors are logged
     * instead of propagating.
     */
    public static void hideSystemUi(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        } catch (Exception | Error e) {
            Logger.error("charging", "error : " + e, e);
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("LockScreenActivity enter");
        // Every API level except 26 locks the page to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_lockscreen);
        StatManager.getInstance().reportEvent("lock_screen_show");
        // Must follow setContentView, because the bound fields used below stay null until the
        // layout is inflated.
        ButterKnife.bind(this);

        // Loaded at creation so that finish can find the interstitial ready when the user
        // dismisses the page.
        LoginStateHelper.loadInterstitial(this, AdUnitIds.instance.getLockScreenInterstitialId(), null);

        // These flags let the window draw over the keyguard, dismiss a non-secure keyguard and
        // keep the screen awake while shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // TIME_TICK fires once a minute and is registered only at runtime; onDestroy must
        // unregister it or the receiver leaks with the activity.
        registerReceiver(timeTickReceiver, filter);

        mForegroundLayout.setOnTouchListener(slideTouchListener);
        restX = getResources().getDisplayMetrics().widthPixels;
        swipeThreshold = restX / 2;

        // Remote string "yes" selects news mode, and a missing key defaults to "no". News mode
        // hides the clock and skips the system-UI hiding and native ads. The other mode shows the
        // clock and two ad containers.
        if (TextUtils.equals("yes", ConfigManager.getInstance().getString("screen_on_with_btq", "no"))) {
            newsFragment.setVisibility(View.VISIBLE);
            int padding = DeviceSettings.dpToPx(this, 16.0F);
            mSlideToUnlock.setPadding(0, padding, 0, padding);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.news_fragment, new NewsListFragment())
                    .commit();
            mTime.setVisibility(View.GONE);
            mWeek.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            hideSystemUi(this);
            updateClock();

            adLayoutIds.add(R.layout.ad_fl_layout_for_l_image_r_txt__red_btn_alert);
            adLayoutIds.add(R.layout.ad_fl_layout_for_big_card_alert);

            // Both containers, top then bottom, are passed in the same order as in the
            // adContainerGroups binding.
            LoginStateHelper.showNativeAds(this, AdUnitIds.instance.getLockScreenNativeId(), adContainerGroups, adLayoutIds, 2, null);
        }
    }


    @Override
    public void onDestroy() {
        unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

    /**
     * Left empty so the back key does nothing; the page closes only by swipe or after a permission
     * result.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Read only by finish: while false, a ready interstitial is shown before the activity closes.
     */
    public boolean adShown;

    /**
     * If an interstitial is shown, the real close waits for onAdClosed; otherwise it happens at
     * once. In both cases the callback below runs immediately, before the ad closes.
     */
    @Override
    public void finish() {
        if (!adShown && LoginStateHelper.isInterstitialReady(AdUnitIds.instance.getLockScreenInterstitialId())) {
            LoginStateHelper.showInterstitial(LockScreenActivity.this, AdUnitIds.instance.getLockScreenInterstitialId(), new LoginStateHelper.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Calls the base finish directly, so closing the ad does not re-enter this
                    // override and show the ad again.
                    LockScreenActivity.super.finish();
                }

            });
        } else {
            super.finish();
        }
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
        // Cleared so that later finish calls, including the deferred one, do not fire it again.
        finishCallback = null;
    }

    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Empty results mean the request was interrupted, so a toast is shown and nothing else
     * happens. A grant for code 1024 opens the dialer with an empty tel: URI, and a grant for code
     * 1 opens the camera; both then close the page. Any other code, or a denial, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 0) {
            LogUtils.log("权限请求失败, 直接返回");
            ToastUtils.show("权限被拒, 请您先前往设置界面授权");
            return;
        }
        if (requestCode == 1024 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Uri uri = Uri.parse("tel:");
            startActivity(new Intent(Intent.ACTION_DIAL, uri));
            finish();
        } else if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            finish();
        }
    }

    /**
     * Uses 24-hour time and the default locale, e.g. "14:07". The week line is the month-day text,
     * six spaces, then the full weekday name. It is called once from onCreate and then on each
     * minute tick.
     */
    public final void updateClock() {
        String hourMinute = new SimpleDateFormat("HH:mm").format(new Date());
        String day = new SimpleDateFormat("MM月dd日").format(new Date());
        String week = new SimpleDateFormat("EEEE").format(new Date());
        mTime.setText(hourMinute);
        mWeek.setText(day + "      " + week);
    }

    /**
     * ACTION_DOWN records the finger and layout positions. ACTION_MOVE shifts the layout by the
     * finger's travel, clamped at 0 so it never goes left. UP or CANCEL hands the last x to
     * settleForeground and resets all four fields. It always returns true so the layout keeps
     * receiving the rest of the gesture.
     */
    public View.OnTouchListener slideTouchListener = new View.OnTouchListener() {
        public float downX = 0;
        public float startX = 0;
        public float lastX = 0;
        public int deltaX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = (event.getAction() & MotionEvent.ACTION_MASK);

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    startX = mForegroundLayout.getX();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // A tap with no move leaves lastX at 0, so the layout is put at 0 and then
                    // settles back.
                    mForegroundLayout.setX(lastX);
                    mForegroundLayout.setY(0);
                    settleForeground(lastX);
                    downX = 0;
                    startX = 0;
                    deltaX = 0;
                    lastX = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    deltaX = (int) (event.getRawX() - downX);
                    if (mForegroundLayout.getX() >= 0) {
                        mForegroundLayout.setX((int) (startX + deltaX));
                        if (mForegroundLayout.getX() < 0) {
                            mForegroundLayout.setX(0);
                        }
                        lastX = mForegroundLayout.getX();
                    }
                    break;
                }
            }
            return true;
        }
    };

    /**
     * A release below the threshold animates translationX to minus the layout's left, returning it
     * to its start over 300 ms. Any other release slides it right by restX minus left, then pins
     * it at restX and calls finish. For example, on a 1080 px screen a release at 300 snaps back
     * and a release at 600 dismisses.
     */
    public final void settleForeground(float x) {
        if (x < swipeThreshold) {
            ObjectAnimator.ofFloat(mForegroundLayout, "translationX", -mForegroundLayout.getLeft())
                    .setDuration(300).start();
        } else {
            TranslateAnimation translateAnimation = new TranslateAnimation(0,
                    restX - mForegroundLayout.getLeft(),
                    0, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mForegroundLayout.setX(restX);
                    mForegroundLayout.setY(0);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mForegroundLayout.startAnimation(translateAnimation);
        }
    }

    /**
     * Ignores null or other actions and refreshes the clock on each minute tick.
     */
    public BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                updateClock();
            }
        }
    };

    public static void incrementDailyCount() {
        SpUtils.putInt("unlock_chip_pop_daily_count", getDailyCount() + 1);
    }

    /**
     * Returns false in four cases: no config, the app was installed less than the start delay ago,
     * today's count has reached maxDailyCount, or the last show was too recent. A positive
     * "outside_lockscreen" value overrides the start delay. If the stored launch date is today and
     * launchedTodayIntervalSeconds is positive, that value replaces minIntervalSeconds. For
     * example, with 600 and 1800 and a launch today, a show 20 minutes ago blocks another.
     */
    public static boolean shouldShowChip() {
        LockScreenConfig abConfig = ConfigManager.getInstance().getLockScreenConfig();
        if (abConfig == null) {
            return false;
        }
        int interval = abConfig.startDelaySeconds;
        int outsideInterval = ConfigManager.getInstance().getInt("outside_lockscreen");
        if (outsideInterval > 0) {
            interval = outsideInterval;
        }
        if (System.currentTimeMillis() - AppInfo.getInstallTime() < interval * 1000) {
            return false;
        }
        if (getDailyCount() >= abConfig.maxDailyCount) {
            return false;
        }
        String today = DateUtils.format(DateUtils.DAY_FORMAT);
        long miniInterval;
        if (TextUtils.equals(today, SpUtils.getString("sp_last_launch_data", ""))) {
            miniInterval = abConfig.minIntervalSeconds;
            if (abConfig.launchedTodayIntervalSeconds > 0) {
                miniInterval = abConfig.launchedTodayIntervalSeconds;
            }
        } else {
            miniInterval = abConfig.minIntervalSeconds;
        }
        if (System.currentTimeMillis() - getLastShowTime() < miniInterval * 1000) {
            Logger.debug("charging", "miniInterval not allow");
            return false;
        }
        return true;
    }

    /**
     * Reading has a side effect: if the stored date differs from today, including when it is
     * missing, it stores today and a zero count first.
     */
    public static int getDailyCount() {
        String today = DateUtils.format(DateUtils.DAY_FORMAT);
        if (!TextUtils.equals(today, SpUtils.getString("unlock_chip_pop_date", ""))) {
            SpUtils.putString("unlock_chip_pop_date", today);
            SpUtils.putInt("unlock_chip_pop_daily_count", 0);
        }
        return SpUtils.getInt("unlock_chip_pop_daily_count", 0);
    }

    /**
     * Returns 0 when no show was ever recorded, so the elapsed time is huge and the
     * minimum-interval check passes.
     */
    public static long getLastShowTime() {
        return SpUtils.getLong("unlock_chip_pop_last_time", 0L);
    }

    public static void recordShowTime() {
        SpUtils.putLong("unlock_chip_pop_last_time", System.currentTimeMillis());
    }
}
