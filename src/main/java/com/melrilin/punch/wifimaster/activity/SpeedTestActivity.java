/*
 * Runs a download speed test and a ping, then animates a summary card. initView posts message 1 to
 * handler, which starts NetworkUtils.runDownloadTest with this activity as listener and starts the
 * ping. Progress, finish and ping results come back as messages 3, 2 and 5, so view updates run on
 * the main thread. Message 2 shows the score, and 500 ms later message 4 moves the gauge area into
 * the result card. peakSpeed holds the highest speed seen across all progress and finish updates.
 */
package com.melrilin.punch.wifimaster.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilin.punch.wifimaster.base.BaseActivity;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.utils.LogUtils;
import com.melrilin.punch.wifimaster.utils.NetworkUtils;
import com.melrilin.punch.wifimaster.widget.SpeedTestView;
import com.melnovio.speedwifilibrary.util.PingCallback;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.wifi.easy.v.R;

public class SpeedTestActivity extends BaseActivity implements NetworkUtils.SpeedTestListener {
    public SpeedTestView speedView;
    public RelativeLayout topLayout;
    public TextView middleText;
    public FrameLayout bottomContainer;
    public TextView resultText;

    /**
     * Reset in initView and raised only by updateSpeed.
     */
    public long peakSpeed;


    public SpeedTestActivity() {
        super(R.layout.wfsdk_activity_speed_test);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any message still queued after finish(), including the delayed message 4.
            if (isFinishing()) {
                LogUtils.log("finished...");
                return;
            }
            switch (msg.what) {
                case 1:
                    NetworkUtils.runDownloadTest(SpeedTestActivity.this);
                    measureNetworkDelay();
                    break;
                case 2:
                    // msg.obj carries a boxed Long set by onFinished, which is unboxed here.
                    showFinalSpeed((long) msg.obj);
                    break;
                case 3:
                    updateSpeed((long) msg.obj);
                    break;
                case 4:
                    startResultAnimation();
                    break;
                case 5:
                    showDelay((float) msg.obj);
                    break;
            }
        }
    };

    /**
     * Shows the score, fades out the gauge and pops up the finish flash. Message 4 is sent after
     * 500 ms, which matches the animation length, so the result animation starts once this one
     * ends.
     */
    public final void showFinalSpeed(long speed) {
        resultText.setText(getString(R.string.speed_remark, calculateScore(speed)));
        updateSpeed(speed);
        ImageView speedTestResFlash = findViewById(R.id.wfsdk_network_top_finish);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(speedView, "alpha", 1f, 0f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(speedTestResFlash, "scaleY", 0f, 1f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(speedTestResFlash, "scaleX", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.play(oa1).with(oa2).with(oa3);
        set.setDuration(500);
        set.start();
        middleText.setText(R.string.speed_finish);
        handler.sendEmptyMessageDelayed(4, 500);
    }


    public final void updateSpeed(long speed) {
        // Keeps the running maximum: readings of 300, 800 and 500 leave peakSpeed at 800, while
        // the average field shows the latest reading.
        peakSpeed = peakSpeed > speed ? peakSpeed : speed;
        showMaxSpeed(speedView.formatSpeed(peakSpeed));
        showAverageSpeed(speedView.formatSpeed(speed));
        speedView.animateNeedle(speed);
    }

    public final void initView() {
        peakSpeed = 0;
        topLayout = findViewById(R.id.speed_test_top);
        speedView = findViewById(R.id.speed_test_view);
        middleText = findViewById(R.id.speed_test_middle);
        bottomContainer = findViewById(R.id.speed_test_bottom);
        resultText = findViewById(R.id.speed_test_res_text);
        // Recolors the background's shape drawable in place; this cast requires signalBg to have a
        // GradientDrawable background.
        GradientDrawable drawable = (GradientDrawable) findViewById(R.id.signalBg).getBackground();
        drawable.setColor(getResources().getColor(R.color.card_cyan_light));

        // Starts the test through the handler rather than directly, so it runs after onCreate
        // returns.
        handler.sendEmptyMessage(1);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flushes buffered log output before the screen closes.
                LogUtils.flush();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance().trackSpeedTestActivity();
        String from = getIntent().getAction();
        LogUtils.log("from: " + from);
        Analytics.getInstance().logSpeedTest("start", from);
        DeviceSettings.recordTestTime();

        initView();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("notification_entry")) {
            Analytics.getInstance().logNotification("speed");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
        if (r.top == 0) {
            params.height = r.height() - findViewById(R.id.header).getTop();
        } else {
            params.height = r.height();
        }
        findViewById(R.id.container).setLayoutParams(params);
    }

    public final void startResultAnimation() {
        final ImageView scaleView = findViewById(R.id.speed_test_res_base);


        // Pivot values are in pixels, so 0.5 px puts the pivot near the top-left corner. Scaling
        // then leaves that corner in place, and the translations below align the corners.
        scaleView.setPivotX(0.5f);
        scaleView.setPivotY(0.5f);
        int scaleViewLocation[] = new int[2];
        scaleView.getLocationInWindow(scaleViewLocation);
        int bLocation[] = new int[2];
        bottomContainer.getLocationInWindow(bLocation);

        topLayout.setPivotX(0.5f);
        topLayout.setPivotY(0.5f);
        int tLocation[] = new int[2];
        topLayout.getLocationInWindow(tLocation);

        // Pushes the bottom area below the result card. For example, with the card at y 900, the
        // bottom at y 700 and a card height of 100, the offset is 200 + 120 = 320 px.
        int yOffsetB = scaleViewLocation[1] - bLocation[1] + scaleView.getHeight() * 12 / 10;

        ObjectAnimator titleinMiddleAnimation = ObjectAnimator.ofFloat(middleText, "alpha", 1f, 0f);
        ObjectAnimator bottomOut = ObjectAnimator.ofFloat(bottomContainer, "translationY", 0f, yOffsetB);

        float yOffsetT = scaleViewLocation[1] - tLocation[1];
        float xOffsetT = scaleViewLocation[0] - tLocation[0];

        // Scales topLayout down to the card's size, e.g. a 200 px card and an 800 px layout give
        // 0.25.
        float scaleXRatio = (float) scaleView.getWidth() / (float) topLayout.getWidth();
        float scaleYRatio = (float) scaleView.getHeight() / (float) topLayout.getHeight();
        ObjectAnimator titleMove = ObjectAnimator.ofFloat(topLayout, "translationY", 0f, yOffsetT);
        ObjectAnimator titleMoveX = ObjectAnimator.ofFloat(topLayout, "translationX", 0f, xOffsetT);
        ObjectAnimator titleScaleY = ObjectAnimator.ofFloat(topLayout, "scaleY", 1f, scaleYRatio);
        ObjectAnimator titleScaleX = ObjectAnimator.ofFloat(topLayout, "scaleX", 1f, scaleXRatio);

        ObjectAnimator resultTextAnimation = ObjectAnimator.ofFloat(resultText, "alpha", 0f, 1f);
        AnimatorSet resultAnimation = new AnimatorSet();
        resultAnimation.play(titleinMiddleAnimation).with(bottomOut).with(titleMove).with(titleMoveX)
                .with(titleScaleY).with(titleScaleX).with(resultTextAnimation);
        resultAnimation.setDuration(500);
        resultAnimation.start();

        // Click targets are attached only once results are shown.
        findViewById(R.id.boost_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SpeedTestActivity.this, BoostActivity.class).setAction("SpeedTest"));
            }
        });
        findViewById(R.id.signal_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SpeedTestActivity.this, SignalStrengthActivity.class).setAction("SpeedTest"));
            }
        });




        Analytics.getInstance().logSpeedTest("onShowAllResult", "");

    }

    /**
     * Maps speed/1024 onto a 0–99 score in piecewise bands. For example, 50K gives 5 + 0.5 × 15 =
     * 12.5, 300K gives about 55.2, and 2048K gives 90 + 0.2 × 5 = 91. Anything above 10M scores
     * 99.
     */
    public final double calculateScore(long speed) {
        if (speed <= 10 * 1024) { // <= 10K, score up to 5
            return speed / 1024.0 / 10.0 * 5.0;
        } else if (speed <= 100 * 1024) { // <= 100K, score up to 20
            return 5.0 + speed / 1024.0 / 100.0 * 15.0;
        } else if (speed <= 512 * 1024) { // <= 512K, score up to 80
            return 20.0 + speed / 1024.0 / 512.0 * 60.0;
        } else if (speed <= 1024 * 1024) { // <= 1M, score up to 90
            return 80.0 + speed / 1024.0 / 1024.0 * 10.0;
        } else if (speed <= 10240 * 1024) { // <= 10M, score up to 95
            return 90.0 + speed / 1024.0 / 1024.0 / 10.0 * 5.0;
        } else {
            return 99.0;
        }
    }

    public final void measureNetworkDelay() {
        // The ping result is logged and then posted as message 5, so the delay text is set on the
        // main thread.
        SpeedWiFi.initWifiService(this, new PingCallback() {
            @Override
            public void onPingResult(int proto, float executionTime) {
                Analytics.getInstance().logSpeedTest("network delay", executionTime + "");
                handler.sendMessage(handler.obtainMessage(5, executionTime));
            }
        });
    }

    @Override
    public void onProgress(long speed) {
        // Speeds are boxed into msg.obj and handled as message 3 on the handler's thread.
        handler.sendMessage(handler.obtainMessage(3, speed));
    }

    @Override
    public void onFinished(long speed) {
        handler.sendMessage(handler.obtainMessage(2, speed));
    }

    /**
     * Expects element 0 to hold the value text and element 1 the unit, as returned by
     * speedView.formatSpeed.
     */
    public final void showMaxSpeed(String[] speed) {
        ((TextView) findViewById(R.id.speed_max_value)).setText(speed[0]);
        ((TextView) findViewById(R.id.speed_max_unit)).setText(speed[1]);
    }

    public final void showAverageSpeed(String[] speed) {
        ((TextView) findViewById(R.id.speed_average_value)).setText(speed[0]);
        ((TextView) findViewById(R.id.speed_average_unit)).setText(speed[1]);
        speedView.setSpeedText(speed);
    }

    /**
     * Shows the raw float value with no rounding, e.g. 23.5 becomes "23.5".
     */
    public final void showDelay(float avg) {
        ((TextView) findViewById(R.id.speed_time_delay_value)).setText(String.valueOf(avg));
        ((TextView) findViewById(R.id.speed_time_delay_unit)).setText("ms");
    }

}
