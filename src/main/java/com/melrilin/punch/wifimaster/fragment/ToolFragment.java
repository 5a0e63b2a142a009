/*
 * Drives a dashboard screen that combines a network score gauge, live download and upload speed,
 * signal, device-count and security cards, a background-app hint, and a daily traffic list guarded
 * by two permission rows. onCreateView binds the views, registers a connectivity receiver and a
 * signal-strength listener (both call refreshNetworkInfo), and queues message 7 to animate the
 * score after 1.5 s. The score parts securityScore, signalScore and connectionScore are shared
 * state that start at -1. refreshNetworkInfo, the DNS callback and message 5 (fed by onResult)
 * each fill a part only the first time. Work done off the main thread reaches the views through
 * uiHandler messages: traffic loading posts message 2, and the background-app callback posts
 * message 5.
 */
package com.melrilin.punch.wifimaster.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melrilin.punch.wifimaster.activity.BoostActivity;
import com.melrilin.punch.wifimaster.activity.CheckScoreActivity;
import com.melrilin.punch.wifimaster.activity.DailyTrafficActivity;
import com.melrilin.punch.wifimaster.activity.DeviceListActivity;
import com.melrilin.punch.wifimaster.activity.NetWorkCheckActivity;
import com.melrilin.punch.wifimaster.activity.SignalStrengthActivity;
import com.melrilin.punch.wifimaster.activity.SpeedTestActivity;
import com.melrilin.punch.wifimaster.accesspoint.WifiIconMapper;
import com.melrilin.punch.wifimaster.base.BaseFragment;
import com.melrilin.punch.wifimaster.serialdata.AppInfo;
import com.melrilin.punch.wifimaster.service.BroadcastReceiver;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.traffic.AppTrafficInfo;
import com.melrilin.punch.wifimaster.traffic.DailyTrafficAdapter;
import com.melrilin.punch.wifimaster.traffic.TrafficManager;
import com.melrilin.punch.wifimaster.traffic.TrafficSnapshot;
import com.melrilin.punch.wifimaster.utils.AnimationHelper;
import com.melrilin.punch.wifimaster.utils.BoostUtils;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.utils.NetworkUtils;
import com.melrilin.punch.wifimaster.widget.CircleView;
import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.wifi.easy.v.R;

import java.util.Date;
import java.util.List;

/**
 * Implements BoostUtils.AppsCallback so that startDeviceScan can pass itself to
 * BoostUtils.computeTrafficDelta and receive the background-app list in onResult.
 */
public class ToolFragment extends BaseFragment implements BoostUtils.AppsCallback {
    public int stateNone = 0;
    public int permissionFlag1 = 1;
    public int permissionFlag2 = 2;
    /**
     * The flags are bits: 1 + 2 = 3 equals 1 | 2 because the bits don't overlap. permissionFlags
     * starts at 0 and is OR-ed as each permission is found, and loadTrafficStats does nothing
     * until it equals this value.
     */
    public int permissionFlagsAll = permissionFlag1 + permissionFlag2;
    public int permissionFlags = stateNone;
    /**
     * This is the base score, set again for each new view. Every later call to animateScore
     * overwrites it with its target, and message 7 reads it again when adding the parts.
     */
    public int score = 40;
    /**
     * -1 means a part is not yet computed. Every assignment is guarded by == -1, so a part is set
     * once and later refreshes leave it alone. issueCount rises only beside those first
     * assignments, so each part adds at most one issue. onCreateView resets score but none of
     * these fields, so their values carry over to a recreated view.
     */
    public int securityScore = -1, signalScore = -1, connectionScore = -1,
            issueCount = 0;
    public View rootView;
    /**
     * Set in onPause and cleared in onResume; while true, the speed-sample message 1 stops
     * rescheduling itself.
     */
    public boolean paused;
    public IntentFilter connectivityFilter;
    public BroadcastReceiver connectivityReceiver;
    /**
     * Last cellular reading from phoneStateListener, null until the first callback; only the
     * branch of refreshNetworkInfo without an active Wi-Fi access point reads it.
     */
    public SignalStrength signalStrength;
    public PhoneStateListener phoneStateListener;
    public View levelIcon;
    public TextView apNameText;
    public TextView downloadSpeedText;
    public TextView uploadSpeedText;
    public TextView deviceCountText;
    public TextView signalText;
    public TextView signalButton;
    public TextView signalPercentText;
    public CircleView circleView;
    public TextView scoreText;
    public ImageView speedPointer;
    public ImageView appWallEntry;
    public ProgressBar loadingBar;
    /**
     * Null until message 2 delivers the first list, so the adapter is built with null in
     * onCreateView.
     */
    public List<AppTrafficInfo> trafficItems;
    public DailyTrafficAdapter trafficAdapter;
    public long lastTrafficTime;

    public LinearLayout noTrafficLayout;
    public LinearLayout noPermissionLayout;
    public RelativeLayout trafficHeader;
    public ListView trafficListView;
    public ImageView trafficArrow1;
    public ImageView trafficArrow2;
    public ImageView trafficArrow3;
    public ImageView permissionIcon1;
    public ImageView permissionIcon2;
    public RelativeLayout permissionRow1;
    public RelativeLayout permissionRow2;
    public TextView permissionText1;
    public TextView permissionText2;
    /**
     * Cancels a rotation that is already running. It does not remove a shake runnable that
     * startAppWallShake has already posted to uiHandler.
     */
    public final void clearAppWallAnimation() {
        if (appWallEntry == null) {
            return;
        }
        appWallEntry.clearAnimation();
    }

    /**
     * Loops a shake: wait 3 s, rotate, and when the rotation ends call this method again, which
     * waits another 3 s. onResume starts the loop.
     */
    public final void startAppWallShake() {
        if (appWallEntry == null) {
            return;
        }
        clearAppWallAnimation();
        if (uiHandler == null) {
            return;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pivot is half the width and the full height, so the icon swings between -5 and
                // +5 degrees about its bottom centre.
                Animation rotate = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                rotate.setDuration(100);
                rotate.setRepeatMode(Animation.REVERSE);
                // A repeat count of 4 with REVERSE gives five 100 ms passes, so one shake lasts
                // about 500 ms before the next 3 s wait.
                rotate.setRepeatCount(4);
                rotate.setInterpolator(new AccelerateDecelerateInterpolator());
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startAppWallShake();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Checked again here because this runs 3 s after scheduling.
                if (appWallEntry != null) {
                    appWallEntry.startAnimation(rotate);
                }
            }
        }, 3000);
    }

    /**
     * Shared by the traffic header and every list row. The action string "ToolFragment" tells the
     * opened screen where it was started from.
     */
    public final void startDailyTrafficActivity() {
        Intent it = new Intent(getActivity(), DailyTrafficActivity.class);
        it.setAction("ToolFragment");
        startActivity(it);
    }

    // Messages: 1 speed sample, 2 daily traffic loaded, 5 background app count, 7 total score, 8 stored score
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // After detach, getString and the views can't be used, so any queued message is
            // dropped, including a pending message 1, which then ends the speed loop.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The snapshot holds running byte counters, so the speed is the change between
                    // two samples divided by the time between them.
                    TrafficSnapshot s = TrafficManager.getInstance(getActivity()).createSnapshot();
                    long newRx = s.getRxBytes(), newTx = s.getTxBytes();

                    long delta = 0, tdelta = 0;
                    long ms = System.currentTimeMillis();
                    // The first sample only sets the baseline, because lastSampleTime is still 0.
                    // Example: rx going from 5,000,000 to 5,204,800 over 1000 ms gives (204,800 ×
                    // 1000) / 1000 = 204,800 bytes per second.
                    if (lastSampleTime > 0 && ms - lastSampleTime != 0) {
                        delta = (newRx - lastRxBytes) * 1000 / (ms - lastSampleTime);
                        tdelta = (newTx - lastTxBytes) * 1000 / (ms - lastSampleTime);
                    }
                    lastSampleTime = ms;
                    lastRxBytes = newRx;
                    lastTxBytes = newTx;
                    // Rates under 1024 bytes per second, including the first sample and any
                    // negative delta, show a fixed "0KB/S" instead of a formatted size.
                    if (delta < 1024) {
                        downloadSpeedText.setText("0KB/S");
                    } else {
                        downloadSpeedText.setText(Formatter.formatFileSize(getActivity(), delta) + "/S");
                    }
                    if (tdelta < 1024) {
                        uploadSpeedText.setText("0KB/S");
                    } else {
                        uploadSpeedText.setText(Formatter.formatFileSize(getActivity(), tdelta) + "/S");
                    }
                    // Reschedules itself every second. onResume starts the chain after 2 s, and
                    // once paused is set the next run does not queue another.
                    if (!paused) uiHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 8:
                    // Animates to the stored signal hint only when it is positive; zero or a
                    // negative value leaves the gauge as it is.
                    if (DeviceSettings.getSignalHint() > 0) {
                        animateScore(DeviceSettings.getSignalHint());
                    }
                    break;
                case 7:

                    // Sums the base score and the three parts as they stand 1.5 s after the view
                    // is built. Example: 40 + 20 (no background apps) + 15 (strong signal) + 20
                    // (DNS good) = 95, which points the gauge at 95 × 270 / 100 = 256 degrees.
                    animateScore(score + securityScore + signalScore + connectionScore);
                    break;
                case 5:
                    // obj is the boxed list size that onResult passed to obtainMessage.
                    int inbackCount = (int) msg.obj;
                    if (inbackCount > 0) {
                        String cnt = String.valueOf(inbackCount);
                        String str = getString(R.string.wfsdk_background_app_hint, cnt);
                        ColorStateList colorStateList = ColorStateList.valueOf(0xFFFABC05);
                        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                        // The span covers the first place the count's digits appear in the
                        // formatted hint and draws them bold and amber. TextAppearanceSpan takes
                        // its size in pixels, so 20 dp is converted first.
                        int start = str.indexOf(cnt);
                        ssb.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, DeviceSettings.dpToPx(getActivity(), 20), colorStateList, null), start, start + cnt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        TextView text = rootView.findViewById(R.id.background_app);
                        text.setText(ssb);
                    } else {
                        ((TextView) rootView.findViewById(R.id.background_app)).setText(R.string.wfsdk_background_app_good);
                    }

                    // Example: 3 background apps give securityScore 20 - 3 = 17 and one issue. 0
                    // apps give 20 and no issue. This is kept only on the first message.
                    if (securityScore == -1) {
                        securityScore = 20 - inbackCount;
                        if (inbackCount > 0) {
                            issueCount++;
                        }
                    }
                    break;

                case 2:
                    // Hides the spinner that loadTrafficStats showed before starting its
                    // background load.
                    loadingBar.setVisibility(View.INVISIBLE);
                    trafficItems = (List) msg.obj;

                    trafficAdapter.setItems(trafficItems);
                    trafficAdapter.notifyDataSetChanged();
                    // loadTrafficStats only runs once both permission bits are set, so the
                    // permission prompt can be hidden whenever a list arrives.
                    noPermissionLayout.setVisibility(View.GONE);

                    if (trafficAdapter.getCount() > 0) {
                        trafficListView.setVisibility(View.VISIBLE);
                        noTrafficLayout.setVisibility(View.GONE);
                        // The listener is reattached on every load; any row opens the full daily
                        // traffic screen.
                        trafficListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                startDailyTrafficActivity();
                            }
                        });
                    } else {
                        trafficListView.setVisibility(View.GONE);
                        noTrafficLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Previous cumulative byte counts and their time; lastSampleTime of 0 marks that no sample has
     * been taken yet.
     */
    public long lastRxBytes = 0, lastTxBytes = 0, lastSampleTime = 0;

    /**
     * The pointer's rotation as laid out, read before any animation; gauge angles are measured
     * from it.
     */
    public float pointerStartAngle = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rv = inflater.inflate(R.layout.wfsdk_fragment_tool, container, false);
        rootView = rv;
        // Starts each new view from the base score of 40, so the first animateScore target always
        // differs from it.
        score = 40;
        paused = false;
        levelIcon = rv.findViewById(R.id.level_icon);
        apNameText = rv.findViewById(R.id.ap_name);

        // The filter and receiver are made once per fragment instance and reused. The receiver is
        // registered here for each view and unregistered in onDestroyView, so registrations stay
        // paired.
        if (connectivityFilter == null) {
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction() == null) {
                        return;
                    }
                    // Any connectivity change repaints the network cards; the uiHandler check
                    // skips the work if the handler is absent.
                    if (uiHandler != null && intent.getAction().contentEquals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        refreshNetworkInfo();
                    }
                }
            };
        }
        getActivity().registerReceiver(connectivityReceiver, connectivityFilter);

        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // A new listener is created for each view. The previous one was detached with LISTEN_NONE
        // in onDestroyView.
        phoneStateListener = new PhoneStateListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // Stored before refreshing so that the cellular branch of refreshNetworkInfo reads
                // the newest level.
                ToolFragment.this.signalStrength = signalStrength;
                if (SpeedWiFi.isWifiEnabled()) {
                    refreshNetworkInfo();
                }
            }
        };
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        circleView = rv.findViewById(R.id.circle_out);
        circleView.configure(getResources().getColor(R.color.wfsdk_circle_out), 6, true, false);
        // The arc starts empty; animateScore sets its angle on each animation frame.
        circleView.setAngle(0);

        speedPointer = rv.findViewById(R.id.speed_pointer);
        pointerStartAngle = speedPointer.getRotation();

        scoreText = rv.findViewById(R.id.score_text);
        // If the typeface can't be loaded, the score keeps the default font.
        try {
            scoreText.setTypeface(DeviceSettings.getDinTypeface(getActivity()));
        } catch (Exception e) {
        }

        // The button, the issue-count label and the score itself all share this listener.
        View.OnClickListener toCheckScoreActivity = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logToolBox("CheckScore");
                startActivity(new Intent(getActivity(), CheckScoreActivity.class));
            }
        };

        rv.findViewById(R.id.check_score_btn).setOnClickListener(toCheckScoreActivity);
        rv.findViewById(R.id.check_item).setOnClickListener(toCheckScoreActivity);
        scoreText.setOnClickListener(toCheckScoreActivity);

        // Toolbox entries log the tool name and send the action "ToolBox", while the matching
        // cards below send "Card" and log nothing.
        rv.findViewById(R.id.boost_toolbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logToolBox("Boost");
                startActivity(new Intent(getActivity(), BoostActivity.class).setAction("ToolBox"));
            }
        });

        rv.findViewById(R.id.background_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BoostActivity.class).setAction("Card"));
            }
        });

        rv.findViewById(R.id.security_toolbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logToolBox("NetWorkCheck");
                startActivity(new Intent(getActivity(), NetWorkCheckActivity.class).setAction("ToolBox"));
            }
        });

        rv.findViewById(R.id.security_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NetWorkCheckActivity.class).setAction("Card"));
            }
        });

        rv.findViewById(R.id.speed_toolbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logToolBox("SpeedTest");
                startActivity(new Intent(getActivity(), SpeedTestActivity.class).setAction("ToolBox"));
            }
        });
        downloadSpeedText = rv.findViewById(R.id.download_speed);
        uploadSpeedText = rv.findViewById(R.id.upload_speed);
        rv.findViewById(R.id.speed_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SpeedTestActivity.class).setAction("Card"));
            }
        });
        signalPercentText = rv.findViewById(R.id.signal_percent);
        signalText = rv.findViewById(R.id.signal_text);
        signalButton = rv.findViewById(R.id.signal_btn);
        rv.findViewById(R.id.signal_toolbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signal screen opens only when SpeedWiFi.isHotspotEnabled() is true;
                // otherwise a short toast is shown.
                if (SpeedWiFi.isHotspotEnabled()) {
                    Analytics.getInstance().logToolBox("SignalStrength");
                    startActivity(new Intent(getActivity(), SignalStrengthActivity.class).setAction("ToolBox"));
                } else {
                    Toast.makeText(getActivity(), R.string.wfsdk_signal_toast_1, Toast.LENGTH_SHORT).show();
                }
            }
        });
        View.OnClickListener toSignalBoost = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpeedWiFi.isHotspotEnabled()) {
                    startActivity(new Intent(getActivity(), BoostActivity.class));
                } else {
                    Toast.makeText(getActivity(), R.string.wfsdk_signal_toast_1, Toast.LENGTH_SHORT).show();
                }
            }
        };
        rv.findViewById(R.id.signal_cl).setOnClickListener(toSignalBoost);
        rv.findViewById(R.id.signal_container).setOnClickListener(toSignalBoost);

        deviceCountText = rv.findViewById(R.id.device_count);

        rv.findViewById(R.id.device_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DeviceListActivity.class).setAction("Card"));
            }
        });

        loadingBar = rv.findViewById(R.id.loading);
        trafficHeader = rv.findViewById(R.id.wfsdk_daily_traffic_list_header);
        trafficListView = rv.findViewById(R.id.wfsdk_tool_daily_traffic_list);
        trafficArrow1 = rv.findViewById(R.id.wfsdk_tool_daily_traffic_right1);
        trafficHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDailyTrafficActivity();
            }
        });
        trafficArrow2 = rv.findViewById(R.id.wfsdk_tool_daily_traffic_right2);
        trafficArrow3 = rv.findViewById(R.id.wfsdk_tool_daily_traffic_right3);
        permissionIcon1 = rv.findViewById(R.id.wfsdk_daily_traffic_p1);
        permissionIcon2 = rv.findViewById(R.id.wfsdk_daily_traffic_p2);

        // The casts need each icon's direct parent to be a RelativeLayout, because the whole row
        // becomes the click target.
        permissionRow1 = (RelativeLayout) permissionIcon1.getParent();
        permissionRow2 = (RelativeLayout) permissionIcon2.getParent();

        permissionText1 = rv.findViewById(R.id.wfsdk_tool_daily_traffic_t1);
        permissionText2 = rv.findViewById(R.id.wfsdk_tool_daily_traffic_t2);

        noTrafficLayout = rv.findViewById(R.id.wfsdk_no_daily_traffic_layout);
        noPermissionLayout = rv.findViewById(R.id.wfsdk_tool_daily_traffic_no_permission);

        trafficAdapter = new DailyTrafficAdapter(getContext(), R.layout.wfsdk_daily_traffic_top_list_item, trafficItems);
        trafficAdapter.setLimited(true);
        trafficListView.setAdapter(trafficAdapter);
        // A granted permission marks its row done, hides the arrow and sets its bit. A missing one
        // makes the row clickable to request it.
        if (TrafficManager.hasPhoneStatePermission(getContext())) {
            trafficArrow2.setVisibility(View.INVISIBLE);
            permissionIcon1.setImageResource(R.drawable.wfsdk_check_finish);
            permissionText1.setText(R.string.wfsdk_tool_daily_traffic_permission11);
            permissionFlags |= permissionFlag1;
        } else {
            permissionRow1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answer comes back in onRequestPermissionsResult with request code 11.
                    TrafficManager.requestPhoneStatePermission(ToolFragment.this);
                }
            });
        }
        if (TrafficManager.hasUsageAccess(getContext())) {
            trafficArrow3.setVisibility(View.INVISIBLE);
            permissionIcon2.setImageResource(R.drawable.wfsdk_check_finish);
            permissionText2.setText(R.string.wfsdk_tool_daily_traffic_permission22);
            permissionFlags |= permissionFlag2;
        } else {
            permissionRow2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Usage access is granted in system settings and gives no callback here, so
                    // onResume checks it again each time the user returns.
                    TrafficManager.openUsageSettings(ToolFragment.this.getActivity());
                }
            });
        }
        // Traffic is loaded now only when both permissions are already held; otherwise the prompt
        // stays visible.
        if (permissionFlags == permissionFlagsAll) {
            noPermissionLayout.setVisibility(View.GONE);
            loadTrafficStats(new Date());
        } else {
            noPermissionLayout.setVisibility(View.VISIBLE);
        }

        appWallEntry = rv.findViewById(R.id.appwall_entry);
        if (appWallEntry != null) {
            appWallEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceSettings.onActivityCreated(getActivity());
                }
            });
        }

        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

            // Days since install plus one, so the install day reads 1. Example: 36 hours is
            // 129,600,000 ms, / 86,400,000 = 1, + 1 = 2. The divisor 1000 × 3600 × 24 = 86,400,000
            // fits in an int.
            String t = String.valueOf(((System.currentTimeMillis() - info.firstInstallTime) / (1000 * 3600 * 24)) + 1);
            ColorStateList colorStateList = ColorStateList.valueOf(0xFF1D1D1D);
            String appName = getString(R.string.app_name) + " " + getString(R.string.wfsdk_install_time, t);
            SpannableStringBuilder ssb2 = new SpannableStringBuilder(appName);
            // The 30 dp span covers the first place the day number's digits appear in the app name
            // plus the install text.
            int start2 = appName.indexOf(t);
            ssb2.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, DeviceSettings.dpToPx(getActivity(), 30), colorStateList, null), start2, start2 + t.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            TextView installText = rv.findViewById(R.id.install_days);
            installText.setText(ssb2);
        } catch (Exception e) {
        }
        refreshNetworkInfo();
        // Runs after the refresh above has filled whatever parts it can, so message 7 sums the
        // values present 1.5 s later.
        uiHandler.sendEmptyMessageDelayed(7, 1500);

        return rv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onCreateView; the signal listener is detached below with
        // LISTEN_NONE.
        getActivity().unregisterReceiver(connectivityReceiver);
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Stops a running shake. A shake runnable that is already posted can still run after
        // pause.
        clearAppWallAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 11 is what TrafficManager.requestPhoneStatePermission uses.
        // Permission is checked again rather than read from grantResults.
        if (requestCode == 11 && TrafficManager.hasPhoneStatePermission(getContext())) {
            permissionFlags |= permissionFlag1;
            trafficArrow2.setVisibility(View.INVISIBLE);
            permissionRow1.setOnClickListener(null);
            permissionIcon1.setImageResource(R.drawable.wfsdk_finish);
            permissionText1.setText(R.string.wfsdk_tool_daily_traffic_permission11);
            loadTrafficStats(new Date());
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onResume() {
        super.onResume();
        paused = false;

        // Restarts the speed loop after 2 s. The first sample only sets a baseline, so the first
        // non-zero speed shows about one second later.
        uiHandler.sendEmptyMessageDelayed(1, 2000);

        // After 1.5 s, message 8 moves the gauge to the stored signal hint if one is set.
        uiHandler.sendEmptyMessageDelayed(8, 1500);

        // Checked on every resume because the permission may have just been granted in settings.
        // loadTrafficStats still returns unless the phone-state bit is also set.
        if (TrafficManager.hasUsageAccess(getContext())) {
            permissionFlags |= permissionFlag2;
            trafficArrow3.setVisibility(View.INVISIBLE);
            permissionIcon2.setImageResource(R.drawable.wfsdk_finish);
            permissionText2.setText(R.string.wfsdk_tool_daily_traffic_permission22);
            permissionRow2.setOnClickListener(null);
            loadTrafficStats(new Date());
        }

        // The device scan runs only while the fragment is marked visible to the user;
        // setUserVisibleHint starts it when that changes.
        if (getUserVisibleHint()) {
            startDeviceScan();
        }

        startAppWallShake();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reloads traffic (when both permissions are held)
        // and rescans.
        if (isVisibleToUser && permissionFlags == permissionFlagsAll) {
            loadTrafficStats(new Date());
        }

        if (isVisibleToUser) {
            startDeviceScan();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void refreshNetworkInfo() {
        if (getActivity() == null) {
            return;
        }
        // MAC and local IP are shown only when SpeedWiFi.isHotspotEnabled() is true; otherwise
        // that card is removed.
        if (SpeedWiFi.isHotspotEnabled()) {
            String str = getString(R.string.wfsdk_network_info, NetworkUtils.getMacAddress(), NetworkUtils.getLocalIpAddress());
            TextView networkText = rootView.findViewById(R.id.network_text);
            networkText.setText(str);
            setViewVisible(R.id.network_container, true);
        } else {
            setViewVisible(R.id.network_container, false);
        }

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (SpeedWiFi.isInitialized() && networkInfo != null) {
            levelIcon.setVisibility(View.VISIBLE);
            setViewVisible(R.id.signal_container, false);
            apNameText.setText(SpeedWiFi.getWifiInfo().getSSID());

            // With a known access point, the adjusted signal percent drives the icon and text.
            // Without one, the card shows a full 100% and the signal part scores 15.
            if (AccessPointManager.getInstance().getAccessPoint() != null) {
                int signalStrength = DeviceSettings.getAdjustedSignal();

                levelIcon.setBackgroundResource(WifiIconMapper.getWifiIcon(signalStrength));
                signalPercentText.setText(String.valueOf(signalStrength) + "%");

                // Above 96 the button shows no boost figure; otherwise it shows (100 - s) / 3 + 2.
                // Example: 85 gives 15 / 3 + 2 = 7, so "+7%". 60 gives 40 / 3 + 2 = 15, and
                // anything 80 or below reads weak.
                if (signalStrength > 96) {
                    signalText.setText(getString(R.string.wfsdk_signal_strong));
                    signalButton.setText(getString(R.string.wfsdk_enhance));

                } else if (signalStrength > 80) {
                    signalText.setText(getString(R.string.wfsdk_signal_strong));
                    signalButton.setText(getString(R.string.wfsdk_enhance) + " +" + String.valueOf((100 - signalStrength) / 3 + 2) + "%");
                } else {
                    signalText.setText(getString(R.string.wfsdk_signal_weak));
                    signalButton.setText(getString(R.string.wfsdk_enhance) + " +" + String.valueOf((100 - signalStrength) / 3 + 2) + "%");
                }
                // The score cut-off is 95, not 96, so 96 shows a boost figure yet still scores 15.
                // 95 or less scores 0 and adds one issue.
                if (signalStrength > 95) {
                    if (signalScore == -1) {
                        signalScore = 15;
                    }
                } else {
                    if (signalScore == -1) {
                        signalScore = 0;
                        issueCount++;
                    }
                }
            } else {
                if (signalScore == -1) {
                    signalScore = 15;
                }
                levelIcon.setBackgroundResource(WifiIconMapper.getWifiIcon(100));
                signalPercentText.setText("100%");
                signalText.setText(getString(R.string.wfsdk_signal_strong));
                signalButton.setText(getString(R.string.wfsdk_enhance));
            }

            int devices = DeviceSettings.countArpDevices();

            deviceCountText.setText(String.valueOf(devices));
            setViewVisible(R.id.device_container, true);

            // The active network's extra info is the key into the "wifi_saved" preferences. A true
            // value starts the DHCP/DNS check; any other value scores the connection part 0 and
            // adds one issue.
            String bssid = networkInfo.getExtraInfo();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("wifi_saved", Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean(bssid, false)) {
                ((TextView) rootView.findViewById(R.id.check_btn)).setText(R.string.wfsdk_check_again);
                // Only the DNS result is used: success scores 20, failure scores 10 plus one
                // issue, and either way the security text names the SSID.
                NetworkUtils.checkDhcpDns(new NetworkUtils.NetworkCheckListener() {
                    @Override
                    public void onDhcpResult(boolean status) {

                    }

                    @Override
                    public void onDnsResult(boolean status) {
                        if (status) {
                            if (connectionScore == -1) {
                                connectionScore = 20;
                            }
                            ((TextView) rootView.findViewById(R.id.security_status)).setText(getString(R.string.wfsdk_security_check_good, SpeedWiFi.getWifiInfo().getSSID()));
                        } else {
                            if (connectionScore == -1) {
                                connectionScore = 10;
                                issueCount++;
                            }
                            ((TextView) rootView.findViewById(R.id.security_status)).setText(getString(R.string.wfsdk_security_check_bad, SpeedWiFi.getWifiInfo().getSSID()));
                        }
                    }

                    @Override
                    public void onApResult(boolean status) {

                    }
                }, getActivity());
            } else {
                if (connectionScore == -1) {
                    connectionScore = 0;
                    issueCount++;
                }
                ((TextView) rootView.findViewById(R.id.check_btn)).setText(R.string.wfsdk_network_security_check);
                ((TextView) rootView.findViewById(R.id.security_status)).setText(Html.fromHtml(getString(R.string.wfsdk_security_check_hint,
                        SpeedWiFi.getWifiInfo().getSSID())));
            }

            setViewVisible(R.id.security_container, true);
        } else {
            setViewVisible(R.id.device_container, false);
            setViewVisible(R.id.security_container, false);
            if (SpeedWiFi.isWifiEnabled()) {
                levelIcon.setVisibility(View.VISIBLE);
                setViewVisible(R.id.signal_container, false);
                apNameText.setVisibility(View.VISIBLE);
                if (networkInfo != null) {
                    apNameText.setText(networkInfo.getSubtypeName());
                } else {
                    apNameText.setVisibility(View.GONE);
                }

                // Picks the icon from the stored cellular reading, which is null until the
                // listener has fired.
                levelIcon.setBackgroundResource(WifiIconMapper.getSignalIcon(signalStrength));

                // getLevel gives 0 to 4, so level is 1 to 5 and the percent is level × 20. If the
                // reading is missing and the call throws, level stays 5 and shows 100%.
                int level = 5;
                try {
                    level = signalStrength.getLevel() + 1;
                } catch (Exception e) {
                }
                if (level >= 4) {
                    signalPercentText.setText(String.valueOf(level * 20) + "%");
                    signalText.setText(getString(R.string.wfsdk_signal_strong));
                    signalButton.setText(getString(R.string.wfsdk_enhance));

                } else {
                    signalPercentText.setText(String.valueOf(level * 20) + "%");
                    signalText.setText(getString(R.string.wfsdk_signal_weak));
                    // Example: level 3 shows 60%, weak, with (5 - 3) × 20 / 5 = 8, so "+8%".
                    signalButton.setText(getString(R.string.wfsdk_enhance) + " +" + (5 - level) * 20 / 5 + "%");
                }

                // In this branch both parts count as good whatever the level: connection 20 and
                // signal 15.
                if (connectionScore == -1) {
                    connectionScore = 20;
                }
                if (signalScore == -1) {
                    signalScore = 15;
                }
            } else {
                levelIcon.setVisibility(View.GONE);
                setViewVisible(R.id.signal_container, false);
                // With no network and Wi-Fi reported off, no score part is set here.
                apNameText.setText(getString(R.string.wfsdk_no_connected));
            }
        }
    }

    /**
     * Toggles only between VISIBLE and GONE and skips the change when the view is already in that
     * state. An INVISIBLE view counts as not visible and is set to GONE when hiding.
     */
    public final void setViewVisible(int id, boolean visible) {
        if (visible) {
            if (rootView.findViewById(id).getVisibility() == View.VISIBLE) {
                return;
            }
            rootView.findViewById(id).setVisibility(View.VISIBLE);
        } else {
            if (rootView.findViewById(id).getVisibility() == View.GONE) {
                return;
            }
            rootView.findViewById(id).setVisibility(View.GONE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void startDeviceScan() {
        // setUserVisibleHint can be called before onCreateView, and levelIcon is only set there,
        // so the scan waits for a view.
        if (levelIcon == null) {
            return;
        }
        refreshNetworkInfo();
        // Computes the background-app list and reports it to onResult, which posts message 5 to
        // set the security part.
        BoostUtils.computeTrafficDelta(getActivity(), this);
    }

    /**
     * Does nothing when the target equals the current score. Otherwise it stores the target first,
     * so the end listener and the next message 7 read the new value, then animates the pointer
     * over 2 s with an overshoot.
     */
    public final void animateScore(int target) {
        if (target == score) {
            return;
        }
        score = target;

        // The pointer sweeps 270 degrees for a score of 100
        float currentRotation = speedPointer.getRotation();
        // Example: a target of 80 gives 80 × 270 / 100 = 216 degrees past pointerStartAngle.
        int des = target * 270 / 100;
        ObjectAnimator pointerAnim = ObjectAnimator.ofFloat(speedPointer, "rotation",
                currentRotation, pointerStartAngle + des);
        pointerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int angle = (int) (value - pointerStartAngle);
                circleView.setAngle(angle);

                // Turns the animated angle back into a score for display: 216 × 100 / 270 = 80.
                // During an overshoot past 270 degrees the value would exceed 100, so it is
                // capped.
                int score = angle * 100 / 270;
                if (score > 100) {
                    score = 100;
                }
                scoreText.setText(String.valueOf(score));

                // Background by displayed score: below 60 red, 60 to 79 yellow, 80 and up the main
                // background.
                if (score < 60) {
                    rootView.setBackgroundResource(R.drawable.wfsdk_red_background);
                } else if (score < 80) {
                    rootView.setBackgroundResource(R.drawable.wfsdk_yellow_background);
                } else {
                    rootView.setBackgroundResource(R.drawable.wfsdk_xml_main_background);
                }
                // Three-digit 100 uses size 72 so it fits; lower scores use 100.
                if (score >= 100) {
                    scoreText.setTextSize(72);
                } else {
                    scoreText.setTextSize(100);
                }
            }
        });
        pointerAnim.addListener(new AnimationHelper.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Integer truncation on each frame can leave the text one below the target, for
                // example angle 215 shows 79, so the end sets the exact stored score.
                scoreText.setText(String.valueOf(ToolFragment.this.score));
                if (ToolFragment.this.score >= 100) {
                    scoreText.setTextSize(72);
                } else {
                    scoreText.setTextSize(100);
                }
            }
        });
        pointerAnim.setInterpolator(new OvershootInterpolator());
        pointerAnim.setDuration(2000);
        pointerAnim.start();

        // A non-negative router device count hides the issue label; otherwise it shows issueCount
        // when above zero.
        int routerDevices = DeviceSettings.getConnectedDevices();
        if (routerDevices >= 0) {
            rootView.findViewById(R.id.check_item).setVisibility(View.GONE);
        } else if (issueCount > 0) {
            ((TextView) rootView.findViewById(R.id.check_item)).setText(getString(R.string.wfsdk_uncheck, issueCount));
            rootView.findViewById(R.id.check_item).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.check_item).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(List<AppInfo> inbackgroundInfos) {
        int size = inbackgroundInfos.size();
        // The callback's thread isn't fixed, so only the list size is posted to uiHandler, and
        // message 5 updates the views there.
        Message msg = uiHandler.obtainMessage(5, size);
        uiHandler.sendMessageDelayed(msg, 0);
    }

    public final void loadTrafficStats(final Date today) {
        // Does nothing until both permission bits are set, which keeps the spinner and background
        // work from starting early.
        if (permissionFlags != permissionFlagsAll) {
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        // getTrafficList runs on TrafficManager's executor, and its result returns to the handler
        // as message 2, which hides the spinner and fills the list.
        TrafficManager.getInstance(getContext()).execute(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendMessage(uiHandler.obtainMessage(2, TrafficManager.getInstance(getContext()).getTrafficList(today)));
            }
        });
    }
}
