package com.melrilin.punch.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.FrameLayout;

import com.melrilin.punch.app.constant.adunit.AdUnitIds2;
import com.melrilin.punch.app.manager.AdLayoutFactory;
import com.melrilin.punch.app.manager.LoginStateHelper;
import com.melrilin.punch.app.utils.ToastUtils;
import com.wifi.easy.v.R;

/**
 * The award dialog of the home tab's rewards: the coins won and a native ad; closing it shows the
 * interstitial when one is ready. With a double button set, a rewarded video (none while ads are
 * disabled), loaded as the dialog shows, earns the double listener's call.
 */
public class GlobalAwardCoinDialog extends AlertDialog {
    public interface OnCloseListener {
        void onClose();
    }

    public interface OnDoubleListener {
        void onDouble();
    }

    private final Activity activity;
    private final FrameLayout adContainer;
    private String nativeAdUnit;
    private String interstitialAdUnit;
    private OnCloseListener onCloseListener;
    private OnDoubleListener onDoubleListener;
    private String doubleVideoUnit;
    private String doubleText;

    /**
     * A button click also dismisses the dialog, so the Close button shows the interstitial and the
     * dismiss listener then calls onClose. Back or an outside tap calls onClose with no
     * interstitial.
     */
    public GlobalAwardCoinDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        adContainer = new FrameLayout(activity);
        setView(adContainer);
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.close), (dialog, which) -> {
            if (interstitialAdUnit != null) {
                LoginStateHelper.showInterstitial(activity, interstitialAdUnit, null);
            }
        });
        setOnDismissListener(dialog -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });
    }

    /**
     * Formats with the default locale.
     */
    public void setMessage(String format, Object... args) {
        setMessage(String.format(format, args));
    }

    public void setNativeAdUnit(String adUnitId) {
        nativeAdUnit = adUnitId;
    }

    public void setInterstitialAdUnit(String adUnitId) {
        interstitialAdUnit = adUnitId;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    /**
     * The text is formatted now, so setDoubleBadge must come after this call to have anything to
     * append to.
     */
    public void setDoubleButton(String videoUnit, String text, Object[] args) {
        doubleVideoUnit = videoUnit;
        doubleText = String.format(text, args);
    }

    /** The badge shows after the double button's text. */
    public void setDoubleBadge(String badge, boolean show) {
        // Without double text the badge is dropped. Each call with show true appends another copy.
        if (show && doubleText != null) {
            doubleText = doubleText + " " + badge;
        }
    }

    public void setOnDoubleListener(OnDoubleListener listener) {
        onDoubleListener = listener;
    }

    /**
     * The double button appears only if both the double text and the listener are set before this
     * call. Each call loads the native ad and preloads the video again.
     */
    public void show(Activity host) {
        if (host == null || host.isFinishing()) {
            return;
        }
        if (doubleText != null && onDoubleListener != null) {
            setButton(BUTTON_POSITIVE, doubleText, (dialog, which) -> playDouble());
            LoginStateHelper.preloadAd(host, doubleVideoUnit, null);
        }
        if (nativeAdUnit != null) {
            LoginStateHelper.loadNativeAd(host, adContainer, nativeAdUnit,
                    AdLayoutFactory.create(host, R.layout.ad_fl_layout_for_big_card_alert, nativeAdUnit), null);
        }
        show();
    }

    /**
     * Uses the constructor's activity, not the host passed to show().
     */
    private void playDouble() {
        if (AdUnitIds2.isAdDisabled()) {
            onDoubleListener.onDouble();
            return;
        }
        // A false return means no video was ready. The listener is then not called, and a new
        // preload is started for the next tap.
        if (!LoginStateHelper.showRewardVideo(activity, doubleVideoUnit, new LoginStateHelper.AdListener() {
            @Override
            public void onRewarded() {
                onDoubleListener.onDouble();
            }
        })) {
            ToastUtils.show("正在加载视频, 请稍后再试");
            LoginStateHelper.preloadAd(activity, doubleVideoUnit, null);
        }
    }
}
