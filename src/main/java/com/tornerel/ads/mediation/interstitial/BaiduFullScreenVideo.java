/*
 * Adapts the Baidu full-screen video ad to the BaseInterstitial contract. The constructor
 * initializes the Baidu SDK with the app id from the line item's server extras. Only when given an
 * Activity does it build the FullScreenVideoAd, with a listener that forwards each SDK callback to
 * the interstitial listener. Loading is reported as finished once the video download succeeds.
 * Both a skip and a full playback are reported as video completion.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.rewardvideo.FullScreenVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.mediation.helper.BaiduHelper;

public class BaiduFullScreenVideo extends BaseInterstitial {
    public FullScreenVideoAd mVideoAd;
    /**
     * Set only after the Activity check passes, so it is true exactly when mVideoAd has been
     * created; loadAd uses it to choose between loading and reporting an invalid request.
     */
    public boolean mIsActivityContext;
    public Context mContext;

    public BaiduFullScreenVideo(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);

        // SDK init runs before the context check, so it happens even when this adapter ends up
        // unable to load.
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        if (!(context instanceof Activity)) {
            LogUtil.e(TAG, "Must Use Activity Context.");
            // Returning here leaves mVideoAd null and mIsActivityContext false, so isReady returns
            // false and loadAd reports failure instead of touching the ad.
            return;
        }
        mContext = context;
        mIsActivityContext = true;
        mVideoAd = new FullScreenVideoAd(context, BaiduHelper.getAdPlaceId(lineItem.getServerExtras()),
                new FullScreenVideoAd.FullScreenVideoAdListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.d(TAG, "onAdShow");
                        getInterstitialAdListener().onAdShown();
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.d(TAG, "onAdClick");
                        getInterstitialAdListener().onAdClicked();
                    }

                    @Override
                    public void onAdClose(float playScale) {
                        LogUtil.d(TAG, "onAdClose" + ": " + playScale);
                        getInterstitialAdListener().onAdClosed();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        LogUtil.d(TAG, "onAdFailed" + ": " + reason);
                        // The SDK's reason text is appended to an internal error so the mediation
                        // layer sees why loading failed.
                        getInterstitialAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(reason));
                    }

                    @Override
                    public void playCompletion() {
                        LogUtil.d(TAG, "playCompletion");
                        getInterstitialAdListener().onVideoCompleted();
                    }

                    @Override
                    public void onAdSkip(float playScale) {
                        LogUtil.d(TAG, "onAdSkip" + ": " + playScale);
                        // A skip is reported the same way as playCompletion; playScale is only
                        // logged.
                        getInterstitialAdListener().onVideoCompleted();
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                        LogUtil.d(TAG, "onVideoDownloadSuccess");
                        // Loaded is signalled only after the video file has downloaded, so the ad
                        // can play as soon as the mediation layer is told it loaded.
                        getInterstitialAdListener().onAdLoaded();
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                        LogUtil.d(TAG, "onVideoDownloadFailed");
                        getInterstitialAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onVideoDownloadFailed"));
                    }
                });
    }

    @Override
    public Object getNetworkAd() {
        return mVideoAd;
    }

    @Override
    public boolean isReady() {

        // The null check covers the non-Activity case, where the constructor returned before
        // creating the ad.
        return mVideoAd!= null && mVideoAd.isReady();
    }

    @Override
    public void loadAd() {
        if (mIsActivityContext) {
            mVideoAd.load();
        } else {
            getInterstitialAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context is Not Activity"));
        }
    }

    @Override
    public void show(Context context) {
        // The context argument is not used; the SDK ad was bound to the Activity given at
        // construction.
        mVideoAd.show();
    }

    @Override
    public void destroy() {
    }
}
