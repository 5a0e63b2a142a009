/*
 * Wraps Baidu's standard InterstitialAd as a BaseInterstitial. The constructor initializes the SDK
 * from the line item's server extras and stores the context. Only for an Activity does it create
 * the ad and attach a listener that relays load, failure, click, show and dismiss events to
 * getAdListener(). loadAd and show repeat the Activity check, reporting an invalid request or
 * logging instead of touching the ad. destroy releases the SDK ad when one was created.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.mediation.helper.BaiduHelper;

public class BaiduNormalInterstitial extends BaseInterstitial {
    public InterstitialAd mInterstitialAd;
    /**
     * Kept so loadAd and show can repeat the Activity check and show can cast it; when it is not
     * an Activity, mInterstitialAd stays null.
     */
    public Context mContext;

    public BaiduNormalInterstitial(Context context, ILineItem lineItem, AdListener adListener) {
        super(context, lineItem, adListener);
        mContext = context;
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        if (!(mContext instanceof Activity)) {
            LogUtil.e(TAG, "Must Use Activity Context.");
        } else {
            mInterstitialAd = new InterstitialAd(context, BaiduHelper.getAdPlaceId(lineItem.getServerExtras()));
            mInterstitialAd.setListener(new InterstitialAdListener() {
                // 广告加载失败
                @Override
                public void onAdFailed(String reason) {
                    LogUtil.e(TAG, "onAdFailed: " + reason);
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(reason));
                }

                // 广告点击
                @Override
                public void onAdClick(InterstitialAd ad) {
                    //返回的句柄InterstitialAd用以调用相关功能，目前仅用于区分不同的广告
                    if (mInterstitialAd == ad) {
                        LogUtil.d(TAG, "onAdClick");
                        getAdListener().onAdClicked();
                    }
                }

                // 广告加载成功
                @Override
                public void onAdReady() {
                    LogUtil.d(TAG, "onAdReady");
                    getAdListener().onAdLoaded();
                }

                // 广告展示成功
                @Override
                public void onAdPresent() {
                    LogUtil.d(TAG, "onAdPresent");
                    getAdListener().onAdShown();
                }

                // 广告关闭
                @Override
                public void onAdDismissed() {
                    LogUtil.d(TAG, "onAdDismissed");
                    getAdListener().onAdClosed();
                }
            });
        }
    }

    @Override
    public void destroy() {
        // mInterstitialAd is null when construction got a non-Activity context, so there is
        // nothing to release then.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    @Override
    public Object getNetworkAd() {
        return mInterstitialAd;
    }

    @Override
    public boolean isReady() {

        // False both before loading and when no ad was created; otherwise the SDK decides
        // readiness.
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }

    @Override
    public void loadAd() {
        // This is the same test the constructor used, so mInterstitialAd is non-null in this
        // branch.
        if (mContext instanceof Activity) {
            mInterstitialAd.loadAd();
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context is Not Activity"));
        }
    }

    @Override
    public void show(Context context) {
        if (mContext instanceof Activity) {
            // The ad is shown on the Activity stored at construction; the context parameter is
            // ignored.
            mInterstitialAd.showAd((Activity) mContext);
        } else {
            LogUtil.e(TAG, "Show must use Activity context");
        }
    }
}
