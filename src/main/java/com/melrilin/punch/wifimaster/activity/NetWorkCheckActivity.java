/*
 * Runs a staged network check screen. It tests internet access, then the Wi-Fi, DNS, SSL and ARP
 * rows, then runs a download speed test, and ends on a summary view. Every step goes through
 * uiHandler. A CHECK or BEGIN message animates a row in and either starts a NetworkUtils call or
 * reads a value. The matching listener callback posts a SHOW message carrying the result after a
 * delay, and the show method paints the row and queues the next step. A failed internet check
 * skips every later step and goes straight to showFinishAnimation, which also ends the speed-test
 * path and queues showResult, while allSafe and internetResult decide the final images and text.
 */
package com.melrilin.punch.wifimaster.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilin.punch.wifimaster.ad.AdConfigManager;
import com.melrilin.punch.wifimaster.base.BaseActivity;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.AnimationHelper;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.utils.LogUtils;
import com.melrilin.punch.wifimaster.utils.NetworkUtils;
import com.melrilin.punch.wifimaster.widget.CustomerListView;
import com.melrilin.punch.wifimaster.widget.ProgressView;
import com.melrilin.punch.wifimaster.widget.ScanningView;
import com.melrilin.punch.wifimaster.widget.SpeedTestView;
import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.melnovio.speedwifilibrary.api.WifiStateListener;
import com.wifi.easy.v.R;

/**
 * 网络检测
 * 1.检测联网
 * 2.检测ARP
 */
public class NetWorkCheckActivity extends BaseActivity
        implements WifiStateListener, NetworkUtils.SpeedTestListener, NetworkUtils.NetworkCheckListener, NetworkUtils.NetworkStateListener {

    /**
     * Text color for a passed row; every failed branch sets 0xFFFFBD49 inline instead.
     */
    public static final int COLOR_WHITE = Color.WHITE;
    public ScanningView scanView;
    public ProgressView progressView;
    public SpeedTestView speedTestView;
    public RelativeLayout middleLayout;
    public ImageView internetStatus;
    public ImageView wifiStatus;
    public ImageView internetLoading;
    public ImageView wifiLoading;
    public LinearLayout internetLayout;
    public LinearLayout wifiLayout;
    public LinearLayout downloadLayout;
    public LinearLayout uploadLayout;
    public ImageView downloadStatus;
    public ImageView uploadStatus;
    public ImageView downloadLoading;
    public ImageView uploadLoading;
    public FrameLayout bottomLayout;
    public RelativeLayout topLayout;
    /**
     * Starts true and is only ever set to false, by any failed row or the failed internet check;
     * nothing resets it, so one failure marks the whole run. showFinishAnimation reads it to pick
     * the finish image, and showResult reads it to pick the summary text.
     */
    public boolean allSafe = true;
    /**
     * The state last passed to showInternetResult. Only 1 lets the chain continue. showResult maps
     * 2 to the no-network text and 3 to the invalid-network text, and sends every other value,
     * including the default 0, to the safe or unsafe summary.
     */
    public int internetResult;

    public ImageView connectedLoading;
    public ImageView securityLoading;
    public ImageView speedLoading;
    public ImageView connectedStatus;
    public ImageView securityStatus;
    public ImageView speedStatus;
    public LinearLayout connectedLayout;
    public LinearLayout securityLayout;
    public LinearLayout speedLayout;
    public TextView connectedText;
    public TextView securityText;
    public TextView speedText;

    public LinearLayout dnsLayout;
    public ImageView dnsStatus;
    public ImageView dnsLoading;
    public LinearLayout sslLayout;
    public ImageView sslStatus;
    public ImageView sslLoading;
    public LinearLayout arpLayout;
    public ImageView arpStatus;
    public ImageView arpLoading;

    public NetWorkCheckActivity() {
        super(R.layout.wfsdk_activity_network_check);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance().trackNetWorkCheckActivity();
        String action = getIntent().getAction();
        Analytics.getInstance().logNetWorkCheck("start",action);
        // Registered before the first step is queued, so Wi-Fi callbacks arrive for the whole run;
        // of these, only onDisconnected acts. onDestroy removes the listener.
        SpeedWiFi.addNetworkListener(this);
        // initView must fill the view fields before any handler step runs, because every step
        // dereferences them. The first message is handled only after onCreate returns, so queuing
        // it at the end is enough.
        initView();
        // 标记来源于notification
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("notification_entry")) {
            Analytics.getInstance().logNotification("security");
        }
        // Starts the chain; every later step is queued by the step before it.
        uiHandler.sendEmptyMessage(MSG_CHECK_INTERNET);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addNetworkListener in onCreate. Queued steps are dropped here, also when the
        // activity is destroyed without finishing (recreated), and results that arrive later
        // meet the isDestroyed() guard in handleMessage.
        SpeedWiFi.removeNetworkListener(this);
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each row is found by id, and its status, loading and text children are then found by shared
     * tag strings. Every row in the layout must carry those tags where they are read; a missing
     * tag leaves the field null, and the first step that touches it throws.
     */
    public final void initView() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 顶部布局
        topLayout = findViewById(R.id.wfsdk_network_top);
        scanView = findViewById(R.id.scan_view);
        // The scan view's foreground is hidden for this screen; the later steps change only its
        // background layers.
        scanView.getFg().setVisibility(View.GONE);
        progressView = findViewById(R.id.progress_view);
        speedTestView = findViewById(R.id.speed_test_view);

        // 中间布局
        middleLayout = findViewById(R.id.wfsdk_network_middle);

        internetLayout = findViewById(R.id.wfsdk_network_internet_connection);
        internetStatus = internetLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        internetLoading = internetLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

        wifiLayout = findViewById(R.id.wfsdk_network_wifi_encrypted);
        wifiStatus = wifiLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        wifiLoading = wifiLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

        dnsLayout = findViewById(R.id.wfsdk_network_dns_security);
        dnsStatus = dnsLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        dnsLoading = dnsLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

        sslLayout = findViewById(R.id.wfsdk_network_ssl_security);
        sslStatus = sslLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        sslLoading = sslLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

        arpLayout = findViewById(R.id.wfsdk_network_arp_security);
        arpStatus = arpLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        arpLoading = arpLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

        downloadLayout = findViewById(R.id.wfsdk_network_download_test);
        downloadStatus = downloadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        downloadLoading = downloadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

        uploadLayout = findViewById(R.id.wfsdk_network_upload_test);
        uploadStatus = uploadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        uploadLoading = uploadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

        // 底部布局
        bottomLayout = findViewById(R.id.wfsdk_network_bottom);

        connectedLayout = findViewById(R.id.wfsdk_network_bottom_connected);
        connectedLoading = connectedLayout
                .findViewWithTag(getString(R.string.wfsdk_network_tag_loading));
        connectedStatus = connectedLayout
                .findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        connectedText = connectedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

        securityLayout = findViewById(R.id.wfsdk_network_bottom_security);

        securityLoading = securityLayout
                .findViewWithTag(getString(R.string.wfsdk_network_tag_loading));
        securityStatus = securityLayout
                .findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        securityText = securityLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

        speedLayout = findViewById(R.id.wfsdk_network_bottom_speed);
        speedLoading = speedLayout
                .findViewWithTag(getString(R.string.wfsdk_network_tag_loading));
        speedStatus = speedLayout
                .findViewWithTag(getString(R.string.wfsdk_network_tag_status));
        speedText = speedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

        // The cast needs signalBg's background to be a GradientDrawable, otherwise onCreate throws
        // ClassCastException.
        GradientDrawable drawableBg = (GradientDrawable) findViewById(R.id.signalBg).getBackground();
        drawableBg.setColor(getResources().getColor(R.color.card_cyan_light));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect outRect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
        if (outRect.top == 0) {
            params.height = outRect.height() - findViewById(R.id.header).getTop();
        } else {
            params.height = outRect.height();
        }
        findViewById(R.id.container).setLayoutParams(params);
    }

    public final void fadeOut(View view) {
        animateAlpha(view, false, 0);
    }

    public final void fadeIn(View view) {
        animateAlpha(view, true, 0);
    }

    /**
     * Delegates to AnimationHelper.rotate with 900 rather than fading. Callers use it on the
     * loading indicators, which the show methods later stop with clearAnimation and hide.
     */
    public final void fadeInSlow(View view) {
        AnimationHelper.rotate(view,900);
    }

    public final void fadeInWithDelay(View view, int delay) {
        animateAlpha(view, true, delay);
    }

    /**
     * Animates alpha for 500 ms, from 0 to 1 when show is true and from 1 to 0 otherwise, after
     * delay ms. It starts from a fixed value, so a view already at the target jumps first. It
     * never changes visibility, so a faded-out view still takes up space.
     */
    public final void animateAlpha(View view, boolean show, int delay) {
        ObjectAnimator animator;
        if (show) {
            animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(500);
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(500);
        }
        animator.setStartDelay(delay);
        animator.start();
    }

    @SuppressLint("ObjectAnimatorBinding")
    public final void moveUpAnimation(Object object) {
        View view = (View) object;
        float translationY = view.getTranslationY();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, "translationY", translationY,
                translationY + DeviceSettings.dpToPx(this, 40f));
        objectAnimator.setDuration(800).start();
    }

    /**
     * Stretches the left connector between the connected and security icons using their window x
     * positions. Width is security x minus connected x minus the icon width, and x is connected x
     * plus that width: connected at 100, security at 500 and an 80 px icon give width 320 starting
     * at 180. The icon width comes from securityStatus, and the icons must already be laid out
     * when this runs.
     */
    public final void animateLeftCircle() {
        LinearLayout leftCLayout = findViewById(R.id.wfsdk_network_circle_l);
        leftCLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = leftCLayout.getLayoutParams();

        int[] location1 = new int[2];
        securityStatus.getLocationInWindow(location1);

        int[] location2 = new int[2];
        connectedStatus.getLocationInWindow(location2);

        layoutParams.width = location1[0] - location2[0] - securityStatus.getWidth();
        leftCLayout.setLayoutParams(layoutParams);
        leftCLayout.setX(location2[0] + securityStatus.getWidth());

        for (int i = 0; i < leftCLayout.getChildCount(); i++) {
            fadeInWithDelay(leftCLayout.getChildAt(i), 100);
        }
    }

    /**
     * Mirrors animateLeftCircle between the security and speed icons: security at 500, speed at
     * 900 and an 80 px icon give width 320 starting at 580. It is called from showArpResult, once
     * the security item is final.
     */
    public final void animateRightCircle() {
        LinearLayout rightCLayout = findViewById(R.id.wfsdk_network_circle_r);
        rightCLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = rightCLayout.getLayoutParams();

        int[] location1 = new int[2];
        securityStatus.getLocationInWindow(location1);

        int[] location2 = new int[2];
        speedStatus.getLocationInWindow(location2);

        layoutParams.width = location2[0] - location1[0] - securityStatus.getWidth();
        rightCLayout.setLayoutParams(layoutParams);
        rightCLayout.setX(location1[0] + securityStatus.getWidth());

        for (int i = 0; i < rightCLayout.getChildCount(); i++) {
            fadeInWithDelay(rightCLayout.getChildAt(i), 100);
        }
    }

    /**
     * Reached from two places: after the speed result, and straight after a failed internet check.
     * Over 500 ms it fades speedTestView out and scales the finish image in. While allSafe is
     * still true, the second finish image scales in with it; otherwise the first image shows the
     * warning drawable alone. showResult is queued at 600 ms, 100 ms after the animation set ends.
     */
    public final void showFinishAnimation() {
        scanView.stopAnimation();

        ImageView finishImg = findViewById(R.id.wfsdk_network_top_finish);
        ImageView finishImg2 = findViewById(R.id.wfsdk_network_top_finish2);

        if (!allSafe) {
            finishImg.setImageResource(R.drawable.warn_white_big);
        }

        ObjectAnimator topAlpha = ObjectAnimator.ofFloat(speedTestView, "alpha", 1, 0);
        ObjectAnimator finishImgYAnim = ObjectAnimator.ofFloat(finishImg, "scaleY", 0, 1);
        ObjectAnimator finishImgXAnim = ObjectAnimator.ofFloat(finishImg, "scaleX", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        if (allSafe) {
            ObjectAnimator finishImg2YAnim = ObjectAnimator.ofFloat(finishImg2, "scaleY", 0, 1);
            ObjectAnimator finishImg2XAnim = ObjectAnimator.ofFloat(finishImg2, "scaleX", 0, 1);
            animatorSet.play(topAlpha).with(finishImgYAnim).with(finishImgXAnim).with(finishImg2YAnim).with(finishImg2XAnim);
        } else {
            animatorSet.play(topAlpha).with(finishImgYAnim).with(finishImgXAnim);
        }
        animatorSet.setDuration(500);
        animatorSet.start();
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_ALL_RESULTS, 600);
    }

    // 检测wifi是否加密，未加密报不安全
    public final void showWifiResult(boolean isEncrypted) {
        wifiLoading.clearAnimation();
        wifiLoading.setVisibility(View.INVISIBLE);
        TextView text = wifiLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

        if (isEncrypted) {
            wifiStatus.setImageResource(R.drawable.wfsdk_finish);
            text.setTextColor(COLOR_WHITE);
        } else {
            text.setTextColor(0xFFFFBD49);
            wifiStatus.setImageResource(R.drawable.wfsdk_ic_failed);
            allSafe = false;
        }
        moveUpAnimation(internetLayout);
        moveUpAnimation(wifiLayout);
        uiHandler.sendEmptyMessageDelayed(MSG_CHECK_DNS, 500);
    }

    //DNS检测结果
    public final void showDnsResult(boolean result) {
        dnsLoading.clearAnimation();
        dnsLoading.setVisibility(View.INVISIBLE);
        TextView text = dnsLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

        if (result) {
            dnsStatus.setImageResource(R.drawable.wfsdk_finish);
            text.setTextColor(COLOR_WHITE);
        } else {
            text.setTextColor(0xFFFFBD49);
            dnsStatus.setImageResource(R.drawable.wfsdk_ic_failed);
            allSafe = false;
        }
        moveUpAnimation(internetLayout);
        moveUpAnimation(wifiLayout);
        moveUpAnimation(dnsLayout);
        uiHandler.sendEmptyMessageDelayed(MSG_CHECK_SSL, 500);
    }

    //SSL检测结果
    public final void showSslResult(boolean result) {
        sslLoading.clearAnimation();
        sslLoading.setVisibility(View.INVISIBLE);
        TextView text = sslLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

        if (result) {
            sslStatus.setImageResource(R.drawable.wfsdk_finish);
            text.setTextColor(COLOR_WHITE);
        } else {
            text.setTextColor(0xFFFFBD49);
            sslStatus.setImageResource(R.drawable.wfsdk_ic_failed);
            allSafe = false;
        }
        fadeOut(internetLayout);
        moveUpAnimation(internetLayout);
        moveUpAnimation(wifiLayout);
        moveUpAnimation(dnsLayout);
        moveUpAnimation(sslLayout);
        uiHandler.sendEmptyMessageDelayed(MSG_BEGIN_ARP_DETECT, 500);
    }

    /**
     * Also settles the bottom security item. It shows the unsafe text when isCurrentApOpen()
     * returns false, when any earlier step has cleared allSafe, or when this result is false;
     * otherwise it shows the safe text. It then fades out the Wi-Fi row, queues the speed test 500
     * ms later and draws the right connector.
     */
    public final void showArpResult(boolean result) {
        arpLoading.clearAnimation();
        arpLoading.setVisibility(View.INVISIBLE);
        securityLoading.clearAnimation();
        securityLoading.setVisibility(View.INVISIBLE);
        TextView text = arpLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

        if (result) {
            arpStatus.setImageResource(R.drawable.wfsdk_finish);
            text.setTextColor(COLOR_WHITE);
        } else {
            text.setTextColor(0xFFFFBD49);
            arpStatus.setImageResource(R.drawable.wfsdk_ic_failed);
            allSafe = false;
        }
        // 展示安全结果
        securityStatus.setAlpha(1f);
        securityText.setAlpha(1f);
        if(!NetworkUtils.isCurrentApOpen() || !allSafe || !result){
            securityText.setText(R.string.wfsdk_network_security_res_unsafe);
            securityText.setTextColor(0xFFFFBD49);
            // Adds a new ImageView with default layout params on top of the status icon in its
            // RelativeLayout parent. The ARP step runs once per screen, so the icon is added once.
            ImageView failedIcon = new ImageView(this);
            failedIcon.setImageResource(R.drawable.network_res_fail);
            RelativeLayout container = (RelativeLayout) securityStatus.getParent();
            container.addView(failedIcon);
        }else{
            securityText.setText(R.string.wfsdk_network_security_res_safe);
        }
        fadeOut(wifiLayout);
        moveUpAnimation(wifiLayout);
        moveUpAnimation(dnsLayout);
        moveUpAnimation(sslLayout);
        moveUpAnimation(arpLayout);
        uiHandler.sendEmptyMessageDelayed(MSG_BEGIN_SPEED_TEST, 500);
        animateRightCircle();
    }

    /**
     * Builds the summary view. bottomLayout slides down, middleLayout fades out, topLayout shrinks
     * onto finishImg2's position and size, and the result text fades in, all in one 500 ms set. It
     * then wires the two entry cards to other screens.
     */
    public final void showResult() {
        DeviceSettings.clearState();
        ImageView finishImg2 = findViewById(R.id.wfsdk_network_res_base);
        //设置动画基点
        finishImg2.setPivotX(.5f);
        finishImg2.setPivotY(.5f);
        int[] start = new int[2];
        finishImg2.getLocationInWindow(start);

        int[] end = new int[2];
        bottomLayout.getLocationInWindow(end);
        // Distance to slide bottomLayout: finishImg2's window y minus bottomLayout's, plus 1.2
        // times the image height in integer math. For y 900, bottom at 700 and height 105, this
        // gives 200 + 1260/10 = 326.
        int length = start[1] - end[1] + finishImg2.getHeight() * 12 / 10;

        //设置动画基点
        topLayout.setPivotX(.5f);
        topLayout.setPivotY(.5f);
        int[] end2 = new int[2];
        topLayout.getLocationInWindow(end2);
        // 下部分白色等比例向下移动
        ObjectAnimator alphaObj = ObjectAnimator.ofFloat(middleLayout, "alpha", 1, 0);
        ObjectAnimator topTranAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, length);
        float tranY = start[1] - end2[1];
        float tranX = start[0] - end2[0];
        // Shrinks topLayout to finishImg2's size: a 200 by 200 image over a 1000 by 800 layout
        // gives scaleX 0.2 and scaleY 0.25.
        float scaleX = finishImg2.getWidth() / (float) topLayout.getWidth();
        float scaleY = finishImg2.getHeight() / (float) topLayout.getHeight();
        ObjectAnimator speedTranYAnim = ObjectAnimator.ofFloat(topLayout, "translationY", 0, tranY);
        ObjectAnimator speedTranXAnim = ObjectAnimator.ofFloat(topLayout, "translationX", 0, tranX);
        ObjectAnimator speedYAnim = ObjectAnimator.ofFloat(topLayout, "scaleY", 1, scaleY);
        ObjectAnimator speedXAnim = ObjectAnimator.ofFloat(topLayout, "scaleX", 1, scaleX);
        TextView res = findViewById(R.id.wfsdk_network_res_text);
        // In the no-network case the result text also becomes a close button; no other branch sets
        // a click listener on it.
        if (internetResult == 2) {
            res.setText(R.string.no_network);
            res.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (internetResult == 3) {
            res.setText(R.string.invalid_network);
        } else {
            // Only in the connected branch, and whatever allSafe is: when the active network is
            // Wi-Fi, its extra info is stored as a key set to true in the private "wifi_saved"
            // preferences.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null) {
                if (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                    String ssid = cm.getActiveNetworkInfo().getExtraInfo();
                    SharedPreferences preferences = getSharedPreferences("wifi_saved", MODE_PRIVATE);
                    preferences.edit().putBoolean(ssid, true).apply();
                }
            }
            if (!allSafe) {
                res.setText(R.string.unsafe_network);
            } else {
                res.setText(R.string.network_check_finish);
            }
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(res, "alpha", 0, 1);
        AnimatorSet resultAnimation = new AnimatorSet();
        resultAnimation.play(alphaObj).with(topTranAnim).with(speedTranYAnim).with(speedTranXAnim)
                .with(speedYAnim).with(speedXAnim).with(alpha);
        resultAnimation.setDuration(500);
        resultAnimation.start();

        // Both cards start another screen with the action "NetWorkCheck", matching the action
        // pattern used for this screen's own start log in onCreate.
        findViewById(R.id.boost_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NetWorkCheckActivity.this,BoostActivity.class).setAction("NetWorkCheck"));
            }
        });
        findViewById(R.id.signal_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NetWorkCheckActivity.this,SignalStrengthActivity.class).setAction("NetWorkCheck"));
            }
        });
        CustomerListView adList = findViewById(R.id.wfsdk_network_ad_list);
        AdConfigManager.getInstance().getThirdPartyPkgs();
        Analytics.getInstance().logNetWorkCheck("onShowAllResult",null);
    }

    /**
     * Handler codes. CHECK and BEGIN codes start a step and carry nothing. SHOW codes carry the
     * result in msg.obj as a boxed Boolean, Integer or Long, which handleMessage unboxes with a
     * cast, so the poster and the case must agree on the type.
     */
    private static final int MSG_CHECK_INTERNET = 0;
    private static final int MSG_SHOW_INTERNET_RESULT = 1;
    private static final int MSG_CHECK_WIFI = 2;
    private static final int MSG_SHOW_WIFI_RESULT = 3;
    private static final int MSG_CHECK_DNS = 4;
    private static final int MSG_SHOW_DNS_RESULT = 5;
    private static final int MSG_CHECK_SSL = 6;
    private static final int MSG_SHOW_SSL_RESULT = 7;
    private static final int MSG_BEGIN_ARP_DETECT = 8;
    private static final int MSG_SHOW_ARP_RESULT = 9;
    private static final int MSG_BEGIN_SPEED_TEST = 10;
    private static final int MSG_SHOW_SPEED_RESULT = 11;
    private static final int MSG_SHOW_ALL_RESULTS = 14;
    private static final int MSG_SHOW_SPEED_VALUE = 15;

    /**
     * Built in a field initializer on the thread that constructs the activity, so it uses that
     * thread's Looper. Every listener callback below posts here instead of touching views, so all
     * view work runs on this handler's thread whichever thread a callback arrives on.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            LogUtils.log("msg.what: " + msg.what + ", msg.obj: " + msg.obj);
            // Messages delayed by up to 1500 ms may arrive after finish(), and check results
            // after destroy. They are dropped here so no view is touched on a finishing or
            // destroyed activity.
            if (isFinishing() || isDestroyed()) {
                LogUtils.log("finished...");
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_WIFI_RESULT:
                    showWifiResult((boolean) msg.obj);
                    break;
                case MSG_SHOW_SPEED_RESULT:
                    showSpeedResult((long) msg.obj);
                    break;
                case MSG_SHOW_SPEED_VALUE:
                    showSpeedValue((long) msg.obj);
                    break;
                // Only onDnsResult posts MSG_SHOW_DNS_RESULT, so the chain goes on only once
                // checkDhcpDns leads to that callback.
                case MSG_CHECK_DNS:
                    fadeInSlow(dnsLoading);
                    fadeIn(dnsLayout);
                    NetworkUtils.checkDhcpDns(NetWorkCheckActivity.this, NetWorkCheckActivity.this);
                    break;
                case MSG_SHOW_DNS_RESULT:
                    showDnsResult((boolean) msg.obj);
                    break;
                case MSG_SHOW_SSL_RESULT:
                    showSslResult((boolean) msg.obj);
                    break;
                // Only onDhcpResult posts MSG_SHOW_SSL_RESULT, so the SSL row waits on that
                // callback after this call.
                case MSG_CHECK_SSL:
                    fadeInSlow(sslLoading);
                    fadeIn(sslLayout);
                    NetworkUtils.notifyCheckStarted(NetWorkCheckActivity.this);
                    break;
                case MSG_SHOW_ARP_RESULT:
                    showArpResult((boolean) msg.obj);
                    break;
                // Only onApResult posts MSG_SHOW_ARP_RESULT, so the ARP row and the speed test
                // wait on that callback.
                case MSG_BEGIN_ARP_DETECT:
                    fadeInSlow(arpLoading);
                    fadeIn(arpLayout);
                    NetworkUtils.notifyInternetOk(NetWorkCheckActivity.this);
                    break;
                // Swaps the scan view for the speed gauge, with the scan view fading 100 ms after
                // the gauge. Progress comes back through onProgress and the final value through
                // onFinished.
                case MSG_BEGIN_SPEED_TEST:
                    AnimationHelper.fadeIn(speedTestView);
                    AnimationHelper.fadeOutAfter(scanView, 100);
                    progressView.setVisibility(View.GONE);
                    fadeInSlow(downloadLoading);
                    fadeIn(downloadLayout);
                    fadeInSlow(speedLoading);
                    NetworkUtils.runDownloadTest(NetWorkCheckActivity.this);
                    break;
                // First step. Only onStateChanged posts the internet result, and it adds a 1500 ms
                // delay.
                case MSG_CHECK_INTERNET:
                    scanView.setBgResource(R.drawable.bg_signalstrength);
                    scanView.setMidBgResource(R.drawable.network_check_connected);
                    scanView.setShowPoint(false);
                    scanView.startAnimation();
                    progressView.setVisibility(View.VISIBLE);
                    fadeInSlow(internetLoading);
                    fadeIn(internetLayout);
                    fadeInSlow(connectedLoading);
                    NetworkUtils.observeNetworkState(NetWorkCheckActivity.this, NetWorkCheckActivity.this);
                    break;
                case MSG_SHOW_INTERNET_RESULT:
                    showInternetResult((int) msg.obj);
                    break;
                // No network call is made here; the value is read at once and shown 800 ms later,
                // so the Wi-Fi spinner runs for at least that long.
                case MSG_CHECK_WIFI:
                    scanView.setMidBgResource(R.drawable.network_check_safe);
                    fadeInSlow(wifiLoading);
                    fadeIn(wifiLayout);
                    fadeInSlow(securityLoading);
                    uiHandler.sendMessageDelayed(Message.obtain(uiHandler, MSG_SHOW_WIFI_RESULT,
                            NetworkUtils.isCurrentApOpen()), 800);
                    break;
                case MSG_SHOW_ALL_RESULTS:
                    showResult();
                    break;
                // Codes with no case fall to Handler's default handleMessage, which does nothing.
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onStateChanged(int state, float timeMs) {
        Message msg = Message.obtain(uiHandler, MSG_SHOW_INTERNET_RESULT, state);
        uiHandler.sendMessageDelayed(msg, 1500);
    }

    // 检测联网结果
    public final void showInternetResult(int state) {
        internetResult = state;
        internetLoading.clearAnimation();
        internetLoading.setVisibility(View.INVISIBLE);

        TextView text = internetLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));
        connectedLoading.clearAnimation();
        connectedLoading.setVisibility(View.INVISIBLE);
        connectedText.setAlpha(1);
        connectedStatus.setAlpha(1);

        if (state == 1) {
            text.setTextColor(COLOR_WHITE);
            internetStatus.setImageResource(R.drawable.wfsdk_finish);
            internetLayout.clearAnimation();
            moveUpAnimation(internetLayout);
            animateLeftCircle();
            uiHandler.sendEmptyMessageDelayed(MSG_CHECK_WIFI, 500);
        } else {
            text.setTextColor(0xFFFFBD49);
            internetStatus.setImageResource(R.drawable.wfsdk_ic_failed);
            connectedText.setText(R.string.wfsdk_network_disconnect);
            connectedText.setTextColor(0xFFFFBD49);
            ImageView failedIcon = new ImageView(this);
            failedIcon.setImageResource(R.drawable.network_res_fail);
            RelativeLayout container = (RelativeLayout) connectedStatus.getParent();
            container.addView(failedIcon);
            allSafe = false;
            showFinishAnimation();
        }
    }

    @Override
    public void onFinished(long speed) {
        // Posted without delay. The handler handles messages in order, so progress messages
        // already queued are shown before the final value.
        Message m = uiHandler.obtainMessage(MSG_SHOW_SPEED_RESULT, speed);
        uiHandler.sendMessage(m);
    }

    @Override
    public void onProgress(long speed) {
        Message m = uiHandler.obtainMessage(MSG_SHOW_SPEED_VALUE, speed);
        uiHandler.sendMessage(m);
    }

    @Override
    public void onDnsResult(boolean result) {
        // The 800 ms delay keeps the DNS spinner visible before the row is painted.
        Message msg = Message.obtain(uiHandler, MSG_SHOW_DNS_RESULT, result);
        uiHandler.sendMessageDelayed(msg, 800);
    }

    @Override
    public void onDhcpResult(boolean result) {
        // This result is painted in the SSL row, after the same 800 ms delay.
        Message msg = Message.obtain(uiHandler, MSG_SHOW_SSL_RESULT, result);
        uiHandler.sendMessageDelayed(msg, 800);
    }

    @Override
    public void onApResult(boolean result) {
        // This result is painted in the ARP row and decides the bottom security item.
        Message msg = Message.obtain(uiHandler, MSG_SHOW_ARP_RESULT, result);
        uiHandler.sendMessageDelayed(msg, 800);
    }

    @Override
    public void onDisconnected() {
        // Only logs; the check chain is not stopped or changed.
        Analytics.getInstance().logException("NetworkCheck", "onWiFiDisConnected");
    }

    /**
     * The remaining Wi-Fi callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onDetailedStateChanged(NetworkInfo.DetailedState state) {}

    @Override
    public void onWifiStateChanged(boolean enabled) {}

    @Override
    public void onConnected() {}

    @Override
    public void onHotspotStarted() {}

    @Override
    public void onScanFinished() {}

    @Override
    public void onWifiEnabled() {}

    @Override
    public void onWifiDisabled() {}

    @Override
    public void onHotspotStopped() {}

    /**
     * Only a speed above 0 counts as success, marks the access point checked and shows the finish
     * icon. A value of 0 or less paints a failure, adds a failure icon to the speed item and
     * clears allSafe. Either way the final value is shown and showFinishAnimation runs.
     */
    public final void showSpeedResult(long speed) {
        downloadLoading.clearAnimation();
        downloadLoading.setVisibility(View.INVISIBLE);
        TextView text = downloadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

        speedLoading.clearAnimation();
        speedLoading.setVisibility(View.INVISIBLE);
        speedStatus.setAlpha(1);

        if (speed > 0) {
            markAccessPointChecked();
            downloadStatus.setImageResource(R.drawable.wfsdk_finish);
            text.setTextColor(COLOR_WHITE);
        } else {
            text.setTextColor(0xFFFFBD49);
            downloadStatus.setImageResource(R.drawable.wfsdk_ic_failed);
            ImageView failedIcon = new ImageView(this);
            failedIcon.setImageResource(R.drawable.network_res_fail);
            RelativeLayout container = (RelativeLayout) speedStatus.getParent();
            container.addView(failedIcon);
            allSafe = false;
        }
        showSpeedValue(speed);
        showFinishAnimation();
    }

    /**
     * Runs for every progress message and once more for the final value. It moves the gauge needle
     * and updates both speed texts; the bottom text is the value formatted as a byte size with
     * "/s" appended. Only a value of exactly 0 switches that text to the warning color.
     */
    public final void showSpeedValue(long speed) {
        speedTestView.animateNeedle(speed);
        speedTestView.setSpeedText(speedTestView.formatSpeed(speed));

        speedText.setText(Formatter.formatFileSize(getApplicationContext(), speed) + "/s");
        speedText.setAlpha(1);
        if (speed == 0) {
            speedText.setTextColor(0xFFFFBD49);
        }
    }

    /**
     * Marks the current access point as checked and sends an update broadcast with it. When
     * AccessPointManager has no current access point, it only logs an analytics exception.
     */
    public final void markAccessPointChecked() {
        SpeedWiFiAccessPointInfo info = AccessPointManager.getInstance().getAccessPoint();
        if (info != null) {
            info.setChecked(true);
            AccessPointManager.getInstance().sendAccessPointUpdateBroadcast(this,info);
        } else {
            Analytics.getInstance().logNetWorkCheck("exception","update null MapAPInfo");
        }
    }
}
