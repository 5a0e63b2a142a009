/*
 * Runs a one-screen app boost: a 2-second scanning animation, a checklist of apps fetched through
 * BoostUtils, killing of the checked apps, then an animated result that collapses into a
 * speed-test entry and ad area. Each step is a message to one Handler, which drops messages once
 * the activity is finishing; the timing comes from delayed sends, and the post-kill result starts
 * when the last floating-icon animation ends. The app list lives in a static field that the
 * handler, list clicks, countSelected and the kill call all read and write. An empty list skips
 * killing and shows a "perfect" result instead.
 */
package com.melrilin.punch.wifimaster.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilin.punch.wifimaster.adapter.BoostListAdapter;
import com.melrilin.punch.wifimaster.base.BaseActivity;
import com.melrilin.punch.wifimaster.serialdata.AppInfo;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.AnimationHelper;
import com.melrilin.punch.wifimaster.utils.BoostUtils;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.utils.LogUtils;
import com.melrilin.punch.wifimaster.widget.ProgressView;
import com.melrilin.punch.wifimaster.widget.ScanningView;
import com.wifi.easy.v.R;

import java.util.List;
import java.util.Random;

/**
 * boost
 */
public class BoostActivity extends BaseActivity implements BoostUtils.AppsCallback {

    /**
     * Dispatcher for every step of the flow. The handler is created with the activity, so
     * callbacks posted here, such as onResult, run their UI work on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages can still arrive after finish(); ignoring them keeps finished
            // screens from animating or recording a boost.
            if (isFinishing()) {
                LogUtils.log("finished! do nothing...");
                return;
            }
            switch (msg.what) {
                // Message 0 is posted 2 seconds after initView; it starts the app scan, whose list
                // returns through onResult as MSG_APPS_RES.
                case 0:
                    BoostUtils.computeTrafficDelta(BoostActivity.this, BoostActivity.this);
                    break;
                case MSG_APPS_RES:
                    List<AppInfo> items = (List<AppInfo>) msg.obj;
                    BoostActivity.this.showBoostList(items);
                    break;
                case MSG_ANIMATE_BOOST:
                    // The list has already slid out; clearing it leaves only the scanning view and
                    // the floating icons.
                    listLayout.removeAllViews();
                    listLayout.setVisibility(View.GONE);
                    Log.d("certain", "MSG_START_BOOST_ANIMATION");
                    // With no apps there are no icon animations to trigger the result, so it is
                    // scheduled directly.
                    if (BoostActivity.items == null || BoostActivity.items.size() == 0) {
                        handler.sendEmptyMessageDelayed(MSG_SHOW_BOOSTED_RESULT, 500);
                    } else {
                        int selectNum = countSelected();
                        // The delay window grows with the selection: 7 selected gives (7/5 + 1) *
                        // 10 = 20, so each icon starts at a random multiple of 300 ms from 0 to
                        // 5700 ms; 3 selected gives 0 to 2700 ms.
                        int mask = (selectNum / 5 + 1) * 10;
                        Random r = new Random();
                        for (int i = 0; i < BoostActivity.items.size(); i++) {
                            if (BoostActivity.items.get(i).isSelected()) {
                                // Only checked apps get an icon, which keeps the number of icon
                                // animations equal to countSelected for the end check in
                                // addFloatingIcon.
                                handler.sendMessageDelayed(
                                        handler.obtainMessage(
                                                MSG_FLOATING_ICON, BoostActivity.items.get(i).getIcon()),
                                        (r.nextInt(mask) * 300));
                            }
                        }
                    }
                    break;
                case MSG_FLOATING_ICON:
                    Drawable d = (Drawable) msg.obj;
                    addFloatingIcon(d);
                    break;
                case MSG_SHOW_BOOSTED_RESULT:
                    showBoostedResult();
                    break;
                case MSG_SHOW_PERFECT_RESULT:
                    showPerfectResult();
                    break;
                case MSG_ANIMATE_TO_RESULT:
                    animateToResult();
                    break;
            }
        }
    };
    /**
     * Final stage: stops scanning, marks the device enhanced, then moves and shrinks the circle
     * onto the base image and the boost text onto the base text, revealing the ad and speed-test
     * area.
     */
    public final void animateToResult() {
        scanView.stopAnimation();
        progressView.setVisibility(View.GONE);

        DeviceSettings.setEnhanced(true);
        // A perfect result forces boostPercent to 0, so the stored state is cleared only when apps
        // were actually killed.
        if (boostPercent > 0) {
            DeviceSettings.clearState();
        }
        // Pivot values are in pixels, so 0.5 puts the pivot at the top-left corner, matching the
        // top-left window coordinates used for the translation below.
        baseImage.setPivotX(0.5f);
        baseImage.setPivotY(0.5f);
        int[] location1 = new int[2];
        baseImage.getLocationInWindow(location1);
        circleLayout.setPivotX(0.5f);
        circleLayout.setPivotY(0.5f);
        int[] location2 = new int[2];
        circleLayout.getLocationInWindow(location2);
        // Offset from the circle's top-left corner to the base image's; translating by it lands
        // the circle on the image.
        float dy = location1[1] - location2[1];
        float dx = location1[0] - location2[0];

        boostText.setPivotX(0);
        boostText.setPivotY(0.5f);
        // location2 is reused here and now holds the boost text position, and location1 is
        // overwritten with the base text position, so dx and dy above must be computed first.
        boostText.getLocationInWindow(location2);

        baseText.setPivotX(0);
        baseText.setPivotY(0.5f);
        baseText.getLocationInWindow(location1);

        float dx1 = location1[0] - location2[0];
        float dy1 = location1[1] - location2[1];

        // Size ratio that shrinks the circle to the base image: a 100 px image and a 400 px circle
        // give 0.25.
        float scaleX = baseImage.getWidth() * 1.f / circleLayout.getWidth();
        float scaleY = baseImage.getHeight() * 1.f / circleLayout.getHeight();

        ObjectAnimator texty = ObjectAnimator.ofFloat(boostText,  "translationY", 0, dy1);
        ObjectAnimator textx = ObjectAnimator.ofFloat(boostText,  "translationX", 0, dx1);

        ObjectAnimator animy = ObjectAnimator.ofFloat(circleLayout,  "translationY", 0, dy);
        ObjectAnimator animx = ObjectAnimator.ofFloat(circleLayout,  "translationX", 0, dx);

        ObjectAnimator animsy = ObjectAnimator.ofFloat(circleLayout,  "scaleY", 1, scaleY);
        ObjectAnimator animsx = ObjectAnimator.ofFloat(circleLayout,  "scaleX", 1, scaleX);

        // Circle translation and scale run together over 500 ms; the text follows in its own 600
        // ms set.
        AnimatorSet _set = new AnimatorSet();
        _set.play(animy).with(animx).with(animsy).with(animsx);
        _set.setDuration(500);
        _set.start();

        _set = new AnimatorSet(); //DO NOT REUSE
        _set.play(texty).with(textx);
        _set.setDuration(600);
        _set.start();

        ObjectAnimator animali = ObjectAnimator.ofFloat(adContainer, "alpha", 0, 1);
        // The ad area slides in from the opposite of the text's vertical offset over the same 600
        // ms as the text.
        ObjectAnimator animtrana = ObjectAnimator.ofFloat(adContainer,  "translationY", -dy1, 0);
        animtrana.setDuration(600);
        animtrana.start();

        // Both the speed container and its button open SpeedTestActivity with action "Boost".
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoostActivity.this, SpeedTestActivity.class);
                intent.setAction("Boost");
                startActivity(intent);
            }
        };
        findViewById(R.id.speed_container).setOnClickListener(clickListener);
        findViewById(R.id.speed_btn).setOnClickListener(clickListener);
        adContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.ad_container2).setVisibility(View.GONE);
        // Children of the ad container cannot take focus.
        adContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        Analytics.getInstance().logBoost("onShowResult", null);
    }

    /**
     * Shows the killed-apps result with the percent from the boost click, then hands over to
     * animateToResult.
     */
    public final void showBoostedResult() {
        long now = System.currentTimeMillis();
        // show the result no sooner than 3 seconds after boosting started
        if (now - startTime < 3000) {
            // Example: 1200 ms after the click this reposts itself in 1800 ms, so the next run
            // passes the check.
            handler.sendEmptyMessageDelayed(MSG_SHOW_BOOSTED_RESULT, 3000 - (now - startTime));
            return;
        }
        boostText.setText(R.string.wfsdk_boost_res_text_boosted);
        boostText.setText(getString(R.string.wfsdk_boost_res_text_boosted) + " "
                + boostPercent + "%");

        // The scan view fades out while both result images grow from nothing to full size in 500
        // ms.
        ObjectAnimator scanViewAnim = ObjectAnimator.ofFloat(scanView,  "alpha", 1, 0);

        ObjectAnimator resultAnimaY = ObjectAnimator.ofFloat(resultImage,  "scaleY", 0, 1);
        ObjectAnimator resultAnimaX = ObjectAnimator.ofFloat(resultImage,  "scaleX", 0, 1);

        ObjectAnimator resultAnimaY2 = ObjectAnimator.ofFloat(resultImage2,  "scaleY", 0, 1);
        ObjectAnimator resultAnimaX2 = ObjectAnimator.ofFloat(resultImage2,  "scaleX", 0, 1);

        AnimatorSet _set = new AnimatorSet();
        _set.play(scanViewAnim).with(resultAnimaY).with(resultAnimaX).with(resultAnimaY2)
                .with(resultAnimaX2);
        _set.setDuration(500);
        _set.start();

        // 600 ms leaves the 500 ms result animation time to finish before the collapse starts.
        handler.sendEmptyMessageDelayed(MSG_ANIMATE_TO_RESULT, 600);

        // Fresh-app commit and boost time are recorded only on this path, not for a perfect
        // result.
        BoostUtils.commitFreshApps();
        DeviceSettings.recordBoostTime();
        Analytics.getInstance().logBoost("showResult 1", null);
    }

    /**
     * Same result animation as showBoostedResult but with the perfect text; boostPercent is set to
     * 0 so animateToResult skips clearing state, and no boost time is recorded.
     */
    public final void showPerfectResult() {
        boostText.setText(R.string.wfsdk_boost_perfect);
        boostPercent = 0;

        ObjectAnimator scanViewAnim = ObjectAnimator.ofFloat(scanView,  "alpha", 1, 0);

        ObjectAnimator resultAnimaY = ObjectAnimator.ofFloat(resultImage,  "scaleY", 0, 1);
        ObjectAnimator resultAnimaX = ObjectAnimator.ofFloat(resultImage,  "scaleX", 0, 1);

        ObjectAnimator resultAnimaY2 = ObjectAnimator.ofFloat(resultImage2,  "scaleY", 0, 1);
        ObjectAnimator resultAnimaX2 = ObjectAnimator.ofFloat(resultImage2,  "scaleX", 0, 1);

        AnimatorSet _set = new AnimatorSet();
        _set.play(scanViewAnim).with(resultAnimaY).with(resultAnimaX).with(resultAnimaY2)
                .with(resultAnimaX2);
        _set.setDuration(500);
        _set.start();

        handler.sendEmptyMessageDelayed(MSG_ANIMATE_TO_RESULT, 600);

        Analytics.getInstance().logBoost("showResult 2", null);
    }

    /**
     * Counts checked apps in the static list, 0 when it is null; it runs on every list click and
     * every finished icon, rescanning the whole list each time.
     */
    public final int countSelected() {
        if (items == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Stores the scan result in the static list and either schedules the perfect result after 5
     * seconds (scanning keeps running meanwhile) or shows the checklist.
     */
    public final void showBoostList(List<AppInfo> items) {
        BoostActivity.items = items;
        if (items == null || items.size() == 0) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_PERFECT_RESULT, 5000);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            if (useFirstHeader) {
                // The header is the app count then a label, for example "6 " plus the first or
                // second header string chosen by the static useFirstHeader.
                listTitle.setText(BoostActivity.items.size() + " " + getString(R.string.wfsdk_boost_list_header));
            } else {
                listTitle.setText(BoostActivity.items.size() + " " + getString(R.string.wfsdk_boost_list_header2));
            }

            listAdapter = new BoostListAdapter(this, BoostActivity.items);
            boostList.setAdapter(listAdapter);
            boostList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> viewGroup, View item, int i, long l) {
                    // Toggles the row's checkbox, found by a tag equal to a string resource, and
                    // mirrors it into the app at the same index, so list positions must match list
                    // indexes.
                    RelativeLayout group = (RelativeLayout) item;
                    View sign = group.findViewWithTag(group.getResources().getString(R.string.wfsdk_net_speed_checkbox));
                    sign.setSelected(!sign.isSelected());
                    BoostActivity.items.get(i).setSelected(sign.isSelected());
                    LogUtils.log(" i: " + i);
                    // The boost button is disabled while nothing is checked.
                    if (BoostActivity.this.countSelected() == 0) {
                        boostButton.setEnabled(false);
                    } else {
                        boostButton.setEnabled(true);
                    }
                }
            });

            // The list slides up into view; when it lands, the scanning foreground and progress
            // view are hidden.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.wfsdk_move_top);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setAnimationListener(new AnimationHelper.AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    scanView.stopAnimation();
                    scanView.getFg().setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                }
            });
            listLayout.setAnimation(anim);
        }
    }

    public RelativeLayout listLayout;
    public ScanningView scanView;
    public ListView boostList;
    public Button boostButton;
    public TextView boostText;
    public TextView listTitle;
    public boolean boosting;
    /**
     * Static, so the list is shared by every instance of this activity and outlives it.
     */
    public static List<AppInfo> items;
    public BoostListAdapter listAdapter;

    public ProgressView progressView;

    /**
     * Handler message codes; they must stay distinct from each other and from 0, which starts the
     * scan.
     */
    private static final int MSG_ANIMATE_TO_RESULT = 6;
    private static final int MSG_FLOATING_ICON = 3;
    private static final int MSG_SHOW_BOOSTED_RESULT = 4;
    private static final int MSG_SHOW_PERFECT_RESULT = 5;
    public ImageView resultImage;
    public ImageView resultImage2;
    public ImageView baseImage;
    public RelativeLayout circleLayout;
    public TextView baseText;
    /**
     * Set when boost is clicked and used by showBoostedResult to enforce the 3-second minimum.
     */
    public long startTime = 0;
    /**
     * Number of floating-icon animations that have ended; compared with countSelected to detect
     * the last one.
     */
    public int count = 0;
    /**
     * Percent returned by killAppsAndGetPercent; shown in the boosted text and forced to 0 by the
     * perfect result.
     */
    public int boostPercent = 0;
    public static boolean useFirstHeader = true;
    public ViewGroup adContainer;

    public BoostActivity() {
        // initView's lookups need this layout to be the content view before onCreate calls it.
        super(R.layout.wfsdk_activity_boost);
    }

    /**
     * Binds views, wires the boost and close buttons, starts the scanning animation and schedules
     * the app scan for 2 seconds later.
     */
    public final void initView() {
        baseImage = findViewById(R.id.boost_base_img);
        baseText = findViewById(R.id.boost_base_text);
        circleLayout = findViewById(R.id.circle_layout);
        resultImage = findViewById(R.id.boost_res);
        resultImage2 = findViewById(R.id.boost_res2);

        scanView = findViewById(R.id.scan_view);
        progressView = findViewById(R.id.progress_view);

        boostText = findViewById(R.id.boost_text);
        listLayout = findViewById(R.id.boost_list_layout);
        listTitle = findViewById(R.id.list_title);
        boostList = findViewById(R.id.boost_list);
        boostButton = findViewById(R.id.common_boost_btn);
        boostButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Slides the list out, swaps the scan icon for a spinning boosting image, kills
                // the checked apps, and starts the clock for the result.
                boosting = true;
                // a boost asked for with startActivityForResult (the home tab's charge boost) is done
                setResult(RESULT_OK);

                Analytics.getInstance().logBoost("Common Boost", null);
                Animation anim = AnimationUtils.loadAnimation(
                        BoostActivity.this, R.anim.wfsdk_move_bottom);
                anim.setInterpolator(new DecelerateInterpolator());
                // Fill-after keeps the list off screen once the slide ends.
                anim.setFillAfter(true);
                listLayout.startAnimation(anim);
                boostText.setText(R.string.boosting);
                scanView.getMid().setImageResource(R.drawable.wfsdk_boosting);
                scanView.getBg().setVisibility(View.GONE);
                AnimationHelper.rotate(scanView.getMid(), 2000);

                // Icons start 500 ms later; the kill below runs first, since the message cannot be
                // handled before this click returns.
                handler.sendEmptyMessageDelayed(MSG_ANIMATE_BOOST, 500);

                boostPercent = BoostUtils.killAppsAndGetPercent(getApplicationContext(), items);

                // The 3-second minimum is counted from after the kill call returns.
                startTime = System.currentTimeMillis();
            }
        });

        View imgbg = findViewById(R.id.speedBg);
        // The cast requires the speedBg background to be a GradientDrawable, otherwise it throws
        // ClassCastException; the shape is tinted cyan.
        GradientDrawable img = (GradientDrawable) imgbg.getBackground();
        img.setColor(getResources().getColor(R.color.card_cyan));

        final ImageView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adContainer = findViewById(R.id.ad_container);
        boostText.setText(R.string.wfsdk_boost_scan);

        scanView.startAnimation();
        progressView.setVisibility(View.VISIBLE);

        // Gives the scanning animation 2 seconds before the app scan starts.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.getInstance().trackBoostActivity();

        // Views are bound only after super.onCreate, and the scan is scheduled from inside
        // initView.
        initView();
        String action = getIntent().getAction();
        Analytics.getInstance().logBoost("Start", action);

        Intent intent = getIntent();
        if (intent != null) {
            // Launches carrying the "notification_entry" extra are also counted as notification
            // opens.
            if (intent.hasExtra("notification_entry")) {
                Analytics.getInstance().logNotification("boost");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds a copy of an app icon to app_layout and flies it to the center: fade in over 500 ms,
     * fade out over 1000 ms from 500 ms, move and shrink to 10% over 1500 ms. The last icon to
     * finish schedules the result.
     */
    public final void addFloatingIcon(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        ImageView animIcon = new ImageView(getApplicationContext());
        animIcon.setImageDrawable(drawable);

        RelativeLayout appLayout = findViewById(R.id.app_layout);
        appLayout.addView(animIcon);

        AnimationSet aSet = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(500);
        aSet.addAnimation(aa);

        AlphaAnimation a2 = new AlphaAnimation(1.0f, 0.0f);
        a2.setDuration(1000);
        a2.setStartOffset(500);
        aSet.addAnimation(a2);

        Random rx = new Random();

        float fromXr = rx.nextFloat();
        float fromYr = rx.nextFloat();

        // A start point inside the middle band on both axes is pushed to the top or bottom edge:
        // fromYr 0.4 becomes 0.07 and 0.6 becomes 0.9, so y ends in about 0–0.17 or 0.83–1.
        if (fromXr > 0.16f && fromXr < 0.83f && fromYr > 0.16f && fromYr < 0.83f) {
            if (fromYr < 0.33f) {
                fromYr = fromYr - 0.16f;
            } else if (fromYr >= 0.33f && fromYr <= 0.5f) {
                fromYr = fromYr - 0.33f;
            } else if (fromYr > 0.5f && fromYr < 0.67f) {
                fromYr = 1 - (fromYr - 0.5f);
            } else if (fromYr >= 0.67f) {
                fromYr = 1 - (fromYr - 0.67f);
            }
        }

        // RELATIVE_TO_PARENT values are fractions of app_layout's size, so 0.5 targets its center.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                fromXr, Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, fromYr, Animation.RELATIVE_TO_PARENT,
                0.5f);
        ta.setDuration(1500);
        aSet.addAnimation(ta);

        // The shrink pivots on the parent's center, matching the point the icon flies to.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
                0.5f);
        sa.setDuration(1500);
        aSet.addAnimation(sa);
        aSet.setFillAfter(true);
        aSet.setAnimationListener(new AnimationHelper.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                count++;
                // countSelected is read when each animation ends, so changes to the selection
                // during the animation affect when the result appears.
                if (count >= countSelected()) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_BOOSTED_RESULT, 500);
                }
            }
        });
        animIcon.startAnimation(aSet);
    }

    @Override
    public void onResult(List<AppInfo> apps) {
        // Forwards the scanned apps to the handler as MSG_APPS_RES, so showBoostList runs on the
        // handler's thread whichever thread delivers the callback.
        handler.sendMessage(handler.obtainMessage(MSG_APPS_RES, apps));
    }


    private static final int MSG_APPS_RES = 1;

    private static final int MSG_ANIMATE_BOOST = 2;

}
