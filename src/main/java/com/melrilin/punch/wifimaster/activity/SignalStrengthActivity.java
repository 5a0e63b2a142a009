/*
 * Runs a timed signal-boost screen. It reads an adjusted signal score and, when that score is
 * above 95, shows it at once. Otherwise it plays a roughly ten-second sequence that counts the
 * score up to a higher target, opens the three groups of a check list one by one, sweeps an outer
 * circle and flips signal icons. A single main-thread Handler carries all timing through the MSG_
 * constants: each step is a delayed message posted from onCreate, scheduleSteps, startWaves or
 * another handler case. The sequence ends in MSG_SHOW_RESULT_2, which fades the circle, stops the
 * ripple waves and, 600 ms later, moves the signal icon and status text onto their result
 * positions.
 */
package com.melrilin.punch.wifimaster.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrilin.punch.wifimaster.ad.AdConfigManager;
import com.melrilin.punch.wifimaster.base.BaseActivity;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.traffic.AppTrafficInfo;
import com.melrilin.punch.wifimaster.traffic.TrafficManager;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.utils.LogUtils;
import com.melrilin.punch.wifimaster.widget.AnimatedExpandableListView;
import com.melrilin.punch.wifimaster.widget.CircleView;
import com.wifi.easy.v.R;

import java.util.ArrayList;
import java.util.List;

public class SignalStrengthActivity extends BaseActivity {

    /**
     * Either "mobile" or "wifi", set once in onCreate from the connection check; it picks strings,
     * icons and list rows throughout.
     */
    private String networkType;

    /**
     * Starts as the adjusted signal from DeviceSettings; in the counting path scoreRunnable
     * increments it after each display, so it ends one past targetScore.
     */
    private int score;

    /**
     * Value the counter stops at and the level recorded on success; it is only set when the
     * starting score is 95 or less.
     */
    private int targetScore;

    /**
     * Delay between counter steps, chosen so the whole count fits in about ten seconds.
     */
    private int intervalMs;

    /**
     * Created in onCreate before anything posts to it; startWaves, scheduleSteps and scoreRunnable
     * all need it to exist.
     */
    private Handler handler;

    /**
     * Five flipper frames for a Wi-Fi connection, shown in array order.
     */
    private int[] wifiIcons = new int[]{
            R.drawable.wifi_0,
            R.drawable.wifi_1,
            R.drawable.wifi_2,
            R.drawable.wifi_3,
            R.drawable.wifi_4,
    };
    /**
     * Cellular counterpart of wifiIcons, used when networkType is "mobile".
     */
    private int[] cellularIcons = new int[]{
            R.drawable.signal_1,
            R.drawable.signal_2,
            R.drawable.signal_3,
            R.drawable.signal_4,
            R.drawable.signal_5,
    };

    private ImageView signalImage;

    private TextView scoreText;

    private TextView optimizingText;

    /**
     * Only looked up in the counting path, so it stays null when the score is above 95.
     */
    private ViewFlipper flipper;

    private AnimatedExpandableListView listView;
    /**
     * Built by populateList, so it is null in the above-95 path; MSG_OPTIMIZING_SUCCESS relies on
     * it being set.
     */
    private GroupListAdapter adapter;

    private RelativeLayout circleLayout;

    /**
     * The activity itself, kept for the adapter's traffic lookup.
     */
    private Context context;

    private View adContainer;

    private ImageView wave1, wave2, wave3;
    /**
     * Built once in onCreate and reused on every loop; startWave rebuilds one only if it is null.
     */
    private AnimationSet wave1Animation, wave2Animation, wave3Animation;
    /**
     * True while the wave loop is scheduled, so a plain startWaves(false) call cannot start a
     * second chain.
     */
    private boolean wavesRunning = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Makes MSG_SHOW_RESULT_2 act once, so the fade, the wave stop and the follow-up
     * MSG_SHOW_RESULT cannot repeat even if that message arrives twice.
     */
    private boolean resultShown = false;

    public SignalStrengthActivity() {
        super(R.layout.wfsdk_activity_signal_strength);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance().trackSignalStrengthActivity();

        View closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The action names the entry point and goes into the start event; the extra checked below
        // only marks launches from a notification.
        Intent intent = getIntent();
        String from = intent.getAction();
        LogUtils.log("from: " + from);
        Analytics.getInstance().logSignalStrength("Start", from);
        if (intent != null && intent.hasExtra(NOTIFICATION_ENTRY)) {
            Analytics.getInstance().logNotification("signal");
        }

        // Each case is one step of the timed sequence; the order of steps comes from the delays
        // used when the messages are posted, not from the switch.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Second result step, sent 600 ms after the circle fade starts; the list is
                    // hidden because the result layout takes its place.
                    case MSG_SHOW_RESULT:
                        animateToResult();
                        listView.setVisibility(View.GONE);
                        break;
                    case MSG_SHOW_RESULT_2:
                        if (!resultShown) {
                            resultShown = true;
                            animateCircleFade();
                            // Waves stop as soon as the fade begins, not after the 600 ms
                            // follow-up.
                            sendEmptyMessage(MSG_STOP_WAVES);
                        }
                        break;

                    // Posted at 7 s by scheduleSteps, so group 0 is the last to open; the groups
                    // open from index 2 down to 0.
                    case MSG_OPTIMIZING_1:
                        listView.expandGroupWithAnimation(0);
                        optimizingText.setText(R.string.wfsdk_signal_optimizing_0);
                        break;
                    case MSG_OPTIMIZING_2:
                        listView.expandGroupWithAnimation(1);
                        optimizingText.setText(R.string.wfsdk_signal_optimizing_1);
                        break;
                    // First step, at 500 ms; it opens group 2 and keeps the initial status text.
                    case MSG_OPTIMIZING_3:
                        listView.expandGroupWithAnimation(2);
                        break;
                    // Arrives at 10 s, when the counter, circle sweep and flipper have reached
                    // their end. It shows the target as a percentage and queues the result 500 ms
                    // later. Marking child (0,0) checked and refreshing makes the next bind of the
                    // app row hide its status view.
                    case MSG_OPTIMIZING_SUCCESS:
                        sendEmptyMessageDelayed(MSG_SHOW_RESULT_2, 500);
                        optimizingText.setText(getString(R.string.wfsdk_signal_optimizing_success) + " " + targetScore + "%");
                        adapter.getChild(0, 0).checked = true;
                        adapter.notifyDataSetChanged();

                        // Records targetScore, so the stored level matches the percentage shown in
                        // the text above.
                        DeviceSettings.recordEnhanceLevel(targetScore);
                        break;

                    // The wave constants double as the index that startWave switches on.
                    case MSG_ANIMATE_WAVE_1:
                        startWave(MSG_ANIMATE_WAVE_1);
                        break;
                    case MSG_ANIMATE_WAVE_2:
                        startWave(MSG_ANIMATE_WAVE_2);
                        break;
                    case MSG_ANIMATE_WAVE_3:
                        startWave(MSG_ANIMATE_WAVE_3);
                        break;
                    case MSG_STOP_WAVES:
                        stopWaves();
                        break;
                    // Fires 5 s after each startWaves call and reruns it with reRun true, which
                    // turns the three staggered waves into an endless loop.
                    case MSG_START_WAVES:
                        startWaves(true);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        Context context = SignalStrengthActivity.this;
        // Any connection other than mobile counts as Wi-Fi here.
        networkType = TrafficManager.getInstance(context).isMobileConnected() ? "mobile"
                : "wifi";
        this.context = context;
        circleLayout = findViewById(R.id.circle);
        signalImage = findViewById(R.id.signal_res);
        scoreText = findViewById(R.id.score_text);
        optimizingText = findViewById(R.id.optimizing);

        listView = findViewById(R.id.listView);
        score = DeviceSettings.getAdjustedSignal();

        View wifi = findViewById(R.id.speedBg);
        // The cast requires the card background to be a GradientDrawable; setColor recolours that
        // drawable to the cyan card colour.
        GradientDrawable drawable = (GradientDrawable) wifi.getBackground();
        drawable.setColor(getResources().getColor(R.color.card_cyan));

        adContainer = findViewById(R.id.ad_container);

        // Above 95 there is nothing to count. The score is shown as is, the circle is drawn full,
        // and the result follows after a fixed 5 s instead of the scheduled steps.
        if (score > 95) {
            scoreText.setText(String.valueOf(score));
            optimizingText.setText(R.string.wfsdk_signal_toast_2);

            ImageView wifiImage = findViewById(R.id.wifi);
            // The layout's icon is kept for Wi-Fi; mobile swaps in the strongest cellular frame.
            if (networkType.equals("mobile")) {
                wifiImage.setImageResource(R.drawable.signal_5);
            }
            wifiImage.setVisibility(View.VISIBLE);

            final CircleView circleOut = findViewById(R.id.circle_out);
            circleOut.configure(getResources().getColor(
                    R.color.wfsdk_circle_out), 6, false, false);
            circleOut.setAngle(360);
            // This path never calls populateList, so no MSG_OPTIMIZING message may be sent from
            // it.
            handler.sendEmptyMessageDelayed(MSG_SHOW_RESULT_2, 5000);
        } else {
            if (networkType.equals("wifi")) {
                optimizingText.setText(R.string.wfsdk_signal_optimizing_2);
            } else {
                optimizingText.setText(R.string.wfsdk_signal_optimizing_2_cellular);
            }

            ScrollView scrollView = findViewById(R.id.scrollView);
            scrollView.smoothScrollTo(0, 20);

            populateList();

            // The list only shows progress. The touch listener below consumes every event, so the
            // user cannot open or close groups, and expansion comes solely from the handler.
            listView.setFocusable(false);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            listView.setDivider(null);
            listView.setGroupIndicator(null);
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Groups open at 0.5, 4 and 7 s and success arrives at 10 s, the same span as the
            // circle sweep and the counter.
            scheduleSteps();

            final CircleView circleOut = findViewById(R.id.circle_out);
            circleOut.configure(getResources().getColor(
                    R.color.wfsdk_circle_out), 6, false, true);
            // Sweeps the outer circle from 0 to 360 degrees linearly over 10 s, ending with the
            // success message.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 360);
            valueAnimator.setDuration(10000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    circleOut.setAngle(animatedValue);
                }
            });
            valueAnimator.start();

            // The five frames flip every 666 ms and stop at 10 s, about fifteen flips, so the icon
            // cycles through signal levels while the steps run.
            flipper = findViewById(R.id.flipper);
            if (networkType.equals("wifi")) {
                for (int resId : wifiIcons) {
                    flipper.addView(createImage(resId));
                }
            } else {
                for (int resId : cellularIcons) {
                    flipper.addView(createImage(resId));
                }
            }

            flipper.setFlipInterval(333 * 2);
            flipper.startFlipping();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flipper.stopFlipping();
                }
            }, 10000);


            // The target closes a third of the gap to 100, capped at 99; the counter reaches it in about 10 s
            targetScore = score + (100 - score) / 3 + 2;
            // The cap keeps the target below 100. For a start score of 95 or less the target stays
            // at least 3 above it (95 gives 98), so the division below never meets zero.
            if (targetScore > 99) {
                targetScore = 99;
            }
            // Example: score 70 gives target 70 + 10 + 2 = 82 and 10000 / 12 = 833 ms per step, so
            // 12 steps take 9996 ms; integer division keeps the total just under ten seconds.
            intervalMs = 10000 / (targetScore - score);
            // The first run happens at once and shows the starting score.
            handler.post(scoreRunnable);
        }

        // Waves are set up in both paths and keep looping until MSG_SHOW_RESULT_2 stops them.
        wave1 = findViewById(R.id.wave1);
        wave2 = findViewById(R.id.wave2);
        wave3 = findViewById(R.id.wave3);

        wave1Animation = createWaveAnimation();
        // Each listener shows its wave while it animates and hides it when a run ends, so a ripple
        // is invisible between loops.
        wave1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                if (wave1 != null) wave1.setVisibility(View.GONE);
            }


            @Override
            public void onAnimationRepeat(Animation animation) {
                if (wave1 != null) wave1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (wave1 != null) wave1.setVisibility(View.VISIBLE);
            }
        });

        wave2Animation = createWaveAnimation();
        wave2Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (wave2 != null) wave2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (wave2 != null) wave2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (wave2 != null) wave2.setVisibility(View.VISIBLE);
            }
        });

        wave3Animation = createWaveAnimation();
        wave3Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (wave3 != null) wave3.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (wave3 != null) wave3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (wave3 != null) wave3.setVisibility(View.VISIBLE);
            }
        });

        // Passing false lets the running flag refuse a duplicate start; the MSG_START_WAVES loop
        // later passes true to bypass it.
        startWaves(false);
        AdConfigManager.getInstance().init(this);

    }


    /**
     * Handler message codes. They must stay distinct, since the switch and removeMessages tell the
     * steps apart by these values alone.
     */
    private static final int MSG_OPTIMIZING_1 = 0;
    private static final int MSG_OPTIMIZING_2 = 1;
    private static final int MSG_OPTIMIZING_3 = 2;
    private static final int MSG_OPTIMIZING_SUCCESS = 3;
    private static final int MSG_SHOW_RESULT_2 = 4;
    private static final int MSG_SHOW_RESULT = 5;
    private static final int MSG_ANIMATE_WAVE_1 = 6;
    private static final int MSG_ANIMATE_WAVE_2 = 7;
    private static final int MSG_ANIMATE_WAVE_3 = 8;
    private static final int MSG_START_WAVES = 9;
    private static final int MSG_STOP_WAVES = 10;

    /**
     * Intent extra whose presence alone marks a notification launch; its value is never read.
     */
    private static final String NOTIFICATION_ENTRY = "notification_entry";

    /**
     * Builds one ripple: a scale from 1 to 1.5 about the view centre runs together with a fade
     * from opaque to clear, both over 3 s with no repeat. The true argument makes both parts share
     * one interpolator.
     */
    private AnimationSet createWaveAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(3000);
        scaleAnimation.setRepeatCount(0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setRepeatCount(0);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }


    /**
     * Builds three groups in display order. Index 0 holds one untitled child whose row shows app
     * icons, index 1 holds three titled checks, and index 2 holds four. Some titles pick a Wi-Fi
     * or cellular string by networkType.
     */
    private void populateList() {
        List<GroupItem> items = new ArrayList<GroupItem>();

        GroupItem item;
        ChildItem child;

        child = new ChildItem();
        item = new GroupItem();
        item.iconRes = R.drawable.ic_networkingapp;
        item.title = getString(R.string.wfsdk_signal_group_1);
        item.countText = getString(R.string.wfsdk_signal_group_1_item_count);
        item.children.add(child);
        items.add(item);

        item = new GroupItem();
        child = new ChildItem();

        ChildItem child2 = new ChildItem();
        ChildItem child3 = new ChildItem();
        item.iconRes = R.drawable.ic_network;
        item.title = getString(R.string.wfsdk_signal_group_2);
        item.countText = getString(R.string.wfsdk_signal_group_2_item_count);
        if (networkType.equals("wifi")) {
            child.title = getString(R.string.wfsdk_signal_child_21);
        } else {
            child.title = getString(R.string.wfsdk_signal_child_21_cellular);
        }
        item.children.add(child);
        child2.title = getString(R.string.wfsdk_signal_child_22);
        item.children.add(child2);

        child3.title = getString(R.string.wfsdk_signal_child_23);
        item.children.add(child3);
        items.add(item);

        // Group 2 adds its children in the order 32, 33, 31, 34 by string name, so the child_31
        // row appears third.
        item = new GroupItem();
        child = new ChildItem();
        child2 = new ChildItem();
        child3 = new ChildItem();
        ChildItem child4 = new ChildItem();
        item.countText = getString(R.string.wfsdk_signal_group_3_item_count);
        if (networkType.equals("wifi")) {
            item.iconRes = R.drawable.ic_wifi;
            item.title = getString(R.string.wfsdk_signal_group_3);
            child2.title = getString(R.string.wfsdk_signal_child_32);
            item.children.add(child2);
            child3.title = getString(R.string.wfsdk_signal_child_33);
            item.children.add(child3);
        } else {
            item.iconRes = R.drawable.ic_cellular;
            item.title = getString(R.string.wfsdk_signal_group_3_cellular);
            child2.title = getString(R.string.wfsdk_signal_child_32_cellular);
            item.children.add(child2);
            child3.title = getString(R.string.wfsdk_signal_child_33_cellular);
            item.children.add(child3);
        }

        child.title = getString(R.string.wfsdk_signal_child_31);
        item.children.add(child);

        child4.title = getString(R.string.wfsdk_signal_child_34);
        item.children.add(child4);
        items.add(item);

        // The adapter is created only here, so it exists only in the counting path.
        adapter = new GroupListAdapter(this);
        adapter.setItems(items);
    }

    private ImageView createImage(int resId) {
        ImageView image = new ImageView(this);
        image.setImageResource(resId);
        return image;
    }

    /**
     * Moves the large signal icon onto signal_base_img and the status text onto signal_base_text,
     * using the difference of their window positions. It also scales the icon to the target's
     * size, and all parts run together over 500 ms. Positions are read at call time, so the views
     * must already be laid out.
     */
    private void animateToResult() {
        ImageView iconContainer = findViewById(R.id.signal_base_img);
        iconContainer.setPivotX(0.5f);
        iconContainer.setPivotY(0.5f);

        int[] location1 = new int[2];
        iconContainer.getLocationInWindow(location1);

        signalImage.setPivotX(0.5f);
        signalImage.setPivotY(0.5f);

        int[] location3 = new int[2];
        signalImage.getLocationInWindow(location3);

        // These offsets must be taken now, because location1 is reused for the result text below
        // and would then hold the text's position.
        float yValue = location1[1] - location3[1];
        float xValue = location1[0] - location3[0];

        optimizingText.setPivotX(0f);
        optimizingText.setPivotY(0.5f);

        int[] location2 = new int[2];
        optimizingText.getLocationInWindow(location2);

        TextView resultText = findViewById(R.id.signal_base_text);
        resultText.setPivotX(0f);
        resultText.setPivotY(0.5f);

        resultText.getLocationInWindow(location1);

        float xValue2 = location1[0] - location2[0];
        float yValue2 = location1[1] - location2[1];

        // Ratio of target size to source size; for example, a 48 px container over a 96 px icon
        // scales the icon to 0.5.
        float xScale = iconContainer.getWidth() * 1.0f / signalImage.getWidth();
        float yScale = iconContainer.getHeight() * 1.0f / signalImage.getHeight();

        ObjectAnimator aY1 = ObjectAnimator.ofFloat(optimizingText, "translationY", 0f, yValue2);
        ObjectAnimator aX1 = ObjectAnimator.ofFloat(optimizingText, "translationX", 0f, xValue2);

        ObjectAnimator aY2 = ObjectAnimator.ofFloat(signalImage, "translationY", 0f, yValue);
        ObjectAnimator aX2 = ObjectAnimator.ofFloat(signalImage, "translationX", 0f, xValue);

        ObjectAnimator aY3 = ObjectAnimator.ofFloat(signalImage, "scaleY", 1.0f, yScale);
        ObjectAnimator aX3 = ObjectAnimator.ofFloat(signalImage, "scaleX", 1.0f, xScale);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(aY1).with(aX1).with(aY2).with(aX2).with(aY3).with(aX3);
        animSet.setDuration(500);
        animSet.start();

        Analytics.getInstance().logSignalStrength("onShowResult", null);
    }

    /**
     * Fades the whole circle area out while the signal icon grows from nothing to full size over
     * 500 ms. The 600 ms delay on MSG_SHOW_RESULT lets this finish before the icon starts moving.
     */
    private void animateCircleFade() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(circleLayout, "alpha", 1f, 0f);
        ObjectAnimator aY = ObjectAnimator.ofFloat(signalImage, "scaleY", 0f, 1.0f);
        ObjectAnimator aX = ObjectAnimator.ofFloat(signalImage, "scaleX", 0f, 1.0f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(alpha).with(aY).with(aX);
        animSet.setDuration(500);
        animSet.start();

        handler.sendEmptyMessageDelayed(MSG_SHOW_RESULT, 600);
    }

    /**
     * One list group: icon, title and count label, plus its child rows.
     */
    private static class GroupItem {
        int iconRes;
        String title;
        String countText;
        List<ChildItem> children = new ArrayList<ChildItem>();
    }

    /**
     * checked marks a row whose status indicator has already been shown, so later binds hide it.
     */
    private static class ChildItem {
        String title;
        boolean checked = false;
    }

    private static class ChildViewHolder {
        TextView titleView;
    }

    private static class GroupViewHolder {
        ImageView icon;
        TextView titleView;
        TextView countView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scheduled steps and the wave loop end with the screen
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Delays are measured from this call. The later groups come first in time, so the list opens
     * from the bottom group upwards.
     */
    private void scheduleSteps() {
        handler.sendEmptyMessageDelayed(MSG_OPTIMIZING_3, 500);
        handler.sendEmptyMessageDelayed(MSG_OPTIMIZING_2, 4000);
        handler.sendEmptyMessageDelayed(MSG_OPTIMIZING_1, 7000);
        handler.sendEmptyMessageDelayed(MSG_OPTIMIZING_SUCCESS, 10000);
    }

    /**
     * Feeds the three groups to the animated list; child row views are chosen by group position
     * rather than by item type.
     */
    private class GroupListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

        private LayoutInflater inflater;
        private List<GroupItem> groups;
        /**
         * Refilled on every bind of the app row from today's traffic list.
         */
        private List<AppTrafficInfo> appList;

        public GroupListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Group 0's row is always inflated fresh from the app-icon layout, discarding any recycled
         * view, while other groups reuse convertView when given one. The icons are filled only
         * when the traffic list has at least five entries; otherwise the layout's own images stay.
         */
        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if (groupPosition != 0)
                    convertView = inflater.inflate(R.layout.wfsdk_signal_strength_list_item,
                            parent, false);
            }
            if (groupPosition == 0) {
                convertView = inflater.inflate(R.layout.wfsdk_signal_strength_app_list_item,
                        parent, false);
                appList = TrafficManager.getInstance(context).getTrafficList(new java.util.Date());
                if (appList != null && appList.size() > 4) {
                    ((ImageView) convertView.findViewById(R.id.icon1)).setImageDrawable(appList.get(0).getIcon());
                    ((ImageView) convertView.findViewById(R.id.icon2)).setImageDrawable(appList.get(1).getIcon());
                    ((ImageView) convertView.findViewById(R.id.icon3)).setImageDrawable(appList.get(2).getIcon());
                    ((ImageView) convertView.findViewById(R.id.icon4)).setImageDrawable(appList.get(3).getIcon());
                    ((ImageView) convertView.findViewById(R.id.icon5)).setImageDrawable(appList.get(4).getIcon());
                }
            }

            ChildItem child = getChild(groupPosition, childPosition);
            final View statusView = convertView.findViewById(R.id.status);
            // Groups 0 and 1 show the status view on every bind before the checks below; group 2
            // leaves it as inflated or recycled.
            if (groupPosition != 2) {
                statusView.setVisibility(View.VISIBLE);
            }
            if (!child.checked) {
                // A row is marked checked only when it is bound while already having a height, so
                // its status stays up on that bind; the next bind of a checked row hides it.
                if (convertView.getHeight() > 0) {
                    child.checked = true;
                }
                // Group 2's status hides 3.5 s after any unchecked bind, whether or not the row
                // was just marked.
                if (groupPosition == 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusView.setVisibility(View.GONE);
                        }
                    }, 3500);
                }
            } else {
                statusView.setVisibility(View.GONE);
            }

            // A new holder is tagged on each bind; it only carries the title view, which group 0's
            // layout does not fill.
            ChildViewHolder holder = new ChildViewHolder();

            if (groupPosition != 0) {
                holder.titleView = convertView.findViewById(R.id.textTitle);
                if (holder.titleView != null) {
                    holder.titleView.setText(child.title);
                }
            }

            convertView.setTag(holder);

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Recycled views bring their holder in the tag, so only fresh inflations look up child
         * views.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupItem item = getGroup(groupPosition);

            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.wfsdk_signal_strength_group_item,
                        parent, false);
                holder.icon = convertView.findViewById(R.id.icon);
                holder.titleView = convertView.findViewById(R.id.textTitle);
                holder.countView = convertView.findViewById(R.id.textCount);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.icon.setImageResource(item.iconRes);
            holder.titleView.setText(item.title);
            holder.countView.setText(item.countText);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions; setItems is called once, from populateList, so positions do
            // not shift.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public void setItems(List<GroupItem> items) {
            this.groups = items;
        }
    }

    /**
     * Reschedules itself while score is below the target, then shows the current score and
     * increments it. Because the check comes first, the final run still shows targetScore and then
     * stops. For 70 to 82 it shows 70 through 82, thirteen values.
     */
    private Runnable scoreRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (score < targetScore) {
                    handler.postDelayed(this, intervalMs);
                }
                scoreText.setText(score++ + "");
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * Ends the loop: each wave's animation is cleared and the wave hidden. Removing the pending
     * wave and restart messages keeps MSG_START_WAVES from starting a new cycle. Resetting
     * wavesRunning lets a later startWaves(false) begin again.
     */
    public void stopWaves() {
        wavesRunning = false;
        if (wave1 != null) {
            wave1.clearAnimation();
        }
        setVisibilityIfPresent(wave1, View.GONE);
        if (wave2 != null) {
            wave2.clearAnimation();
        }
        setVisibilityIfPresent(wave2, View.GONE);
        if (wave3 != null) {
            wave3.clearAnimation();
        }
        setVisibilityIfPresent(wave3, View.GONE);
        // Also remove pending messages
        handler.removeMessages(MSG_ANIMATE_WAVE_1);
        handler.removeMessages(MSG_ANIMATE_WAVE_2);
        handler.removeMessages(MSG_ANIMATE_WAVE_3);
        handler.removeMessages(MSG_START_WAVES);
    }

    /**
     * waveIndex takes the MSG_ANIMATE_WAVE codes, not 1 to 3; any other value does nothing.
     */
    public void startWave(int waveIndex) {
        switch (waveIndex) {
            case MSG_ANIMATE_WAVE_1:
                if (wave1Animation == null) wave1Animation = createWaveAnimation();
                if (wave1 != null) wave1.startAnimation(wave1Animation);
                break;
            case MSG_ANIMATE_WAVE_2:
                if (wave2Animation == null) wave2Animation = createWaveAnimation();
                if (wave2 != null) wave2.startAnimation(wave2Animation);
                break;
            case MSG_ANIMATE_WAVE_3:
                if (wave3Animation == null) wave3Animation = createWaveAnimation();
                if (wave3 != null) wave3.startAnimation(wave3Animation);
                break;
        }
    }

    /**
     * One cycle: wave 1 runs from 0 to 3 s, wave 2 from 1 to 4 s and wave 3 from 2 to 5 s. At 5 s
     * MSG_START_WAVES begins the next cycle, so the ripples chain without a gap.
     */
    public void startWaves(boolean reRun) {

        // Only a first start can be refused; the loop's own rerun always gets through.
        if (!reRun && wavesRunning) return;
        wavesRunning = true;
        setVisibilityIfPresent(wave1, View.VISIBLE);
        setVisibilityIfPresent(wave2, View.VISIBLE);
        setVisibilityIfPresent(wave3, View.VISIBLE);
        // Cancel any existing scheduled messages to avoid duplicates
        handler.removeMessages(MSG_ANIMATE_WAVE_1);
        handler.removeMessages(MSG_ANIMATE_WAVE_2);
        handler.removeMessages(MSG_ANIMATE_WAVE_3);
        handler.removeMessages(MSG_START_WAVES);

        // Schedule messages with staggered delays
        handler.sendEmptyMessageDelayed(MSG_ANIMATE_WAVE_1, 0);
        handler.sendEmptyMessageDelayed(MSG_ANIMATE_WAVE_2, 1000);
        handler.sendEmptyMessageDelayed(MSG_ANIMATE_WAVE_3, 2000);
        handler.sendEmptyMessageDelayed(MSG_START_WAVES, 5000);
    }

    private void setVisibilityIfPresent(View v, int visibility) {
        if (v != null) v.setVisibility(visibility);
    }


}
