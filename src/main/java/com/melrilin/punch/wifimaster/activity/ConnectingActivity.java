/*
 * Runs one Wi-Fi connection attempt for the access point passed in the launching intent and shows
 * its progress, then a success or failure screen. onCreate reads the access point and share flag,
 * registers this activity as the Wi-Fi listener and starts the connection. The library callbacks
 * update four step rows and a percentage text, then post a success or failure message 1000 ms
 * later. The main-thread handler builds the result screen from the state those callbacks left
 * behind: networkError, shareAp and sourceFlag. On success it offers a network check or remark
 * prompt, plus a boost panel; on failure it offers a password prompt.
 */
package com.melrilin.punch.wifimaster.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.melrilin.punch.wifimaster.base.BaseActivity;
import com.melrilin.punch.wifimaster.dialog.DialogManager;
import com.melrilin.punch.wifimaster.dialog.DialogRequest;
import com.melrilin.punch.wifimaster.dialog.PasswordDialog;
import com.melrilin.punch.wifimaster.dialog.RemarkDialog;
import com.melrilin.punch.wifimaster.service.WifiFreeAPNotificationService;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.widget.ScanningView;
import com.melrilin.punch.wifimaster.widget.WifiConnectStatusChangeView;
import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.ConnectionListener;
import com.melnovio.speedwifilibrary.api.SPEED_WIFI_CONNECT_ERROR;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.wifi.easy.v.R;

public class ConnectingActivity extends BaseActivity implements ConnectionListener {
    /**
     * Status messages carry the target row in obj and the status code in arg1. The success and
     * failure messages carry nothing; the handler reads activity fields instead.
     */
    private static final int MSG_TYPE_STATUS_CHANGED = 0;
    private static final int MSG_TYPE_CONNECT_SUCCESS = 1;
    private static final int MSG_TYPE_CONNECT_FAILED = 2;
    /**
     * Used as the intent action when launching the check and boost screens, and as the source tag
     * in analytics calls.
     */
    private static final String EXTRA_FROM = "ConnectingActivity";

    private View closeButton;
    private TextView processText;
    /**
     * Set by onConnectStart and used as the divisor in onConnecting's percentage.
     */
    private int totalSteps = 0;
    private WifiConnectStatusChangeView buildStatusView;
    private WifiConnectStatusChangeView verifyStatusView;
    private WifiConnectStatusChangeView assignIpStatusView;
    private WifiConnectStatusChangeView checkStatusView;
    /**
     * The row for the step in progress, which gets the final status: 2 on a connected result, 3 on
     * failure. It is null until the first step callback, which is why the handler checks obj for
     * null.
     */
    private WifiConnectStatusChangeView currentStatusView;

    private SpeedWiFiAccessPointInfo accessPointInfo;

    /**
     * Chooses the password prompt on failure: 0 shows the first-time input prompt, 1 the
     * input-again prompt. onCreate sets it to 1 when the access point's from value is 4.
     */
    private int sourceFlag = 0;
    private boolean showAd = false;
    private boolean shareAp = false;

    /**
     * Set only by onConnectFailed with NET_WORK_ERROR, so the success screen shows the unstable
     * message and the network-check button.
     */
    private boolean networkError = false;

    public ConnectingActivity() {
        super(R.layout.wfsdk_activity_wifi_connecting);
    }

    /**
     * Created when the activity is constructed, so it binds to the thread that builds the
     * activity. Every view change from the connection callbacks goes through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_STATUS_CHANGED:
                    WifiConnectStatusChangeView v = (WifiConnectStatusChangeView) msg.obj;
                    if (v != null) {
                        // Status codes in this file: 1 when a step starts, 2 when a step is passed
                        // or connected, 3 for a failed connection.
                        v.setStatus(msg.arg1);
                    }
                    break;
                case MSG_TYPE_CONNECT_SUCCESS: {
                    // The scan animation started in initView stops on either result, before the
                    // progress container is swapped for the result container.
                    ScanningView view = findViewById(R.id.scan_view);
                    view.stopAnimation();

                    findViewById(R.id.wifi_connect_container).setVisibility(View.GONE);
                    findViewById(R.id.wifi_success_container).setVisibility(View.VISIBLE);

                    if (isNetworkError()) {
                        ((TextView) findViewById(R.id.wifi_success_result)).setText(R.string.wifi_connect_success_not_stable);

                        // This container slides in from the move-top animation and, when tapped,
                        // opens the network-check screen.
                        findViewById(R.id.check_container).setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(ConnectingActivity.this,
                                R.anim.wfsdk_move_top);
                        anim.setInterpolator(new DecelerateInterpolator());
                        findViewById(R.id.check_container).setAnimation(anim);

                        findViewById(R.id.check_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // If the library is not initialized, the tap shows an error toast
                                // and leaves this screen open. Otherwise it replaces this screen
                                // with the check screen.
                                if (!SpeedWiFi.isInitialized()) {
                                    Toast.makeText(ConnectingActivity.this, R.string.wifi_network_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    startActivity(new Intent(ConnectingActivity.this,
                                            NetWorkCheckActivity.class)
                                            .setAction(EXTRA_FROM));
                                    finish();
                                }
                            }
                        });

                        // The button bobs 20 px down and back every 1000 ms, restarting forever
                        // until the activity goes away.
                        ObjectAnimator flyAnim = ObjectAnimator.ofFloat(findViewById(R.id.check_btn),
                                "translationY", 0.0f, 20, 0.0f);
                        flyAnim.setDuration(1000);
                        flyAnim.setRepeatCount(Animation.INFINITE);
                        flyAnim.setRepeatMode(Animation.RESTART);
                        flyAnim.start();
                    } else {
                        // The DeviceSettings state is cleared only on a clean connect, not on the
                        // unstable path.
                        DeviceSettings.clearState();
                        // The remark prompt appears only when the user chose to share this access
                        // point and it has no remark yet. A null remark and an empty remark are
                        // treated alike.
                        if (isShareAp() && (getAccessPointInfo().getRemark() == null ||
                                getAccessPointInfo().getRemark().isEmpty())) {
                            findViewById(R.id.remark_container).setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(ConnectingActivity.this,
                                    R.anim.wfsdk_move_top);
                            anim.setInterpolator(new DecelerateInterpolator());
                            findViewById(R.id.remark_container).setAnimation(anim);

                            findViewById(R.id.remark_add).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The analytics SSID comes from the library's current Wi-Fi
                                    // info, while the dialog uses the SSID and BSSID stored in
                                    // accessPointInfo.
                                    Analytics.getInstance().logAddRemark(EXTRA_FROM, SpeedWiFi.getWifiInfo().getSSID());
                                    RemarkDialog remarkDialog = new RemarkDialog(getAccessPointInfo().getSSID(),
                                            getAccessPointInfo().getBSSID(), null, new RemarkDialog.RemarkListener() {
                                        @Override
                                        public void onRemarkSubmitted(final String remark) {
                                            Animation aniHide = AnimationUtils.loadAnimation(ConnectingActivity.this,
                                                    R.anim.wfsdk_collapse);
                                            // The remark text is swapped in only when the collapse
                                            // animation ends, so the prompt finishes shrinking
                                            // before it is hidden.
                                            aniHide.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    findViewById(R.id.remark_container).setVisibility(View.GONE);
                                                    findViewById(R.id.wifi_success_remark).setVisibility(View.VISIBLE);
                                                    ((TextView) findViewById(R.id.wifi_success_remark)).setText(remark);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {
                                                }
                                            });
                                            findViewById(R.id.remark_container).setAnimation(aniHide);

                                            // The remark is applied to the access point the
                                            // manager currently holds, not to accessPointInfo. An
                                            // update broadcast follows; if the manager has no
                                            // access point, a wait toast is shown instead.
                                            SpeedWiFiAccessPointInfo info = AccessPointManager.getInstance().getAccessPoint();
                                            if (info != null) {
                                                info.setRemark(remark);
                                                AccessPointManager.getInstance().sendAccessPointUpdateBroadcast(ConnectingActivity.this, info);
                                            } else {
                                                Toast.makeText(ConnectingActivity.this, R.string.wfsdk_network_wait, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onClose(DialogRequest request) {

                                        }
                                    });
                                    // The dialog is queued through DialogManager rather than shown
                                    // directly.
                                    DialogManager.getInstance().enqueue(ConnectingActivity.this, null, remarkDialog);
                                }
                            });
                        }
                    }

                    // The boost panel is shown on both the clean and the unstable success paths.
                    findViewById(R.id.boost_container).setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(ConnectingActivity.this,
                            R.anim.wfsdk_move_top);
                    anim.setInterpolator(new DecelerateInterpolator());
                    findViewById(R.id.boost_container).setAnimation(anim);

                    findViewById(R.id.boost_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(ConnectingActivity.this,
                                    BoostActivity.class)
                                    .setAction(EXTRA_FROM));
                            finish();
                        }
                    });

                    ObjectAnimator flyAnim = ObjectAnimator.ofFloat(findViewById(R.id.boost_btn),
                            "translationY", 0.0f, 20, 0.0f);
                    flyAnim.setDuration(1000);
                    // The 250 ms delay keeps this bob out of step with the check button's, which
                    // starts at once.
                    flyAnim.setStartDelay(250);
                    flyAnim.setRepeatCount(Animation.INFINITE);
                    flyAnim.setRepeatMode(Animation.RESTART);
                    flyAnim.start();

                    // showAd is set to false in onCreate, so this branch depends on that field
                    // alone.
                    if (isShowAd()) {
                        findViewById(R.id.ad_container).setVisibility(View.VISIBLE);
                        Animation aniAd = AnimationUtils.loadAnimation(ConnectingActivity.this,
                                R.anim.wfsdk_move_top);
                        aniAd.setInterpolator(new DecelerateInterpolator());
                        findViewById(R.id.ad_container).setAnimation(aniAd);
                    }
                }
                break;
                case MSG_TYPE_CONNECT_FAILED: {
                    ScanningView view = findViewById(R.id.scan_view);
                    view.stopAnimation();

                    findViewById(R.id.wifi_connect_container).setVisibility(View.GONE);
                    findViewById(R.id.wifi_fail_container).setVisibility(View.VISIBLE);

                    // Any sourceFlag other than 0 or 1 shows neither password prompt.
                    switch (getSourceFlag()) {
                        case 0:
                            findViewById(R.id.input_password_container).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            findViewById(R.id.input_password_again_container).setVisibility(View.VISIBLE);
                            break;
                    }


                    // Both prompts get the same handler: log the click, then queue a password
                    // dialog for the stored access point.
                    findViewById(R.id.input_password_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Analytics.getInstance().logClickInputPsk();
                            PasswordDialog d = new PasswordDialog(getAccessPointInfo().getSSID(), getAccessPointInfo(), null);
                            DialogManager.getInstance().enqueue(ConnectingActivity.this, null, d);
                        }
                    });
                    findViewById(R.id.input_password_again_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Analytics.getInstance().logClickInputPsk();
                            PasswordDialog d = new PasswordDialog(getAccessPointInfo().getSSID(), getAccessPointInfo(), null);
                            DialogManager.getInstance().enqueue(ConnectingActivity.this, null, d);
                        }
                    });

                }
                break;
                default:
                    // Codes other than 0, 1 and 2 fall through to Handler's default handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Must run before the listener is registered, because the callbacks write to the views found
     * here.
     */
    public final void initView() {
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling starts a fresh Wi-Fi scan before closing, and does not remove the
                // listener here; onDestroy does that.
                Analytics.getInstance().logCancelConnect();
                SpeedWiFi.startScan();
                finish();
            }
        });

        processText = findViewById(R.id.build_process);
        buildStatusView = findViewById(R.id.build_connect);
        // Each step row gets its label here; its status comes later from the handler.
        buildStatusView.setText(getString(R.string.wifi_connect_build));

        verifyStatusView = findViewById(R.id.verify_identity);
        verifyStatusView.setText(getString(R.string.wifi_connect_verify));
        assignIpStatusView = findViewById(R.id.assign_ip);
        assignIpStatusView.setText(getString(R.string.wifi_connect_ip));
        checkStatusView = findViewById(R.id.check_network);
        checkStatusView.setText(getString(R.string.wifi_connect_check));

        ScanningView view = findViewById(R.id.scan_view);
        // Both the success and failure messages stop this animation.
        view.startAnimation();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.getInstance().trackConnectingActivity();

        // The broadcast action is the library's app key string.
        sendBroadcast(new Intent(SpeedWiFi.getAppKey()));
        Intent i = getIntent();
        try {
            // Any exception from reading or casting the extra is printed and swallowed, leaving
            // accessPointInfo null so the next check finishes the activity.
            accessPointInfo = (SpeedWiFiAccessPointInfo) i.getSerializableExtra(
                    "intent_extra_accesspoint_info"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (accessPointInfo == null) {
            // Returning here skips listener registration and the connect call.
            finish();
            return;
        }


        if (accessPointInfo.getFrom() == 4) {
            sourceFlag = 1;
        }
        // Passed through to connectToNetwork; it also gates the remark prompt on success.
        shareAp = i.getBooleanExtra("intent_extra_if_share_ap", false);
        // Stops the free access point notification service while a connection is in progress.
        stopService(new Intent(getApplicationContext(), WifiFreeAPNotificationService.class));

        initView();

        // Registered before connectToNetwork so the first callbacks reach this activity. The
        // matching removal is in onDestroy or onNewIntent.
        SpeedWiFi.addWifiListener(this);
        SpeedWiFi.connectToNetwork(
                accessPointInfo.getSSID(),
                accessPointInfo.getBSSID(),
                accessPointInfo.getPSK(),
                accessPointInfo.getCapabilities(),
                shareAp);

        Analytics.getInstance().logApCapabilities(accessPointInfo.getCapabilities());

        // The ad panel stays hidden unless this field is changed later.
        showAd = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the library from calling back into a destroyed activity.
        SpeedWiFi.removeWifiListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent restarts the screen. The listener is dropped first so this instance ignores
        // the old attempt, then the intent relaunches the activity to connect to the new access
        // point.
        SpeedWiFi.removeWifiListener(this);
        finish();
        startActivity(intent);
    }

    /**
     * Callbacks change rows only through this method. For example, setViewStatus(verifyStatusView,
     * 1) queues a message with what 0, arg1 1 and obj verifyStatusView.
     */
    public final void setViewStatus(View v, int status) {
        if (handler != null) {
            Message msg = Message.obtain(handler, MSG_TYPE_STATUS_CHANGED, status, 0);
            msg.obj = v;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onConnectStart(String ssid, int totalSteps) {
        // With 4 steps the text starts at "1%", and onConnecting(3) later shows "75%". With 1 step
        // or fewer the percentage is hidden.
        this.totalSteps = totalSteps;
        if (totalSteps > 1 && processText != null) {
            // The progress text uses a semi-transparent white.
            processText.setTextColor(Color.parseColor("#88ffffff"));
            processText.setVisibility(View.VISIBLE);
            processText.setText("1%");
        } else {
            if (processText != null) {
                processText.setVisibility(View.GONE);
            }
        }
        ((TextView) findViewById(R.id.wifi_name)).setText(ssid);
        ((TextView) findViewById(R.id.wifi_success_name)).setText(ssid);
        ((TextView) findViewById(R.id.wifi_fail_name)).setText(ssid);
    }

    @Override
    public void onConnectFailed(String ssid, SPEED_WIFI_CONNECT_ERROR error) {
        // Marks the step that was in progress as failed (3) before the result screen is queued.
        setViewStatus(currentStatusView, 3);

        if (handler != null) {
            // A network error still shows the success screen, marked as unstable
            if (error.compareTo(SPEED_WIFI_CONNECT_ERROR.NET_WORK_ERROR) == 0) {
                // compareTo returning 0 means the error is exactly the NET_WORK_ERROR constant.
                networkError = true;
                handler.sendEmptyMessageDelayed(MSG_TYPE_CONNECT_SUCCESS, 1000);
            } else {
                // Every other error leads to the failure screen after the same 1000 ms delay.
                handler.sendEmptyMessageDelayed(MSG_TYPE_CONNECT_FAILED, 1000);
            }
        }
    }

    @Override
    public void onConnectResult(String ssid, boolean connected) {
        // A false result is ignored here; failures arrive through onConnectFailed.
        if (connected) {
            setViewStatus(currentStatusView, 2);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_TYPE_CONNECT_SUCCESS, 1000);
            }
        }
    }

    @Override
    public void onObtainingIp(String ssid) {
        // Each step callback sets earlier rows to 2 and its own row to 1. This keeps the rows
        // consistent even when a step is skipped, and makes its row the one that receives the
        // final status.
        setViewStatus(buildStatusView, 2);
        setViewStatus(assignIpStatusView, 1);
        currentStatusView = assignIpStatusView;
    }

    @Override
    public void onAuthenticating(String ssid) {
        setViewStatus(buildStatusView, 2);
        // Authentication also marks the IP row as passed, so this callback treats IP assignment as
        // coming before verification.
        setViewStatus(assignIpStatusView, 2);
        setViewStatus(verifyStatusView, 1);
        currentStatusView = verifyStatusView;
    }

    @Override
    public void onCheckingNetwork(String ssid) {
        setViewStatus(buildStatusView, 2);
        setViewStatus(assignIpStatusView, 2);
        setViewStatus(verifyStatusView, 2);
        setViewStatus(checkStatusView, 1);
        currentStatusView = checkStatusView;
    }

    @Override
    public void onConnecting(String ssid, int current) {
        // Only current values above 1 update the text, which keeps the initial "1%" for the first
        // step.
        if (current > 1 && processText != null) {
            // Example: current 3 of totalSteps 4 gives "75%". totalSteps is always above 1 here
            // only when onConnectStart ran first with more than one step. Otherwise the divisor may
            // be 0.
            processText.setText(current * 100 / totalSteps + "%");
        }
        // Every onConnecting call moves the current row back to the build step and marks it
        // started.
        currentStatusView = buildStatusView;
        setViewStatus(currentStatusView, 1);
    }

    private boolean isNetworkError() {
        return networkError;
    }

    private boolean isShareAp() {
        return shareAp;
    }

    private SpeedWiFiAccessPointInfo getAccessPointInfo() {
        return accessPointInfo;
    }

    private boolean isShowAd() {
        return showAd;
    }

    private int getSourceFlag() {
        return sourceFlag;
    }
}
