/*
 * Runs a network health check screen that builds a score out of 100 and shows it on an animated
 * dial. A 35-point base grows through runChecks: each check either passes at once and adds its
 * points, or after a delay a Handler message reveals a card that links to a fix screen and raises
 * pendingCount. A 6-second scan sweep runs meanwhile, then animateScore swings the pointer to the
 * current score and refreshScoreText reports how many cards remain. When the user comes back from
 * a fix screen, onResume credits the points for each visible card whose fix is recorded, hides it
 * and animates again; onDestroy stores the final score.
 */
package com.melrilin.punch.wifimaster.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilin.punch.wifimaster.accesspoint.WifiIconMapper;
import com.melrilin.punch.wifimaster.base.BaseActivity;
import com.melrilin.punch.wifimaster.serialdata.AppInfo;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.AnimationHelper;
import com.melrilin.punch.wifimaster.utils.BoostUtils;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.utils.NetworkUtils;
import com.melrilin.punch.wifimaster.widget.CircleView;
import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.wifi.easy.v.R;

import java.util.List;

/**
 * Score state lives in fields shared by the lifecycle callbacks, the handler messages and the
 * animator listeners.
 */
public class CheckScoreActivity extends BaseActivity {
    public TextView scoreText;

    /**
     * Starting rotation of the pointer, read in onCreate before any animation runs; every dial
     * angle is measured from it.
     */
    public float baseAngle;
    /**
     * Dial arc in degrees that stands for a score of 100; the animations map angle to score as
     * angle * 100 / 270 and back as score * 270 / 100.
     */
    public int sweepAngle = 270;

    public TextView signalPercent;
    public TextView signalText;
    public TextView signalButton;
    public ImageView speedPointer;
    public ImageView speedScan;
    public CircleView speedCircle;
    public View levelIconSub;
    public View rootView;

    /**
     * Points held back by the background-apps check, min(app count, 20); they are added only after
     * a boost is done.
     */
    public int boostScore = 0;
    /**
     * Running score from a base of 35; the checks add up to 20 for background apps, 20 security,
     * 15 signal and 10 speed, so it reaches 100 when all pass.
     */
    public int score = 35;
    /**
     * Number of apps reported by the traffic check; message 1 turns it into boostScore.
     */
    public int deviceCount = 0;
    /**
     * Number of fix cards on screen: raised when a handler message reveals a card, lowered when
     * onResume credits one.
     */
    public int pendingCount = 0;

    public CheckScoreActivity() {
        super(R.layout.wfsdk_activity_check_score);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Analytics.getInstance().trackCheckScoreActivity();

        // Clears the boost flag so that onResume credits only a boost finished after this screen
        // opened.
        DeviceSettings.setEnhanced(false);

        rootView = findViewById(R.id.rootView);

        speedCircle = findViewById(R.id.circle_out);
        speedCircle.configure(getResources().getColor(R.color.wfsdk_circle_out), 6, true, false);
        speedCircle.setAngle(0);

        speedPointer = findViewById(R.id.speed_pointer);
        speedScan = findViewById(R.id.speed_scan);
        baseAngle = speedPointer.getRotation();

        scoreText = findViewById(R.id.score_text);
        // If the typeface cannot be loaded, the score keeps the layout's font.
        try {
            scoreText.setTypeface(DeviceSettings.getDinTypeface(this));
        } catch (Exception e) {
        }

        levelIconSub = findViewById(R.id.level_icon_sub);
        signalPercent = findViewById(R.id.signal_percent);
        signalText = findViewById(R.id.signal_text);
        signalButton = findViewById(R.id.signal_btn);
        // Each card opens its fix screen with the action CheckScore; the points arrive in onResume
        // after the user returns.
        findViewById(R.id.signal_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(CheckScoreActivity.this, SignalStrengthActivity.class).setAction("CheckScore"));
            }
        });

        // The card backgrounds must be GradientDrawable shapes for this cast, and they are tinted
        // in code.
        GradientDrawable bg = (GradientDrawable) findViewById(R.id.signalBg).getBackground();
        bg.setColor(getResources().getColor(R.color.card_cyan_light));

        findViewById(R.id.background_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(CheckScoreActivity.this, BoostActivity.class).setAction("CheckScore"));
            }
        });
        findViewById(R.id.security_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(CheckScoreActivity.this, NetWorkCheckActivity.class).setAction("CheckScore"));
            }
        });

        GradientDrawable securityBg = (GradientDrawable) findViewById(R.id.securityBg).getBackground();
        securityBg.setColor(getResources().getColor(R.color.card_green));

        findViewById(R.id.speed_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(CheckScoreActivity.this, SpeedTestActivity.class).setAction("CheckScore"));
            }
        });

        GradientDrawable speedBg = (GradientDrawable) findViewById(R.id.speedBg).getBackground();
        speedBg.setColor(getResources().getColor(R.color.card_cyan));


        findViewById(R.id.close).setVisibility(View.GONE);
        // Next swaps the results body for the ad container and shows close; once the body is gone,
        // refreshScoreText no longer shows Next.
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                findViewById(R.id.body).setVisibility(View.GONE);
                findViewById(R.id.close).setVisibility(View.VISIBLE);
                findViewById(R.id.ad_container).setVisibility(View.VISIBLE);
            }
        });
        // The checks start during the 6-second sweep, so points added before it ends are already
        // in score when animateScore reads it.
        startScanAnimation();
        runChecks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists the final score for use outside this screen; the checks still pending stop.
        DeviceSettings.setSignalHint(score);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onResume() {
        super.onResume();
        // Each card is checked only while visible and is then hidden, so its points count at most
        // once. Boost card: the held-back boostScore is added, e.g. 7 apps earlier gave +13 and
        // now give the remaining +7, and the flag is reset for the next run.
        if (findViewById(R.id.background_container).getVisibility() == View.VISIBLE && DeviceSettings.isEnhanced()) {
            DeviceSettings.setEnhanced(false);
            score += boostScore;
            findViewById(R.id.background_container).setVisibility(View.GONE);
            pendingCount--;
            animateScore();
        }
        // Security card: credited when the active network's extra info is now marked true in the
        // wifi_saved preferences, the same key runChecks read; this path adds the full 20 at once.
        // With no active network the card stays.
        if (findViewById(R.id.security_container).getVisibility() == View.VISIBLE) {
            final ConnectivityManager mgr =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr.getActiveNetworkInfo() != null) {
                String key = mgr.getActiveNetworkInfo().getExtraInfo();
                SharedPreferences prefs = getSharedPreferences("wifi_saved", MODE_PRIVATE);
                boolean isSaved = prefs.getBoolean(key, false);
                if (isSaved) {
                    score += 20;
                    findViewById(R.id.security_container).setVisibility(View.GONE);
                    pendingCount--;
                    animateScore();
                }
            }
        }
        // Speed card: credited once a speed test is recent.
        if (findViewById(R.id.speed_container).getVisibility() == View.VISIBLE && DeviceSettings.isRecentlyTested()) {
            score += 10;
            findViewById(R.id.speed_container).setVisibility(View.GONE);
            pendingCount--;
            animateScore();
        }
        // Signal card: credited once a signal enhancement is recent.
        if (findViewById(R.id.signal_container).getVisibility() == View.VISIBLE && DeviceSettings.isRecentlyEnhanced()) {
            score += 15;
            findViewById(R.id.signal_container).setVisibility(View.GONE);
            pendingCount--;
            animateScore();
        }
    }

    // Message codes: 1 background apps, 2 security, 3 signal, 5 speed
    @SuppressLint({"HandlerLeak", "SetTextI18n"})
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message reveals one card and raises pendingCount, except message 1 when no apps
            // were found.
            switch (msg.what) {
                case 1:
                    // Example: 7 apps give boostScore 7 and add 13 now; 25 apps cap at 20 and add
                    // nothing now; 0 apps add the full 20 and show no card.
                    boostScore = deviceCount;
                    if (boostScore > 20) {
                        boostScore = 20;
                    }
                    score += (20 - boostScore);
                    if (deviceCount > 0) {
                        String value = String.valueOf(deviceCount);
                        String text = getString(R.string.wfsdk_background_app_hint, value);
                        ColorStateList textColor = ColorStateList.valueOf(0xFFFABC05);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        // Only the first place the count appears in the hint gets the bold,
                        // colored 20dp style.
                        int index = text.indexOf(value);
                        style.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, DeviceSettings.dpToPx(getApplicationContext(), 20.0F), textColor, null), index, index + value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        ((TextView) findViewById(R.id.background_app)).setText(style);
                        ((TextView) findViewById(R.id.boost_score)).setText("+" + String.valueOf(boostScore));
                        findViewById(R.id.background_container).setVisibility(View.VISIBLE);
                        pendingCount++;
                    }
                    break;
                case 2:
                    findViewById(R.id.security_container).setVisibility(View.VISIBLE);
                    pendingCount++;
                    break;
                case 3:
                    findViewById(R.id.signal_container).setVisibility(View.VISIBLE);
                    // Above 96 the button offers no gain; otherwise it offers (100 - pwr) / 3 + 2
                    // percent, e.g. pwr 85 gives +7% and pwr 60 gives +15%. 80 and below is
                    // labelled weak.
                    int pwr = DeviceSettings.getAdjustedSignal();
                    levelIconSub.setBackgroundResource(WifiIconMapper.getWifiIcon(pwr));
                    signalPercent.setText(String.valueOf(pwr) + "%");
                    if (pwr > 96) {
                        signalText.setText(getString(R.string.wfsdk_signal_strong));
                        signalButton.setText(getString(R.string.wfsdk_enhance));
                    } else if (pwr > 80) {
                        signalText.setText(getString(R.string.wfsdk_signal_strong));
                        signalButton.setText(getString(R.string.wfsdk_enhance) + " +" + String.valueOf((100 - pwr) / 3 + 2) + "%");
                    } else {
                        signalText.setText(getString(R.string.wfsdk_signal_weak));
                        signalButton.setText(getString(R.string.wfsdk_enhance) + " +" + String.valueOf((100 - pwr) / 3 + 2) + "%");
                    }
                    pendingCount++;
                    break;
                case 5:
                    findViewById(R.id.speed_container).setVisibility(View.VISIBLE);
                    pendingCount++;
                    break;
            }
        }
    };

    @SuppressLint("SetTextI18n")
    public final void refreshScoreText() {
        // Writes the exact score, replacing whatever value the overshooting pointer animation
        // left.
        scoreText.setText(String.valueOf(score));
        // With no cards left the check reads as finished; otherwise the text carries the number of
        // open cards.
        if (pendingCount == 0) {
            TextView signalText = findViewById(R.id.scan_text);
            signalText.setText(getString(R.string.wfsdk_check_finish));
        } else {
            TextView signalText = findViewById(R.id.scan_text);
            signalText.setText(getString(R.string.wfsdk_check_result, pendingCount));
        }

        if (findViewById(R.id.body).getVisibility() == View.VISIBLE) {
            findViewById(R.id.next_btn).setVisibility(View.VISIBLE);
        }
    }

    public final void startScanAnimation() {
        // Rotates the scan image over the full 270-degree arc in 6 seconds, mirroring the angle on
        // the circle and in the score text.
        ObjectAnimator anim = ObjectAnimator.ofFloat(speedScan, "rotation", baseAngle, baseAngle + sweepAngle);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                float angle = (Float) value.getAnimatedValue();
                int ret = (int) (angle - baseAngle);
                // This local score shadows the field, so the sweep only displays values; e.g. 162
                // degrees gives 162 * 100 / 270 = 60, which is not below 60 and so picks the
                // yellow background.
                int score = ret * 100 / sweepAngle;
                if (score < 60) {
                    rootView.setBackgroundResource(R.drawable.wfsdk_red_background);
                } else if (score < 80) {
                    rootView.setBackgroundResource(R.drawable.wfsdk_yellow_background);
                } else {
                    rootView.setBackgroundResource(R.drawable.wfsdk_xml_main_background);
                }
                speedCircle.setAngle(ret);
                scoreText.setText(String.valueOf(score));
            }
        });
        anim.addListener(new AnimationHelper.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The scan image gives way to the pointer, which then swings to the real score.
                speedScan.setVisibility(View.GONE);
                speedPointer.setVisibility(View.VISIBLE);
                animateScore();
            }
        });
        anim.setDuration(6000);
        anim.start();
    }

    public final void animateScore() {
        // Example: score 80 targets 80 * 270 / 100 = 216 degrees past baseAngle. The pointer
        // starts from the scan image's rotation, which the finished sweep leaves at the end of the
        // arc, so later calls from onResume also swing down from full scale.
        int ret = score * sweepAngle / 100;

        ObjectAnimator anim = ObjectAnimator.ofFloat(speedPointer, "rotation", speedScan.getRotation(), baseAngle + ret);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                float angle = (Float) value.getAnimatedValue();
                int ret = (int) (angle - baseAngle);
                // Same angle-to-score mapping as the sweep; the overshoot interpolator can carry
                // the angle briefly past the target, so the number shown may pass the score before
                // it settles.
                int score = ret * 100 / sweepAngle;
                if (score < 60) {
                    rootView.setBackgroundResource(R.drawable.wfsdk_red_background);
                } else if (score < 80) {
                    rootView.setBackgroundResource(R.drawable.wfsdk_yellow_background);
                } else {
                    rootView.setBackgroundResource(R.drawable.wfsdk_xml_main_background);
                }
                speedCircle.setAngle(ret);
                scoreText.setText(String.valueOf(score));
            }
        });
        anim.addListener(new AnimationHelper.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the pointer stops, the exact score and the pending-card status are written.
                refreshScoreText();
            }
        });
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(2000);
        anim.start();
    }

    @SuppressLint("SetTextI18n")
    public final void runChecks() {
        // Counts the apps from the traffic check and reveals the background card 5 seconds after
        // the result arrives.
        BoostUtils.computeTrafficDelta(this, new BoostUtils.AppsCallback() {

            @Override
            public void onResult(List<AppInfo> reports) {
                deviceCount = reports.size();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });

        // The security and signal checks read the Wi-Fi network, so they run only while Wi-Fi is
        // enabled; without it they are treated as passed outright: +20 here and +15 below.
        boolean wifiEnabled = SpeedWiFi.isWifiEnabled();
        if (!wifiEnabled) {
            score += 20;
        } else {
            final ConnectivityManager mgr =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the security check adds nothing and shows no card.
            if (mgr.getActiveNetworkInfo() != null) {
                String key = mgr.getActiveNetworkInfo().getExtraInfo();
                SharedPreferences prefs = getSharedPreferences("wifi_saved", MODE_PRIVATE);
                boolean isSaved = prefs.getBoolean(key, false);
                // A network marked saved earns 10 now and 10 more if the DNS check reports
                // success; those later points change score without starting an animation and show
                // at the next animateScore.
                if (isSaved) {
                    score += 10;
                    NetworkUtils.checkDhcpDns(new NetworkUtils.NetworkCheckListener() {
                        @Override
                        public void onDnsResult(boolean result) {
                            if (result) {
                                score += 10;
                            }
                        }

                        @Override
                        public void onDhcpResult(boolean result) {
                        }

                        @Override
                        public void onApResult(boolean result) {
                        }
                    }, CheckScoreActivity.this);
                } else {
                    ((TextView) findViewById(R.id.security_status)).
                            setText(Html.fromHtml(getString(R.string.
                                    wfsdk_security_check_hint, SpeedWiFi.getWifiInfo().getSSID())));
                    // An unsaved network gets a hint naming the SSID, and its card appears 3
                    // seconds later.
                    handler.sendEmptyMessageDelayed(2, 3000);
                }
            }
        }
        // The signal card appears after 1.5 seconds only for a signal of 95 or less with Wi-Fi on,
        // no recent enhancement and a known access point; every other case counts as passed.
        if (wifiEnabled && DeviceSettings.getAdjustedSignal() <= 95 && !DeviceSettings.isRecentlyEnhanced()
                && AccessPointManager.getInstance().getAccessPoint() != null) {
            handler.sendEmptyMessageDelayed(3, 1500);
        } else {
            score += 15;
        }

        // A recent speed test earns the 10 points now; otherwise the speed card appears after 2
        // seconds.
        if (DeviceSettings.isRecentlyTested()) {
            score += 10;
        } else {
            handler.sendEmptyMessageDelayed(5, 2000);
        }
    }
}
