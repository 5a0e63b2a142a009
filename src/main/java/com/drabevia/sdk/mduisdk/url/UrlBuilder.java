/*
 * Assembles the request and page URLs the SDK uses, switching each between production addresses
 * and test ones when AdDispatcher.isTest is set. Page URLs read cid, cuid, token and configured
 * base URLs from SpStore, append device identifiers from DeviceInfo, and attach a sign computed
 * over the query block from buildCidParams. buildSignSuffix is the shared tail for the news, yyz
 * and CPA pages, while getWeChatUrl and getAppIsMyUrl compute their own signs. Endpoint getters
 * only return strings; reportYyzShow alone sends a request, through HttpClient. Nothing is cached,
 * so every call rereads storage and the clock.
 */
package com.drabevia.sdk.mduisdk.url;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.drabevia.sdk.mduisdk.ToastUtil;
import com.drabevia.sdk.mduisdk.DeviceInfo;
import com.drabevia.sdk.mduisdk.UrlEncrypt;
import com.drabevia.sdk.mduisdk.HttpClient;
import com.drabevia.sdk.mduisdk.SignUtil;
import com.drabevia.sdk.mduisdk.CpaLogger;
import com.drabevia.sdk.mduisdk.SpStore;
import com.drabevia.sdk.mduisdk.AdDispatcher;
import com.drabevia.sdk.mduisdk.HttpCallback;
import com.drabevia.sdk.mduisdk.ApiConstant;
import com.drabevia.sdk.mduisdk.ApiHost;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlBuilder {
    public static boolean enabled = false;

    /**
     * Starts from the stored base URL, or from a built-in default picked by isTest when none is
     * stored. It then appends the cid parameter block, a sign, the SDK version and the OAID.
     */
    public static String getWeChatUrl(Activity activity) {
        String urlStr = SpStore.getInstance(activity).getString(ApiConstant.KEY_WECHAT_URL);
        if (TextUtils.isEmpty(urlStr)) {
            if (AdDispatcher.isTest) {
                urlStr = "http://test.minih5.adserver.example/#/?api_host=http://testad.adserver.example/api/&";
            } else {
                urlStr = "http://minih5.adserver.example/#/?api_host=http://ad.adserver.example/api/&";
            }
        }

        // Each value is reread from SpStore on every call, so a changed login or sign key takes
        // effect on the next URL built.
        String cid = SpStore.getInstance(activity).getString(ApiConstant.KEY_CID);
        String cuid = SpStore.getInstance(activity).getString(ApiConstant.KEY_CUID);
        String signkey = SpStore.getInstance(activity).getString(ApiConstant.KEY_SIGN_KEY);
        String plain = buildCidParams(activity, cid, cuid);
        // The sign covers the block with the stored sign key appended, but the key itself is never
        // placed in the URL. The block carries the current time, so each call signs a different
        // input.
        String sign = SignUtil.sign(plain + signkey);
        String oaid = DeviceInfo.getOaid(activity);
        StringBuilder url = new StringBuilder(urlStr);
        url.append("&" + plain + "&" + "sign=" + sign);
        url.append("&sdkversion=" + AdDispatcher.sdkVersion);
        url.append("&oaid=" + oaid);
        // What gets logged is the UrlEncrypt.encrypt form of the URL, while the caller receives
        // the unencrypted string.
        CpaLogger.e("UrlConstant", "WeChat:" + UrlEncrypt.encrypt(url.toString()));
        return url.toString();
    }

    public static String getNewsUrl(Context context) {
        String url = SpStore.getInstance(context).getString(ApiConstant.KEY_NEWS_URL);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(context, "看看赚任务未配置");
        }
        // The news page URL is the configured base followed by the signed tail from
        // buildSignSuffix.
        String urlStr = url + buildSignSuffix(context);
        CpaLogger.e("UrlConstant", "News:" + UrlEncrypt.encrypt(urlStr));
        return urlStr;
    }

    /**
     * Produces the plain query block that both signing schemes cover. An empty cid or cuid only
     * shows a toast, and the block is still built with the same fixed key order: cid, cuid,
     * deviceid, osversion, phonemodel, time, cimei, vimie. No value is URL-encoded here.
     */
    public static String buildCidParams(Context context, String cid, String cuid) {
        if (TextUtils.isEmpty(cid)) {
            ToastUtil.show(context, "cid为空，请检查初始化参数");
        }
        if (TextUtils.isEmpty(cuid)) {
            ToastUtil.show(context, "用户id为空，请先登录");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("cid=").append(cid);
        sb.append("&cuid=").append(cuid);
        sb.append("&deviceid=").append(DeviceInfo.getImei(context));
        sb.append("&osversion=").append(Build.VERSION.RELEASE);
        // Spaces are stripped from the model name, so a MODEL of "ABC 12" becomes "ABC12".
        sb.append("&phonemodel=").append(Build.MODEL.replaceAll(" ", ""));
        // Milliseconds since the epoch, so the block, and any sign over it, differs between calls
        // made at different moments.
        sb.append("&time=").append(System.currentTimeMillis());
        sb.append("&cimei=").append(SpStore.getInstance(context).getString(ApiConstant.KEY_CIMEI));
        sb.append("&vimie=").append(DeviceInfo.getVimie(context));
        return sb.toString();
    }

    /**
     * In test mode the path is joined to ApiHost.host over http; otherwise the address comes from
     * ApiConstant. getAppInitUrl, getMonitorUrl and getAddRecordUrl follow the same pattern.
     */
    public static String getMdicUrl() {
        String url;
        if (AdDispatcher.isTest) {
            url = "http://" + ApiHost.host + "/api/ads/mdic";
        } else {
            url = ApiConstant.getMdicUrl();
        }
        return url;
    }

    public static String getAppInitUrl() {
        String url;
        if (AdDispatcher.isTest) {
            url = "http://" + ApiHost.host + "/api/ads/appinit";
        } else {
            url = ApiConstant.getAppInitUrl();
        }
        return url;
    }

    public static String getMonitorUrl() {
        String url;
        if (AdDispatcher.isTest) {
            url = "http://" + ApiHost.host + "/api/ads/monitor";
        } else {
            url = ApiConstant.getMonitorUrl();
        }
        return url;
    }

    public static String getAddRecordUrl() {
        String url;
        if (AdDispatcher.isTest) {
            url = "http://" + ApiHost.host + "/api/ads/addrecord";
        } else {
            url = ApiConstant.getAddRecordUrl();
        }
        return url;
    }

    /**
     * Here and in the later getters, the production address is a literal that is replaced only
     * when isTest is set.
     */
    public static String getAppInstallListUrl() {
        String url = "http://ad.adserver.example/api/ads/appinstalllist";
        if (AdDispatcher.isTest) {
            url = "http://" + ApiHost.host + "/api/ads/appinstalllist";
        }
        return url;
    }


    public static String getOutsideAwardUrl(Context context) {
        String url = "http://ad.adserver.example/api/cps/outsideaward";
        if (AdDispatcher.isTest) {
            url = "http://" + ApiHost.host + "/api/cps/outsideaward";
        }
        return url;
    }

    /**
     * 获取外链CPA任务的判断任务是否完成的地址
     */
    public static String getOutsideTaskOkUrl(Context context) {
        String url = "http://ad.adserver.example/api/cps/outsidetaskok";
        if (AdDispatcher.isTest) {
            url = "http://" + ApiHost.host + "/api/cps/outsidetaskok";
        }
        return url;
    }

    /**
     * Builds the app-link check URL. Device details go into a JSON extra, which is joined with the
     * link id, time, from, package name, cid and cuid into one query. That query is passed through
     * UrlEncrypt.encrypt and URL-encoded to become the sign value, so the returned URL itself
     * carries only token, sign and isDataSdk.
     */
    public static String getAppIsMyUrl(Context context, String id, String from, String sdkname) {
        Log.e("SdkLog", "from222；" + from);
        SpStore spStore = SpStore.getInstance(context);
        JSONObject extra = new JSONObject();
        // A JSONException only prints a stack trace. Keys put before the failure stay in extra,
        // and the URL is still built.
        try {
            extra.put("bright", "" + DeviceInfo.getBrightness(context));//屏幕亮度
            extra.put("connectionType", DeviceInfo.getConnectionType(context));
            extra.put("operatorType", DeviceInfo.getOperatorType(context));
            extra.put("screenWidth", DeviceInfo.getScreenWidth(context));
            extra.put("screenHeight", DeviceInfo.getScreenHeight(context));
            extra.put("density", DeviceInfo.getDensity(context));

            extra.put("userAgent", DeviceInfo.getUserAgent(context));
            extra.put("vendor", DeviceInfo.getVendor());
            extra.put("model", Build.MODEL);
            extra.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String cuid = SpStore.getInstance(context).getString(ApiConstant.KEY_CUID);
        StringBuilder sb = new StringBuilder();
        sb.append("applinkid=").append(id);
        sb.append("&time=").append(System.currentTimeMillis());
        sb.append("&extra=").append(extra.toString());
        sb.append("&from=").append(from);
        sb.append("&package=").append(sdkname);
        sb.append("&cid=").append(spStore.getString(ApiConstant.KEY_CID));
        sb.append("&cuid=").append(cuid);

        String sign = sb.toString(); //不含参数sign
        sign = UrlEncrypt.encrypt(sign);
        // URL-encoding keeps any reserved characters in the encrypt output, such as '&' or '=',
        // inside the single sign value.
        sign = URLEncoder.encode(sign);
        String token = SpStore.getInstance(context).getString("token");
        String url = "https://ad.adserver.example/api/ads/appismy?token=";
        // Both the production and test addresses here use https, unlike the http test hosts in
        // most other getters.
        if (AdDispatcher.isTest) {
            url = "https://testad.adserver.example/api/ads/appismy?token=";
        }
        String signUrl = url + token + "&sign=" + sign;
        // Added after the sign is computed, so this flag lies outside the signed text.
        signUrl += "&isDataSdk=1";//对接数据sdk字段

        return signUrl;
    }

    /**
     * Appends each map entry as key=value in the map's own iteration order, without encoding. For
     * example, a map holding only type=click gives
     * ...dd?product=sdk&sdkversion=<version>&type=click. Values pass through
     * StringBuilder.append(Object), so a null value appears as the text null.
     */
    public static String buildDdUrl(Map<String, Object> map) {
        String domain = "http://ad.adserver.example/api/dd?";
        if (AdDispatcher.isTest) {
            domain = "http://testad.adserver.example/api/dd?";
        }
        StringBuilder url = new StringBuilder(domain);
        url.append("product=sdk");
        url.append("&sdkversion=" + AdDispatcher.sdkVersion);
        for (String key : map.keySet()) {
            url.append("&" + key + "=");
            url.append(map.get(key));
        }
        return url.toString();
    }

    /**
     * Sends a GET reporting that a page was shown, with page_type set to adName. Both callbacks
     * only log, so the outcome is never reported back to the caller.
     */
    public static void reportYyzShow(Context context, String adName) {
        String domain = "http://ad.adserver.example/api/dd/index?";
        if (AdDispatcher.isTest) {
            domain = "http://testad.adserver.example/api/dd/index?";
        }
        StringBuilder url = new StringBuilder(domain);
        url.append("product=sdk");
        url.append("&type=yyz.display");
        url.append("&cid=" + SpStore.getInstance(context).getString(ApiConstant.KEY_CID));
        url.append("&cuid=" + SpStore.getInstance(context).getString(ApiConstant.KEY_CUID));
        url.append("&imei=" + DeviceInfo.getImei(context));
        url.append("&oaid=" + DeviceInfo.getOaid(context));

        url.append("&sdkversion=" + AdDispatcher.sdkVersion);
        url.append("&page_type=" + adName);
        Log.e("SdkLog", "url.toString() :" + url.toString());
        HttpClient.get(url.toString(), new HttpCallback() {
            @Override
            public void onFailure(String msg) {
                Log.e("SdkLog", "getYyzShowUpload onFailure:" + msg);
            }

            @Override
            public void onSuccess(String data) {
                Log.e("SdkLog", "getYyzShowUpload onSuccess:" + data);
            }
        });
    }

    /**
     * The configured yyz base URL followed by the shared signed tail; getCpaUrl below does the
     * same with the CPA base URL.
     */
    public static String getYyzUrl(Context context) {
        String urlStr = SpStore.getInstance(context).getString(ApiConstant.KEY_YYZ_URL);
        String url = urlStr + buildSignSuffix(context);
        CpaLogger.e("UrlConstant", "getYyzUrl:" + UrlEncrypt.encrypt(url));
        return url;
    }


    public static String getCpaUrl(Activity activity) {
        String urlStr = SpStore.getInstance(activity).getString(ApiConstant.KEY_CPA_URL);
        String url = urlStr + buildSignSuffix(activity);
        CpaLogger.e("UrlConstant", "Cpa:" + UrlEncrypt.encrypt(url));
        return url;
    }

    /**
     * Builds the signed tail shared by the page URLs. The sign is the URL-encoded
     * UrlEncrypt.encrypt form of the buildCidParams block, followed in the clear by token, cid,
     * cuid, IMEI, OAID, SDK version and the X5 flag. Fields such as time and phonemodel appear in
     * this tail only inside the sign, and because the block reads the clock, two calls produce
     * different signs.
     */
    public static String buildSignSuffix(Context context) {
        String cid = SpStore.getInstance(context).getString(ApiConstant.KEY_CID);
        String cuid = SpStore.getInstance(context).getString(ApiConstant.KEY_CUID);
        String plain = buildCidParams(context, cid, cuid);
        String sign = UrlEncrypt.encrypt(plain);
        sign = URLEncoder.encode(sign);
        String token = SpStore.getInstance(context).getString("token");
        StringBuilder sb = new StringBuilder();
        sb.append("&sign=").append(sign);
        sb.append("&token=").append(token);
        sb.append("&cid=").append(cid);
        sb.append("&cuid=").append(cuid);
        sb.append("&imei=" + DeviceInfo.getImei(context));
        sb.append("&oaid=" + DeviceInfo.getOaid(context));
        sb.append("&sdkversion=" + AdDispatcher.sdkVersion);
        // The boolean is sent as 1 or 0, not as true or false.
        sb.append("&isX5Success=" + (AdDispatcher.isX5Success ? 1 : 0));
        return sb.toString();
    }


    /**
     * This address, the CPA monitor address and the crash address each end with a trailing slash,
     * which the caller receives as part of the string.
     */
    public static String getTb618OrderOkUrl() {
        String requestUrl = "http://ad.adserver.example/api/tb618/orderok/";

        if (AdDispatcher.isTest) {
            //测试地址
            requestUrl = "http://testad.adserver.example/api/tb618/orderok/";
        }
        return requestUrl;
    }

    public static String getCpaMonitorUrl() {
        String requestUrl = "http://ad.adserver.example/api/cpa/monitor/";
        if (AdDispatcher.isTest) {
            //测试地址
            requestUrl = "http://testad.adserver.example/api/cpa/monitor/";
        }
        return requestUrl;
    }

    public static String getUserH5AdMonitorUrl() {
        String requestUrl = "http://ad.adserver.example/api/cps/userH5AdMonitor";
        if (AdDispatcher.isTest) {
            //测试地址
            requestUrl = "http://testad.adserver.example/api/cps/userH5AdMonitor";
        }
        return requestUrl;
    }

    public static String getCrashUrl() {
        String url = "http://ad.adserver.example/api/dd/crash/";
        if (AdDispatcher.isTest) {
            //测试地址
            url = "http://testad.adserver.example/api/dd/crash/";
        }
        return url;
    }

    /**
     * The test address is built from ApiHost.host over http, while production is a fixed https
     * address.
     */
    public static String getWxShareUrl() {
        String url = "https://ad.adserver.example/api/wxs/share";
        if (AdDispatcher.isTest) {
            //测试地址
            url = "http://" + ApiHost.host + "/api/wxs/share";
        }
        return url;
    }
}
