/*
 * Runs a staged Wi-Fi check screen that tests internet connectivity, encryption, DNS, SSL and ARP,
 * then runs a download speed test. Each test is a row that animates in, spins a loading icon, and
 * then shows a pass or fail mark. messageHandler chains all the steps: an even message starts a
 * step, a listener callback or a direct reading posts the odd message that applies the result, and
 * each apply method schedules the next start. allChecksPassed gathers failures across the steps
 * and chooses the final icon and texts. After the download result, or after an internet failure
 * that skips the rest, the finish animation plays, then a preloaded full-screen ad if one is
 * ready, then the result page with a native ad.
 */
package com.melrilin.punch.wifimaster.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.melrilin.punch.app.constant.adunit.ADScene;
import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.manager.AdLayoutFactory;
import com.melrilin.punch.app.manager.AdManager;
import com.melrilin.punch.app.manager.MixFullScreenAdManager;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.wifimaster.ad.AdConfigManager;
import com.melrilin.punch.wifimaster.base.BaseActivity;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.AnimationHelper;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.utils.LogUtils;
import com.melrilin.punch.wifimaster.utils.NetworkUtils;
import com.melrilin.punch.wifimaster.widget.ProgressView;
import com.melrilin.punch.wifimaster.widget.ScanningView;
import com.melrilin.punch.wifimaster.widget.SpeedTestView;
import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.melnovio.speedwifilibrary.api.WifiStateListener;
import com.wifi.easy.v.R;

public class NetWorkCheckSceneActivity extends BaseActivity
    implements WifiStateListener, NetworkUtils.SpeedTestListener, NetworkUtils.NetworkCheckListener, NetworkUtils.NetworkStateListener {

  /**
   * Text color for passed rows. Failed rows and failed bottom texts use 0xFFFFBD49 instead.
   */
  public static final int WHITE_COLOR = Color.WHITE;

  public RelativeLayout networkTopLayout;
  public RelativeLayout middleLayout;
  public FrameLayout bottomLayout;
  /**
   * Starts true and is only ever set to false, never back, so one failed step marks the whole run.
   * showFinishAnimation, showResultPage and the ARP summary text read it.
   */
  public boolean allChecksPassed = true;
  /**
   * Result code that applyInternetResult stores. 1 passes; any other value fails the step.
   * showResultPage gives 2 and 3 their own text, and it stays 0 until the first report arrives.
   */
  public int internetResult;
  public ScanningView scanningView;
  public ProgressView progressView;
  public SpeedTestView speedTestView;
  public LinearLayout internetLayout;
  public ImageView internetStatusIcon, internetLoadingIcon;
  public LinearLayout wifiEncryptedLayout;
  public ImageView wifiEncryptedStatusIcon, wifiEncryptedLoadingIcon;
  public LinearLayout dnsLayout;
  public ImageView dnsStatusIcon, dnsLoadingIcon;
  public LinearLayout sslLayout;
  public ImageView sslStatusIcon, sslLoadingIcon;
  public LinearLayout arpLayout;
  public ImageView arpStatusIcon, arpLoadingIcon;
  public LinearLayout downloadLayout;
  public ImageView downloadStatusIcon, downloadLoadingIcon;
  public LinearLayout uploadLayout;
  public ImageView uploadStatusIcon, uploadLoadingIcon;

  public LinearLayout bottomConnectedLayout;
  public ImageView bottomConnectedLoadingIcon, bottomConnectedStatusIcon;
  public TextView bottomConnectedText;

  public LinearLayout bottomSecurityLayout;
  public ImageView bottomSecurityLoadingIcon, bottomSecurityStatusIcon;
  public TextView bottomSecurityText;
  public LinearLayout bottomSpeedLayout;
  public ImageView bottomSpeedLoadingIcon, bottomSpeedStatusIcon;
  public TextView bottomSpeedText;

  /**
   * The handler is built with the activity on the main thread, so every step start and every
   * result runs on the main thread in message order.
   */
  public Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      LogUtils.log("msg.what: " + msg.what + ", msg.obj: " + msg.obj);
      // Delayed messages can still arrive after finish() but before onDestroy clears the queue,
      // and check results after destroy. Returning here keeps them from touching views or
      // starting new work.
      if (isFinishing() || isDestroyed()) {
        LogUtils.log("finished...");
        return;
      }
      // Step table: 0/1 internet, 2/3 encryption, 4/5 DNS, 6/7 SSL, 8/9 ARP, 10/11 download. In
      // each pair the first starts the row and the second applies its result. 15 is a live speed
      // value and 14 is the full-screen ad after the finish animation.
      switch (msg.what) {
        case 0:
          scanningView.setBgResource(R.drawable.bg_signalstrength);
          scanningView.setMidBgResource(R.drawable.network_check_connected);
          scanningView.setShowPoint(false);
          scanningView.startAnimation();
          progressView.setVisibility(View.VISIBLE);
          fadeInSlowly(internetLoadingIcon);
          fadeInView(internetLayout);
          fadeInSlowly(bottomConnectedLoadingIcon);
          // Step 1 arrives only through onStateChanged, which posts message 1 with the result
          // code.
          NetworkUtils.observeNetworkState(NetWorkCheckSceneActivity.this, NetWorkCheckSceneActivity.this);
          break;
        case 1:
          applyInternetResult((Integer) msg.obj);
          break;

        case 2:
          scanningView.setMidBgResource(R.drawable.network_check_safe);
          fadeInSlowly(wifiEncryptedLoadingIcon);
          fadeInView(wifiEncryptedLayout);
          fadeInSlowly(bottomSecurityLoadingIcon);
          // The encryption step has no callback. Its value is read right here and delivered after
          // 800 ms as message 3, the same delay the listener callbacks use.
          messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 3, NetworkUtils.isCurrentApOpen()), 800);
          break;

        case 3:
          applyWifiEncryptedResult((Boolean) msg.obj);
          break;
        case 4:
          fadeInSlowly(dnsLoadingIcon);
          fadeInView(dnsLayout);
          // The DNS row is completed by message 5, which only onDnsResult posts.
          NetworkUtils.checkDhcpDns(NetWorkCheckSceneActivity.this, NetWorkCheckSceneActivity.this);
          break;
        case 5:
          applyDnsResult((Boolean) msg.obj);
          break;
        case 6:
          fadeInSlowly(sslLoadingIcon);
          fadeInView(sslLayout);
          // The SSL row is completed by message 7, which only onDhcpResult posts.
          NetworkUtils.notifyCheckStarted(NetWorkCheckSceneActivity.this);
          break;

        case 7:
          applySslResult((Boolean) msg.obj);
          break;
        case 8:
          fadeInSlowly(arpLoadingIcon);
          fadeInView(arpLayout);
          // The ARP row is completed by message 9, which only onApResult posts.
          NetworkUtils.notifyInternetOk(NetWorkCheckSceneActivity.this);
          break;
        case 9:
          applyArpResult((Boolean) msg.obj);
          break;
        case 10:
          AnimationHelper.fadeIn(speedTestView);
          AnimationHelper.fadeOutAfter(scanningView, 100);
          progressView.setVisibility(View.GONE);
          fadeInSlowly(downloadLoadingIcon);
          fadeInView(downloadLayout);
          fadeInSlowly(bottomSpeedLoadingIcon);
          // onProgress posts message 15 for live values and onFinished posts message 11, which
          // ends the checks.
          NetworkUtils.runDownloadTest(NetWorkCheckSceneActivity.this);
          break;
        case 11:
          applyDownloadResult((Long) msg.obj);
          break;
        case 14:
          showFullscreenAd();
          break;

        case 15:
          showSpeedValue((Long) msg.obj);
          break;

        default:
          super.handleMessage(msg);
      }

    }
  };

  /**
   * Set once an exit interstitial has been put on screen, so the next close or back press finishes
   * at once instead of trying another ad.
   */
  public boolean interstitialShown = false;

  public NetWorkCheckSceneActivity() {
    super(R.layout.wfsdk_scene_activity_network_check);
  }

  /**
   * Must run before message 0 is handled, because every step dereferences these fields. Icons and
   * texts are found by tag inside each row, so each row layout must carry the loading and status
   * tags, and the bottom rows also need the text tag.
   */
  public final void initView() {
    findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        StatManager.getInstance().reportEvent("net_check_scene_show");
        // showExitInterstitial returns false when it has just shown an ad; the ad's close callback
        // then calls finish(), so finishing here would cut the ad off.
        if (interstitialShown || showExitInterstitial()) {
          finish();
        }
      }
    });

    networkTopLayout = findViewById(R.id.wfsdk_network_top);
    scanningView = findViewById(R.id.scan_view);
    scanningView.getFg().setVisibility(View.GONE);

    progressView = findViewById(R.id.progress_view);
    speedTestView = findViewById(R.id.speed_test_view);

    middleLayout = findViewById(R.id.wfsdk_network_middle);
    internetLayout = findViewById(R.id.wfsdk_network_internet_connection);
    internetStatusIcon = internetLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    internetLoadingIcon = internetLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

    wifiEncryptedLayout = findViewById(R.id.wfsdk_network_wifi_encrypted);
    wifiEncryptedStatusIcon = wifiEncryptedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    wifiEncryptedLoadingIcon = wifiEncryptedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

    dnsLayout = findViewById(R.id.wfsdk_network_dns_security);
    dnsStatusIcon = dnsLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    dnsLoadingIcon = dnsLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

    sslLayout = findViewById(R.id.wfsdk_network_ssl_security);
    sslStatusIcon = sslLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    sslLoadingIcon = sslLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

    arpLayout = findViewById(R.id.wfsdk_network_arp_security);
    arpStatusIcon = arpLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    arpLoadingIcon = arpLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

    downloadLayout = findViewById(R.id.wfsdk_network_download_test);
    downloadStatusIcon = downloadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    downloadLoadingIcon = downloadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

    uploadLayout = findViewById(R.id.wfsdk_network_upload_test);
    uploadStatusIcon = uploadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    uploadLoadingIcon = uploadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));

    bottomLayout = findViewById(R.id.wfsdk_network_bottom);
    bottomConnectedLayout = findViewById(R.id.wfsdk_network_bottom_connected);
    bottomConnectedLoadingIcon = bottomConnectedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));
    bottomConnectedStatusIcon = bottomConnectedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    bottomConnectedText = bottomConnectedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

    bottomSecurityLayout = findViewById(R.id.wfsdk_network_bottom_security);
    bottomSecurityLoadingIcon = bottomSecurityLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));
    bottomSecurityStatusIcon = bottomSecurityLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    bottomSecurityText = bottomSecurityLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

    bottomSpeedLayout = findViewById(R.id.wfsdk_network_bottom_speed);
    bottomSpeedLoadingIcon = bottomSpeedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_loading));
    bottomSpeedStatusIcon = bottomSpeedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_status));
    bottomSpeedText = bottomSpeedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

    ((GradientDrawable) findViewById(R.id.signalBg).getBackground()).setColor(getResources().getColor(R.color.card_cyan_light));
  }

  @Override
  public void onBackPressed() {
    // Same rule as the close button: back is swallowed while the first interstitial is shown, and
    // the ad's close callback finishes the activity.
    if (interstitialShown || showExitInterstitial()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Analytics.getInstance().trackNetWorkCheckActivity();

    String action = getIntent().getAction();
    Analytics.getInstance().logNetWorkCheck("start", action);
    // Paired with removeNetworkListener in onDestroy.
    SpeedWiFi.addNetworkListener(this);
    initView();
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("notification_entry")) {
      Analytics.getInstance().logNotification("security");
    }
    // Starts the chain; initView has already bound every view the steps use.
    messageHandler.sendEmptyMessage(0);
    StatManager.getInstance().reportEvent("network_check_scene_activity_show");
    // Both units load now so they can be ready later: the full-screen unit after the checks
    // (message 14), the interstitial when leaving.
    preloadAd();
    MixFullScreenAdManager.loadMixFullScreenAd(this, AdUnitIds.instance.interstitialUnit(), null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (messageHandler != null) {
      // Drops pending and delayed steps, so no further step is started from the queue after
      // destroy.
      messageHandler.removeCallbacksAndMessages(null);
    }
    SpeedWiFi.removeNetworkListener(this);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    Rect rect = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
    // When the visible frame starts at 0, the close button's top is subtracted. For example, a
    // 1920 px frame with the close button at 72 px gives a 1848 px container.
    if (rect.top == 0) {
      params.height = rect.height() - findViewById(R.id.close).getTop();
    } else {
      params.height = rect.height();
    }
    findViewById(R.id.container).setLayoutParams(params);
  }

  /**
   * Called only after a download with a positive speed. It flags the current access point as
   * checked and broadcasts it; a null access point is logged to analytics instead.
   */
  public final void saveCurrentApInfo() {
    SpeedWiFiAccessPointInfo info = AccessPointManager.getInstance().getAccessPoint();
    if (info != null) {
      info.setChecked(true);
      AccessPointManager.getInstance().sendAccessPointBroadcast(this, info);
    } else {
      Analytics.getInstance().logNetWorkCheck("exception", "update null MapAPInfo");
    }
  }

  /**
   * 开启全屏广告
   */
  public final void showFullscreenAd() {
    // Both branches end in showResultPage: after the ad closes, or immediately when the ad isn't
    // ready.
    if (MixFullScreenAdManager.isAdReady(AdUnitIds.instance.fullScreenUnit())) {
      MixFullScreenAdManager.showMixFullScreenAd(this, AdUnitIds.instance.fullScreenUnit(), ADScene.UNKNOWN, new MixFullScreenAdManager.ShowCallback() {
        @Override
        public void onClosed() {
          super.onClosed();
          StatManager.getInstance().reportEvent("wifi_security_fullscreen_scene_show");
          showResultPage();
        }
      });
    } else {
      StatManager.getInstance().reportEvent("wifi_security_fullscreen_scene_fail_show");
      showResultPage();
    }
  }

  /**
   * This callback and the other empty ones below don't take part in the check; only onStateChanged
   * and the NetworkUtils callbacks move it forward.
   */
  @Override
  public void onWifiStateChanged(boolean isOpen) {
  }

  @Override
  public void onConnected() {
  }

  @Override
  public void onStateChanged(int resultCode, float timeMs) {
    // Reports arrive off the main thread, so they are posted to the handler. The 1500 ms delay
    // keeps the scanning animation on screen before step 1 shows the result. Only resultCode is
    // passed on, and timeMs is ignored.
    messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 1, resultCode), 1500);
  }

  @Override
  public void onDetailedStateChanged(NetworkInfo.DetailedState detailedState) {
  }

  @Override
  public void onScanFinished() {
  }

  @Override
  public void onWifiDisabled() {
  }


  @Override
  public void onWifiEnabled() {
  }

  @Override
  public void onHotspotStarted() {
  }

  @Override
  public void onHotspotStopped() {
  }


  public final void preloadAd() {
    MixFullScreenAdManager.loadMixFullScreenAd(this, AdUnitIds.instance.fullScreenUnit(), null);
  }

  /**
   * Turns the check screen into the result card with one 500 ms animator set, chooses the result
   * text from internetResult and allChecksPassed, then loads a native ad into ad_container.
   */
  public final void showResultPage() {
    DeviceSettings.clearState();
    final ImageView resultBase = findViewById(R.id.wfsdk_network_res_base);
    // Pivots are in pixels, so 0.5 sits at the top-left corner. Scaling about that corner while
    // translating by the difference of top-left positions lands the top layout exactly on
    // resultBase.
    resultBase.setPivotX(0.5f);
    resultBase.setPivotY(0.5f);
    final int[] baseLocation = new int[2];
    resultBase.getLocationInWindow(baseLocation);
    final int[] bottomLocation = new int[2];
    bottomLayout.getLocationInWindow(bottomLocation);
    // Example: resultBase at y=900, bottomLayout at y=1500, base height 200 gives -600 + 200*12/10
    // = -360, so the bottom layout rises 360 px.
    int distance = (baseLocation[1] - bottomLocation[1]) + resultBase.getHeight() * 12 / 10;

    networkTopLayout.setPivotX(0.5f);
    networkTopLayout.setPivotY(0.5f);
    final int[] rootLocation = new int[2];
    networkTopLayout.getLocationInWindow(rootLocation);

    Animator alphaTopAnimator = ObjectAnimator.ofFloat(middleLayout, "alpha", 1, 0);
    Animator translationBottomAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, distance);
    float translationY = baseLocation[1] - rootLocation[1];
    float translationX = baseLocation[0] - rootLocation[0];
    // Ratio of the target size to the current size; for example, a 300 px base over a 1080 px top
    // layout scales to about 0.278.
    float scaleX = resultBase.getWidth() * 1.0f / networkTopLayout.getWidth();
    float scaleY = resultBase.getHeight() * 1.0f / networkTopLayout.getHeight();
    Animator translationYAnimator = ObjectAnimator.ofFloat(networkTopLayout, "translationY", 0, translationY);
    Animator translationXAnimator = ObjectAnimator.ofFloat(networkTopLayout, "translationX", 0, translationX);
    Animator scaleAnimatorY = ObjectAnimator.ofFloat(networkTopLayout, "scaleY", 1, scaleY);
    Animator scaleAnimatorX = ObjectAnimator.ofFloat(networkTopLayout, "scaleX", 1, scaleX);

    final TextView resultText = findViewById(R.id.wfsdk_network_res_text);
    // 2: no network, 3: invalid network
    if (internetResult == 2) {
      resultText.setText(R.string.no_network);
      // Only the no-network text closes the screen when tapped.
      resultText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    } else if (internetResult == 3) {
      resultText.setText(R.string.invalid_network);
    } else {
      ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager.getActiveNetworkInfo() != null
          && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
        // remember the current Wi-Fi network as checked
        String extraInfo = connectivityManager.getActiveNetworkInfo().getExtraInfo();
        // Keyed by the active network's extra info string in the private "wifi_saved" preferences.
        // This is reached only on Wi-Fi, and only when the internet code was neither 2 nor 3.
        getSharedPreferences("wifi_saved", Context.MODE_PRIVATE).edit().putBoolean(extraInfo, true).apply();
      }
      if (allChecksPassed) {
        resultText.setText(R.string.network_check_finish);
      } else {
        resultText.setText(R.string.unsafe_network);
      }
    }
    Animator alphaMiddleAnimator = ObjectAnimator.ofFloat(resultText, "alpha", 0, 1);
    AdConfigManager.getInstance().getThirdPartyPkgs();
    final View adCardView = findViewById(R.id.ad_cardview);
    adCardView.setVisibility(View.VISIBLE);
    // The card moves by the same amount and in the same direction as the bottom layout, ending at
    // its own layout position.
    Animator alphaButtonAnimator = ObjectAnimator.ofFloat(adCardView, "translationY", -distance, 0);

    AnimatorSet animatorSet = new AnimatorSet();
    // All eight animators start together and share the 500 ms duration set below.
    animatorSet.play(alphaTopAnimator).with(translationBottomAnimator).with(translationYAnimator).with(translationXAnimator).with(scaleAnimatorY)
        .with(scaleAnimatorX).with(alphaMiddleAnimator).with(alphaButtonAnimator);
    animatorSet.setDuration(500);
    animatorSet.start();

    Analytics.getInstance().logNetWorkCheck("onShowAllResult", null);

    // ads
    RelativeLayout adContainerView = findViewById(R.id.ad_container);
    String id = AdUnitIds.instance.nativeCardUnit();
    // Native card ad with the big-card layout for the native card unit, placed in ad_container.
    AdManager.getInstance().showNativeAd(this, id, adContainerView, "", AdLayoutFactory.create(this, R.layout.ad_fl_layout_for_big_card_alert, id));
  }

  /**
   * Stops the scanner and fades out the speed test. It pops in one finish icon, or two when every
   * check passed; on any failure the first icon shows the warning image.
   */
  public final void showFinishAnimation() {
    scanningView.stopAnimation();
    final ImageView topFinishIcon = findViewById(R.id.wfsdk_network_top_finish);
    final ImageView topFinishIcon2 = findViewById(R.id.wfsdk_network_top_finish2);
    if (!allChecksPassed) {
      topFinishIcon.setImageResource(R.drawable.warn_white_big);
    }
    Animator alphaAnimator = ObjectAnimator.ofFloat(speedTestView, "alpha", 1, 0);
    Animator scaleYAnimator = ObjectAnimator.ofFloat(topFinishIcon, "scaleY", 0, 1);
    Animator scaleXAnimator = ObjectAnimator.ofFloat(topFinishIcon, "scaleX", 0, 1);
    AnimatorSet animatorSet = new AnimatorSet();
    if (allChecksPassed) {
      Animator scaleYAnimator2 = ObjectAnimator.ofFloat(topFinishIcon2, "scaleY", 0, 1);
      Animator scaleXAnimator2 = ObjectAnimator.ofFloat(topFinishIcon2, "scaleX", 0, 1);
      animatorSet.play(alphaAnimator).with(scaleYAnimator).with(scaleXAnimator).with(scaleYAnimator2).with(scaleXAnimator2);
    } else {
      animatorSet.play(alphaAnimator).with(scaleYAnimator).with(scaleXAnimator);
    }
    animatorSet.setDuration(500);
    animatorSet.start();

    // The 600 ms delay lets the 500 ms set end before the full-screen ad or the result page takes
    // over.
    messageHandler.sendEmptyMessageDelayed(14, 600);
  }

  public final void showLeftCircleAnimation() {
    final LinearLayout circleLeft = findViewById(R.id.wfsdk_network_circle_l);
    circleLeft.setVisibility(View.VISIBLE);
    ViewGroup.LayoutParams params = circleLeft.getLayoutParams();

    final int[] securityLocation = new int[2];
    bottomSecurityStatusIcon.getLocationInWindow(securityLocation);

    final int[] internetLocation = new int[2];
    bottomConnectedStatusIcon.getLocationInWindow(internetLocation);

    // Fills the gap between the connected and security icons. For example, icons at x=100 and
    // x=500 with a 60 px icon width give a width of 340 placed at x=160.
    params.width = securityLocation[0] - internetLocation[0] - bottomSecurityStatusIcon.getWidth();
    circleLeft.setLayoutParams(params);
    circleLeft.setX(internetLocation[0] + bottomSecurityStatusIcon.getWidth());
    for (int i = 0; i < circleLeft.getChildCount(); i++) {
      // Every child gets the same 100 ms delay, so they fade in together.
      fadeInWithDelay(circleLeft.getChildAt(i), 100);
    }
  }

  public final void showRightCircleAnimation() {
    final LinearLayout circleRight = findViewById(R.id.wfsdk_network_circle_r);
    circleRight.setVisibility(View.VISIBLE);
    final ViewGroup.LayoutParams params = circleRight.getLayoutParams();

    final int[] securityLocation = new int[2];
    bottomSecurityStatusIcon.getLocationInWindow(securityLocation);

    final int[] speedLocation = new int[2];
    bottomSpeedStatusIcon.getLocationInWindow(speedLocation);

    // Same geometry as the left connector, between the security and speed icons.
    params.width = speedLocation[0] - securityLocation[0] - bottomSecurityStatusIcon.getWidth();
    circleRight.setLayoutParams(params);
    circleRight.setX(securityLocation[0] + bottomSecurityStatusIcon.getWidth());
    for (int i = 0; i < circleRight.getChildCount(); i++) {
      fadeInWithDelay(circleRight.getChildAt(i), 100);
    }
  }

  /**
   * Returns true when the caller should finish now, because no ad was ready. Returns false when an
   * ad is showing and will finish the activity on close.
   */
  public final boolean showExitInterstitial() {
    if (MixFullScreenAdManager.isAdReady(AdUnitIds.instance.interstitialUnit())) {
      StatManager.getInstance().reportEvent("wifi_interstitial_scene_show_in");
      MixFullScreenAdManager.showMixFullScreenAd(this, AdUnitIds.instance.interstitialUnit(), ADScene.UNKNOWN, new MixFullScreenAdManager.ShowCallback() {
        @Override
        public void onClosed() {
          super.onClosed();
          finish();
        }
      });
      interstitialShown = true;
      return false;
    }
    StatManager.getInstance().reportEvent("wifi_interstitial_scene_fail_show_security_in");
    return true;
  }

  @Override
  public void onFinished(long speed) {
    // The speed is boxed as a Long, which message 11 unboxes.
    messageHandler.sendMessage(messageHandler.obtainMessage(11, speed));
  }

  @Override
  public void onProgress(long value) {
    // Each progress value repaints the needle and the texts through message 15.
    messageHandler.sendMessage(messageHandler.obtainMessage(15, value));
  }

  public final void applyDownloadResult(long value) {
    downloadLoadingIcon.clearAnimation();
    downloadLoadingIcon.setVisibility(View.INVISIBLE);
    TextView title = downloadLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

    bottomSpeedLoadingIcon.clearAnimation();
    bottomSpeedLoadingIcon.setVisibility(View.INVISIBLE);
    bottomSpeedStatusIcon.setAlpha(1.0f);
    // Only a positive speed passes; 0 or a negative value fails the download row and the bottom
    // speed row.
    if (value > 0) {
      saveCurrentApInfo();
      downloadStatusIcon.setImageResource(R.drawable.wfsdk_finish);
      title.setTextColor(WHITE_COLOR);
    } else {
      title.setTextColor(0xFFFFBD49);
      downloadStatusIcon.setImageResource(R.drawable.wfsdk_ic_failed);

      ImageView failedIcon = new ImageView(this);
      failedIcon.setImageResource(R.drawable.network_res_fail);
      ((RelativeLayout) bottomSpeedStatusIcon.getParent()).addView(failedIcon);

      allChecksPassed = false;
    }
    // Repeats the final value so the needle and texts end on the result even if the last progress
    // message showed something else.
    showSpeedValue(value);
    // The download is the last step, so the finish animation follows directly.
    showFinishAnimation();
  }

  public final void showSpeedValue(long value) {
    speedTestView.animateNeedle(value);
    speedTestView.setSpeedText(speedTestView.formatSpeed(value));
    // Formatter treats value as a byte count, so the bottom text reads it as bytes per second.
    bottomSpeedText.setText(Formatter.formatFileSize(getApplicationContext(), value) + "/s");
    bottomSpeedText.setAlpha(1.0f);
    // Only exactly 0 gets the failure color; any other value keeps the current text color.
    if (value == 0) {
      bottomSpeedText.setTextColor(0xFFFFBD49);
    }
  }

  public final void applyInternetResult(int resultCode) {
    internetResult = resultCode;
    internetLoadingIcon.clearAnimation();
    internetLoadingIcon.setVisibility(View.INVISIBLE);
    TextView title = internetLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));
    bottomConnectedLoadingIcon.clearAnimation();
    bottomConnectedLoadingIcon.setVisibility(View.INVISIBLE);
    bottomConnectedText.setAlpha(1.0f);
    bottomConnectedStatusIcon.setAlpha(1.0f);
    // 1: connected
    if (resultCode == 1) {
      title.setTextColor(WHITE_COLOR);
      internetStatusIcon.setImageResource(R.drawable.wfsdk_finish);
      internetLayout.clearAnimation();
      animateMoveDown(internetLayout);
      showLeftCircleAnimation();
      // Continues to the encryption step 500 ms later.
      messageHandler.sendEmptyMessageDelayed(2, 500);
    } else {
      title.setTextColor(0xFFFFBD49);
      internetStatusIcon.setImageResource(R.drawable.wfsdk_ic_failed);
      bottomConnectedText.setText(R.string.wfsdk_network_disconnect);
      bottomConnectedText.setTextColor(0xFFFFBD49);
      ImageView failedIcon = new ImageView(this);
      failedIcon.setImageResource(R.drawable.network_res_fail);
      ((RelativeLayout) bottomConnectedStatusIcon.getParent()).addView(failedIcon);

      allChecksPassed = false;
      // A failed internet step ends the run here. No later step is scheduled, so the remaining
      // rows never appear and the flow goes straight to the finish animation.
      showFinishAnimation();
    }
  }

  public final void applyWifiEncryptedResult(boolean result) {
    wifiEncryptedLoadingIcon.clearAnimation();
    wifiEncryptedLoadingIcon.setVisibility(View.INVISIBLE);
    TextView title = wifiEncryptedLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));
    // The value is NetworkUtils.isCurrentApOpen() from message 2; true marks the row as passed.
    if (result) {
      wifiEncryptedStatusIcon.setImageResource(R.drawable.wfsdk_finish);
      title.setTextColor(WHITE_COLOR);
    } else {
      title.setTextColor(0xFFFFBD49);
      wifiEncryptedStatusIcon.setImageResource(R.drawable.wfsdk_ic_failed);
      allChecksPassed = false;
    }

    // Each row already shown shifts down another 40 dp as the next step begins.
    animateMoveDown(internetLayout);
    animateMoveDown(wifiEncryptedLayout);
    messageHandler.sendEmptyMessageDelayed(4, 500);
  }

  public final void applyDnsResult(boolean result) {
    dnsLoadingIcon.clearAnimation();
    dnsLoadingIcon.setVisibility(View.INVISIBLE);
    TextView title = dnsLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));
    if (result) {
      dnsStatusIcon.setImageResource(R.drawable.wfsdk_finish);
      title.setTextColor(WHITE_COLOR);
    } else {
      title.setTextColor(0xFFFFBD49);
      dnsStatusIcon.setImageResource(R.drawable.wfsdk_ic_failed);
      allChecksPassed = false;
    }
    animateMoveDown(internetLayout);
    animateMoveDown(wifiEncryptedLayout);
    animateMoveDown(dnsLayout);
    messageHandler.sendEmptyMessageDelayed(6, 500);
  }

  public final void applySslResult(boolean result) {
    sslLoadingIcon.clearAnimation();
    sslLoadingIcon.setVisibility(View.INVISIBLE);
    TextView title = sslLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));
    if (result) {
      sslStatusIcon.setImageResource(R.drawable.wfsdk_finish);
      title.setTextColor(WHITE_COLOR);
    } else {
      title.setTextColor(0xFFFFBD49);
      sslStatusIcon.setImageResource(R.drawable.wfsdk_ic_failed);
      allChecksPassed = false;
    }
    // The oldest row fades out while it moves; applyArpResult fades the encryption row the same
    // way.
    fadeOutView(internetLayout);
    animateMoveDown(internetLayout);
    animateMoveDown(wifiEncryptedLayout);
    animateMoveDown(dnsLayout);
    animateMoveDown(sslLayout);
    messageHandler.sendEmptyMessageDelayed(8, 500);
  }

  public final void applyArpResult(boolean result) {
    arpLoadingIcon.clearAnimation();
    arpLoadingIcon.setVisibility(View.INVISIBLE);

    bottomSecurityLoadingIcon.clearAnimation();
    bottomSecurityLoadingIcon.setVisibility(View.INVISIBLE);
    TextView title = arpLayout.findViewWithTag(getString(R.string.wfsdk_network_tag_text));

    if (result) {
      arpStatusIcon.setImageResource(R.drawable.wfsdk_finish);
      title.setTextColor(WHITE_COLOR);
    } else {
      title.setTextColor(0xFFFFBD49);
      arpStatusIcon.setImageResource(R.drawable.wfsdk_ic_failed);
      allChecksPassed = false;
    }

    bottomSecurityStatusIcon.setAlpha(1.0f);
    bottomSecurityText.setAlpha(1.0f);
    // Shows "safe" only when the AP is encrypted, no earlier check failed, and the ARP check
    // passed.
    if (NetworkUtils.isCurrentApOpen() && allChecksPassed && result) {
      bottomSecurityText.setText(R.string.wfsdk_network_security_res_safe);
    } else {
      bottomSecurityText.setText(R.string.wfsdk_network_security_res_unsafe);
      bottomSecurityText.setTextColor(0xFFFFBD49);

      // Marks the bottom security icon as failed whenever the summary text is not "safe".
      ImageView failedIcon = new ImageView(this);
      failedIcon.setImageResource(R.drawable.network_res_fail);
      ((RelativeLayout) bottomSecurityStatusIcon.getParent()).addView(failedIcon);
    }

    fadeOutView(wifiEncryptedLayout);

    animateMoveDown(wifiEncryptedLayout);
    animateMoveDown(dnsLayout);
    animateMoveDown(sslLayout);
    animateMoveDown(arpLayout);
    messageHandler.sendEmptyMessageDelayed(10, 500);
    // Message 10 follows 500 ms later; the right connector appears now, between the security and
    // speed icons.
    showRightCircleAnimation();
  }

  @SuppressLint({"ObjectAnimatorBinding"})
  public final void animateMoveDown(Object view) {
    float translationY = ((View) view).getTranslationY();
    ObjectAnimator.ofFloat(view, "translationY",
        translationY, translationY + DeviceSettings.dpToPx(this, 40.0f)).setDuration(800).start();
  }

  public final void fadeInView(View view) {
    animateAlpha(view, true, 0);
  }

  public final void fadeInWithDelay(View view, int delayed) {
    animateAlpha(view, true, delayed);
  }

  public final void fadeOutView(View view) {
    animateAlpha(view, false, 0);
  }

  /**
   * Despite the name, this starts AnimationHelper.rotate with 900 on the loading icon. The apply
   * methods stop it with clearAnimation and hide the icon.
   */
  public final void fadeInSlowly(View view) {
    AnimationHelper.rotate(view, 900);
  }

  /**
   * Runs a 500 ms alpha change between 0 and 1 in the chosen direction, starting after the given
   * delay in ms.
   */
  public final void animateAlpha(View view, boolean fadeIn, int delayed) {
    ObjectAnimator fadeAnimator = null;
    if (fadeIn) {
      fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(500);
    } else {
      fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f).setDuration(500);
    }
    fadeAnimator.setStartDelay(delayed);
    fadeAnimator.start();
  }

  @Override
  public void onDnsResult(boolean result) {
    // All three check callbacks wait 800 ms before their result is applied, so each loading icon
    // spins for a while.
    messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 5, result), 800);
  }

  @Override
  public void onApResult(boolean result) {
    // This result feeds the ARP row through message 9.
    messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 9, result), 800);
  }

  @Override
  public void onDhcpResult(boolean result) {
    // This result feeds the SSL row through message 7.
    messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 7, result), 800);
  }

  @Override
  public void onDisconnected() {
    // A disconnect is only logged; it does not stop or change the running steps.
    Analytics.getInstance().logException("NetworkCheck", "onWiFiDisConnected");
  }

}
