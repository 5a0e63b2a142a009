/*
 * Turns an ad link's query string into an AdInfoData and then acts on it. handleCpaUri and
 * handleMarketUri each fill the record through the three parameter readers, log it, and choose an
 * action: open the ad through AdDispatcher, start an ApkDownloader, or pass it to a
 * MarketAdHandler. buildAdInfo fills the same kind of record but takes no action. The downloader
 * and market handler built along the way are kept in public fields, so cancelDownload can later
 * stop the download started by the latest handleCpaUri call.
 */
package com.drabevia.sdk.mduisdk.model;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.drabevia.sdk.mduisdk.AdDispatcher;
import com.drabevia.sdk.mduisdk.ApkDownloader;
import com.drabevia.sdk.mduisdk.AppInstallChecker;
import com.drabevia.sdk.mduisdk.CpaLogger;
import com.drabevia.sdk.mduisdk.MarketAdHandler;
import com.drabevia.sdk.mduisdk.common.AdInfoData;

import java.net.URLDecoder;

/**
 * 分析Uri里面的信息保存至AdInfoData
 * 决定启动open还是download
 */
public class CpaUriHandler {

    /**
     * Activity handed to every dispatcher, downloader, install check and market handler this class
     * creates.
     */
    public Activity activity;

    public CpaUriHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Missing parameters become "" or 0 through the helpers, so a link without any parameters
     * still reaches the dispatch step.
     */
    public void handleCpaUri(Uri data) {
        AdInfoData adData = new AdInfoData();
        adData.setId(getStringParam(data, "id"));
        adData.setType(getStringParam(data, "type"));
        adData.setName(getStringParam(data, "name"));
        adData.setDescription(getStringParam(data, "description"));
        adData.setLogo(getStringParam(data, "logo"));
        adData.setDownloadLink(getStringParam(data, "download_link"));
        adData.setTime(getStringParam(data, "time"));
        adData.setPrice(getStringParam(data, "price"));
        adData.setPriceDeep(getStringParam(data, "price_deep"));
        adData.setExdw(getStringParam(data, "exdw"));
        adData.setExchange(getDoubleParam(data, "exchange"));
        adData.setDownloaded(getIntParam(data, "downloaded"));
        adData.setSize(getStringParam(data, "size"));
        adData.setPackageName(getStringParam(data, "package_name"));
        adData.setDuration(getIntParam(data, "duration"));
        adData.setIsUpdateInstall(getIntParam(data, "is_update_install"));

        // The guide image URL is read only when guide_img_enable is exactly 1; any other number or
        // an absent flag leaves it unset.
        int guideImgEnable = getIntParam(data, "guide_img_enable");
        if (guideImgEnable == 1) {
            adData.setGuideImgUrl(getStringParam(data, "guide_img"));
        }
        adData.setButtonName(getStringParam(data, "buttonName"));

        adData.setTypes("1".equals(getStringParam(data, "isSignType")) ? getStringParam(data, "sign_activities") : getStringParam(data, "activities"));
        adData.setUPriceAll(getDoubleParam(data, "uprice_all"));
        adData.setDownloadType(getStringParam(data, "downloadType"));
        adData.setSignPriceTotalExdw(getStringParam(data, "sign_price_total_exdw"));
        adData.setIsAutoDownload(getIntParam(data, "isAutoDownload"));
        adData.setSignPriceTotal(getDoubleParam(data, "usign_price_total"));

        adData.setFrom(getStringParam(data, "from"));
        adData.setSignDuration(getIntParam(data, "sign_duration"));
        adData.setUPrice(getDoubleParam(data, "uprice"));
        adData.setPriceAllExdw(getStringParam(data, "price_all_exdw"));
        // 最终以 activities 覆盖上面的选择
        adData.setTypes(getStringParam(data, "activities"));

        CpaLogger.log("CpaWebModel", "data:" + adData.toString());

        // Type "http" opens with mode 0 and skips the install check, whatever isSignType says.
        if ("http".equals(adData.getType())) {
            // 网页，无需下载应用
            AdDispatcher.getInstance(activity).openAd(activity, adData, 0);
        } else {
            // Any other type, including "" when type is absent, is decided by the package name. An
            // installed app opens with mode 1 when isSignType is "1" and with 0 otherwise; for
            // example, isSignType=1 with the app present gives openAd(..., 1).
            if (AppInstallChecker.isAppInstalled(activity, adData.getPackageName())) {
                // 已安装应用
                AdDispatcher.getInstance(activity).openAd(activity, adData, "1".equals(getStringParam(data, "isSignType")) ? 1 : 0);
            } else {
                // 没安装应用，启动下载
                apkDownloader = new ApkDownloader(activity);
                // A new ApkDownloader replaces any earlier one in the field, so cancelDownload can
                // reach only the latest. The boolean passes on whether isSignType is "1".
                apkDownloader.startDownload(adData, "1".equals(getStringParam(data, "isSignType")));
            }
        }
    }

    // 处理应用市场的uri
    public void handleMarketUri(Uri data) {
        // Reads the same core fields as handleCpaUri but not guide_img, buttonName or
        // isAutoDownload, and does no install check before handing off.
        AdInfoData adData = new AdInfoData();

        adData.setId(getStringParam(data, "id"));
        adData.setType(getStringParam(data, "type"));
        adData.setName(getStringParam(data, "name"));
        adData.setDescription(getStringParam(data, "description"));
        adData.setLogo(getStringParam(data, "logo"));
        adData.setDownloadLink(getStringParam(data, "download_link"));
        adData.setTime(getStringParam(data, "time"));
        adData.setPrice(getStringParam(data, "price"));
        adData.setPriceDeep(getStringParam(data, "price_deep"));
        adData.setExdw(getStringParam(data, "exdw"));
        adData.setExchange(getDoubleParam(data, "exchange"));
        adData.setDownloaded(getIntParam(data, "downloaded"));
        adData.setSize(getStringParam(data, "size"));
        adData.setPackageName(getStringParam(data, "package_name"));
        adData.setDuration(getIntParam(data, "duration"));
        adData.setIsUpdateInstall(getIntParam(data, "is_update_install"));
        adData.setFrom(getStringParam(data, "from"));
        adData.setSignDuration(getIntParam(data, "sign_duration"));
        adData.setUPrice(getDoubleParam(data, "uprice"));
        adData.setPriceAllExdw(getStringParam(data, "price_all_exdw"));
        adData.setDownloadType(getStringParam(data, "downloadType"));
        adData.setTypes("1".equals(getStringParam(data, "isSignType")) ? getStringParam(data, "sign_activities") : getStringParam(data, "activities"));
        adData.setUPriceAll(getDoubleParam(data, "uprice_all"));
        adData.setSignPriceTotal(getDoubleParam(data, "usign_price_total"));
        adData.setSignPriceTotalExdw(getStringParam(data, "sign_price_total_exdw"));
        // 最终以 activities 覆盖上面的选择
        adData.setTypes(getStringParam(data, "activities"));

        CpaLogger.log("CpaWebModel", "data:" + adData.toString());

        // Type "2" ends here with nothing handled. Every other type, including "", goes to a fresh
        // MarketAdHandler that replaces the one in marketHandler.
        if (!"2".equals(adData.getType())) {
            // 应用市场的application不必检查app是否安装，直接交给adhandler处理
            marketHandler = new MarketAdHandler(activity);
            marketHandler.handle(adData, "1".equals(getStringParam(data, "isSignType")));
        }
    }

    /**
     * Missing or empty parameters read as 0. Any other text goes to Integer.valueOf with no try
     * around it, so "3" gives 3, while "3.5" or "abc" throws NumberFormatException out to the
     * caller.
     */
    public int getIntParam(Uri data, String paramName) {
        String idStr = data.getQueryParameter(paramName);
        if (TextUtils.isEmpty(idStr))
            return 0;
        return Integer.valueOf(idStr);
    }

    /**
     * Never returns null: a missing or empty parameter, or an exception thrown before the first
     * assignment, leaves "".
     */
    public String getStringParam(Uri data, String paramName) {
        String param = "";
        try {
            param = data.getQueryParameter(paramName);
            if (TextUtils.isEmpty(param))
                return "";
            // getQueryParameter has already percent-decoded the value, so this decodes it a second
            // time and also turns '+' into a space. For example, "a%2520b" arrives here as "a%20b"
            // and leaves as "a b". If this decode throws on a malformed escape, the catch keeps
            // the once-decoded value.
            param = URLDecoder.decode(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Same rule as getIntParam: absent or empty gives 0.0, and other text goes to Double.valueOf.
     * So "2.5" gives 2.5 and "1e2" gives 100.0, while unparsable text throws NumberFormatException
     * uncaught.
     */
    public final double getDoubleParam(Uri data, String paramName) {
        String param = data.getQueryParameter(paramName);
        if (TextUtils.isEmpty(param)) {
            return 0;
        }
        return Double.valueOf(param);
    }

    /**
     * Fills the same fields as handleMarketUri and returns the record without logging, checking
     * installs or dispatching anything.
     */
    public AdInfoData buildAdInfo(Uri uri) {
        AdInfoData appDataModel = new AdInfoData();
        appDataModel.setId(getStringParam(uri, "id"));
        appDataModel.setType(getStringParam(uri, "type"));
        appDataModel.setName(getStringParam(uri, "name"));
        appDataModel.setDescription(getStringParam(uri, "description"));
        appDataModel.setLogo(getStringParam(uri, "logo"));
        appDataModel.setDownloadLink(getStringParam(uri, "download_link"));
        appDataModel.setTime(getStringParam(uri, "time"));
        appDataModel.setPrice(getStringParam(uri, "price"));
        appDataModel.setPriceDeep(getStringParam(uri, "price_deep"));
        appDataModel.setExdw(getStringParam(uri, "exdw"));
        appDataModel.setExchange(getDoubleParam(uri, "exchange"));
        appDataModel.setDownloaded(getIntParam(uri, "downloaded"));
        appDataModel.setSize(getStringParam(uri, "size"));
        appDataModel.setPackageName(getStringParam(uri, "package_name"));
        appDataModel.setDuration(getIntParam(uri, "duration"));
        appDataModel.setIsUpdateInstall(getIntParam(uri, "is_update_install"));

        appDataModel.setFrom(getStringParam(uri, "from"));
        appDataModel.setSignDuration(getIntParam(uri, "sign_duration"));
        appDataModel.setUPrice(getDoubleParam(uri, "uprice"));
        appDataModel.setPriceAllExdw(getStringParam(uri, "price_all_exdw"));
        appDataModel.setDownloadType(getStringParam(uri, "downloadType"));
        appDataModel.setTypes("1".equals(getStringParam(uri, "isSignType")) ? getStringParam(uri, "sign_activities") : getStringParam(uri, "activities"));
        appDataModel.setUPriceAll(getDoubleParam(uri, "uprice_all"));
        appDataModel.setSignPriceTotal(getDoubleParam(uri, "usign_price_total"));
        appDataModel.setSignPriceTotalExdw(getStringParam(uri, "sign_price_total_exdw"));
        // 最终以 activities 覆盖上面的选择
        appDataModel.setTypes(getStringParam(uri, "activities"));

        return appDataModel;
    }

    /**
     * Hold the latest downloader and market handler; both stay null until the matching handle
     * method creates one.
     */
    public ApkDownloader apkDownloader;
    public MarketAdHandler marketHandler;

    /**
     * Does nothing when no download has been started or when the stored downloader's isRunning
     * returns false.
     */
    public void cancelDownload() {
        if (apkDownloader != null && apkDownloader.isRunning()) {
            apkDownloader.cancel();
        }
    }
}
