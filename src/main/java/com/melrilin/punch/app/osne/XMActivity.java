/*
 * Hosts a full-screen WebView that first asks a remote endpoint for a domain, then loads an
 * activity page on that domain for the place id chosen by the launching intent. The page talks
 * back to Java through a JavaScript object named "android". It sends a JSON request whose method
 * field picks an action. The "showAd" action loads and shows a full-screen ad and reports each
 * step to the page by calling the request's callback function. pendingRequest and pendingParams
 * carry the latest ad request from showRewardAd to sendLogToJs. Back navigation walks the WebView
 * history before the screen closes.
 */
package com.melrilin.punch.app.osne;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.annotations.SerializedName;
import com.melrilin.punch.app.activity._BaseActivity;
import com.melrilin.punch.app.constant.adunit.ADScene;
import com.wifi.easy.v.R;

import java.util.HashMap;
import java.util.Map;

import com.mars.charge.power.rich.log.RichLog;
import com.melrilin.punch.app.manager.HttpManager;
import com.melrilin.punch.app.manager.MixFullScreenAdManager;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.AppInfo;
import com.melrilin.punch.app.utils.JsonUtils;
import com.melrilin.punch.app.utils.LogUtils;
import com.melrilin.punch.app.utils.ThreadUtils;
import com.melrilin.punch.app.utils.ToastUtils;
import com.melrilin.punch.app.utils.XMLibIds;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;

public class XMActivity extends _BaseActivity {

    @BindView(R.id.web_view)
    public WebView actWebView;

    public WebSettings webSettings;
    /**
     * Identifies the user in the page URL. It is the stored user's id, or the device id when no
     * user is stored or the stored id is null or empty.
     */
    public String consumerId;
    /**
     * Index into XMLibIds.PLACE_IDS taken from the "kEY_ACT_INDEX" extra; it stays 0 when the
     * extra or the intent is missing.
     */
    public int actIndex = 0;

    /**
     * Set by showRewardAd and read by sendLogToJs. Both stay null until the page first asks for an
     * ad, so a callback before that throws inside sendLogToJs and is swallowed.
     */
    public ApiRequest pendingRequest;
    public ApiParams pendingParams;


    @Override
    public void finish() {
        // Result code 2 with the launching intent is set on every exit, including back-press
        // exits, so the caller always gets the same result.
        setResult(2, getIntent());
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first; the screen closes only when there is no history
        // left.
        if (actWebView.canGoBack()) {
            actWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xm_activity);
        ButterKnife.bind(this);

        setupStatusBar();

        consumerId = UserCoins.getStoredUser() == null ? null : UserCoins.getStoredUser().id;
        if (TextUtils.isEmpty(consumerId)) {
            consumerId = DeviceSettings.getDeviceId();
        }

        // The bridge is added before loadActivityUrl starts the first load, so the page's script
        // can find the "android" object.
        setupWebView();
        addJsBridge();

        if (getIntent() != null) {
            actIndex = getIntent().getIntExtra("kEY_ACT_INDEX", 0);
        }

        loadActivityUrl(actIndex);
    }

    /**
     * JavascriptInterface methods run off the UI thread, so the WebView work is posted to the
     * view. If there is no history, nothing happens. Otherwise, 200 ms after going back, the
     * previous page's xmActivityRefresh function is called.
     */
    public final void goBackAndRefresh() {
        actWebView.post(new Runnable() {
            @Override
            public void run() {
                if (actWebView.canGoBack()) {
                    actWebView.goBack();

                    actWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            actWebView.loadUrl("javascript:xmActivityRefresh()");
                        }
                    }, 200);
                }
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    public final void addJsBridge() {
        actWebView.addJavascriptInterface(new JsBridge(), "android");
    }

    /**
     * Its annotated methods are callable from page script. The argument is JSON with method,
     * callback and params, where params is itself a JSON string.
     */
    public class JsBridge {

        @JavascriptInterface
        public void showInterface(String jsParamStr) {
            LogUtils.log("Api interface: " + jsParamStr);

            ApiRequest request = JsonUtils.fromJson(jsParamStr, ApiRequest.class);
            if (request == null) {
                return;
            }

            // params may be null here; only the "showAd" branch checks it, and the other branches
            // receive it as is. For example, method "showAd" with params
            // {"pid":"p1","requestId":"r1"} and callback "cb" shows an ad for p1 and later runs
            // cb(...) with requestId r1. Unknown methods are ignored.
            ApiParams params = JsonUtils.fromJson(request.params, ApiParams.class);
            switch (request.method) {
                case "setAdParams":
                    setAdParams(request, params);
                    break;
                case "showAd":
                    if (params != null) {
                        showRewardAd(request, params);
                    }
                    break;
                case "clickShareIcon":
                    onShareIcon(request, params);
                    break;
                case "mediaWithdraw":
                    onMediaWithdraw(request, params);
                    break;
                case "goBack":
                    goBackAndRefresh();
                    break;
            }

        }

    }

    public final void setupWebView() {
        actWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        webSettings = actWebView.getSettings();
        webSettings.setDomStorageEnabled(true);  //设置是否允许DOM存储的WebSettings
        webSettings.setJavaScriptEnabled(true);//启用JS
        webSettings.setUseWideViewPort(true);  //设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);  //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setSupportZoom(false);//设置可以支持缩放,设置为false,就隐藏缩放按钮
        webSettings.setBuiltInZoomControls(false);//设置是否可以与缩放
        webSettings.setDisplayZoomControls(true);//设置显示或隐藏缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);  //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js可以打开窗口
        webSettings.setLoadsImagesAutomatically(true);// 加载图片资源
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // This later call replaces LOAD_CACHE_ELSE_NETWORK above, so pages load without the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop on; ALWAYS_ALLOW lets an https page
            // load http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        actWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });

        // Only downloads ending in .apk are acted on, by ApkDownloadListener.
        actWebView.setDownloadListener(new ApkDownloadListener(this));
    }

    public final void setupStatusBar() {

        // A light status bar needs Android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // White bar with dark icons; on older versions the theme's status bar is left
            // unchanged.
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /* 设置广告 */
    public final void setAdParams(ApiRequest request, ApiParams params) {

    }

    /* 激励视频广告 */
    public final void showRewardAd(ApiRequest request, ApiParams params) {
        // Stored before the async load so that the callbacks address this request's JS callback
        // and requestId. A second showAd before the first ends replaces them.
        pendingRequest = request;
        pendingParams = params;

        final String placeId = params.placeId;
        MixFullScreenAdManager.loadMixFullScreenAd(this, placeId, new MixFullScreenAdManager.LoadCallback() {
            @Override
            public void onNotLoaded() {
                super.onNotLoaded();

                // The loading indicator is hidden even when the screen is closing. The isFinishing
                // checks then keep late callbacks from toasting, reporting or touching the
                // WebView.
                hideLoading();
                if (isFinishing()) {
                    return;
                }

                RichLog.info("XMManager", "onFail");

                Map<String, String> properties = new HashMap<>();
                properties.put("play_stat", "FAILED");
                StatManager.getInstance().reportEventWithParams("out_chip_unlock_rv_show", properties);

                ToastUtils.show("视频还未准备好, 请稍后再试");

                onAdDismissed();

                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page receives ON_AD_FAIL (11) 500 ms later, posted through
                        // ThreadUtils rather than the WebView.
                        sendLogToJs(ON_AD_FAIL);
                    }
                }, 500);
            }

            @Override
            public void onFinishedLoading() {
                super.onFinishedLoading();

                hideLoading();
                if (isFinishing()) {
                    return;
                }

                // Showing starts only after a successful load, with the same placeId and the
                // XM_ACT scene.
                MixFullScreenAdManager.showMixFullScreenAd(XMActivity.this, placeId, ADScene.XM_ACT, new MixFullScreenAdManager.ShowCallback() {
                    @Override
                    public void onClosed() {
                        super.onClosed();

                        if (isFinishing()) {
                            return;
                        }

                        RichLog.info("XMManager", "onAdClosed");

                        sendLogToJs(ON_AD_CLOSE);

                        onAdDismissed();
                    }

                    @Override
                    public void onShown() {
                        super.onShown();

                        RichLog.info("XMManager", "onAdShown");

                        Map<String, String> properties = new HashMap<>();
                        properties.put("play_stat", "SUCC");
                        StatManager.getInstance().reportEventWithParams("out_chip_unlock_rv_show", properties);

                        // On show the page receives two messages in this order: 12, then 5.
                        sendLogToJs(ON_AD_SHOW);
                        sendLogToJs(ON_AD_LOADED);
                    }

                });
            }
        });
    }

    public final void onAdDismissed() {
    }

    /* 分享 */
    public final void onShareIcon(ApiRequest request, ApiParams params) {

    }

    /* 提现 */
    public final void onMediaWithdraw(ApiRequest request, ApiParams params) {

    }

    /**
     * Numbers sent as logType in sendLogToJs; the page tells ad events apart by these values.
     */
    private static final int ON_AD_LOADED = 5;
    private static final int ON_AD_CLOSE = 6;
    private static final int ON_AD_ERROR = 7;
    private static final int ON_AD_FAIL = 11;
    private static final int ON_AD_SHOW = 12;

    /**
     * Builds JSON with requestId, osType "1", an empty ua and logType, then runs callback(json) in
     * the page. For example, callback "cb", requestId "r1" and ON_AD_CLOSE give
     * javascript:cb({...}) carrying requestId "r1" and logType 6. Any exception is dropped and
     * nothing is sent.
     */
    public final void sendLogToJs(int logType) {
        try {
            InterfaceCallbackParams params = new InterfaceCallbackParams();
            params.requestId = pendingParams.requestId;
            params.ua = "";
            params.osType = "1";
            params.logType = logType;

            String serialize = JsonUtils.toJson(params);
            actWebView.loadUrl(String.format("javascript:%s(%s)", pendingRequest.callback, serialize));
        } catch (Exception e) {
        }
    }

    /**
     * Works in two steps: a GET for the domain, then, on success, loadUrl of the activity page
     * built from it. On failure the user sees a toast, a FAILED load stat is reported, and the
     * WebView stays empty.
     */
    public final void loadActivityUrl(final int libIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("appKey", "YOUR_XM_APP_KEY");

        HttpManager.getInstance().get("https://saas.hixiaoman.com//getDomain",
                params,
                new HttpManager.Callback<String>() {
                    @Override
                    public void onFailure(Exception exception) {
                        ToastUtils.show("页面加载失败");
                        Map<String, String> properties = new HashMap<>();
                        properties.put("load_stat", "FAILED");
                        StatManager.getInstance().reportEventWithParams("out_chip_unlock_url_load", properties);
                    }

                    @Override
                    public void onSuccess(boolean suc, String res) {
                        LogUtils.log("loadXMActivity response " + res + "  " + suc);
                        // A body containing "!DOCTYPE" counts as HTML and is ignored. A body
                        // starting with "{" or "[" is parsed as JSON, and its data field holds the
                        // domain. Any other non-empty text is taken as the domain itself. For
                        // example, plain text "d" gives
                        // "d/activity/index?appKey=...&placeId=PLACE_IDS[libIndex]&consumerId=...".
                        boolean json = !TextUtils.isEmpty(res) && !res.contains("!DOCTYPE") && (res.startsWith("{") || res.startsWith("["));
                        boolean html = !TextUtils.isEmpty(res) && res.contains("!DOCTYPE");
                        ApiResponse apiResponse = null;
                        if (json) {
                            apiResponse = JsonUtils.fromJson(res, ApiResponse.class);
                        } else if (!html) {
                            apiResponse = new ApiResponse();
                            apiResponse.data = res;
                        }

                        // With no domain nothing loads, yet the index is still recorded and the
                        // load is still reported as SUCC.
                        if (apiResponse != null && !TextUtils.isEmpty(apiResponse.data)) {
                            // libIndex must be a valid index into XMLibIds.PLACE_IDS, or this
                            // callback throws ArrayIndexOutOfBoundsException.
                            String url = String.format("%s/activity/index?appKey=%s&placeId=%s&consumerId=%s&apiVersion=100&appVersion=%s",
                                    apiResponse.data,
                                    "YOUR_XM_APP_KEY",
                                    XMLibIds.PLACE_IDS[libIndex],
                                    consumerId,
                                    AppInfo.getVersionName(getApplicationContext()));

                            actWebView.loadUrl(url);
                        }

                        XMLibIds.record(2, libIndex);
                        onAdDismissed();

                        Map<String, String> properties = new HashMap<>();
                        properties.put("load_stat", "SUCC");
                        StatManager.getInstance().reportEventWithParams("out_chip_unlock_url_load", properties);
                    }
                });
    }

    public static class ApiResponse {
        @SerializedName("data")
        public String data;
    }

    /**
     * The page's bridge message. params is a JSON string parsed a second time into ApiParams, and
     * callback names the JS function that sendLogToJs calls.
     */
    public static class ApiRequest {
        @SerializedName("method")
        public String method;

        @SerializedName("params")
        public String params;

        @SerializedName("callback")
        public String callback;
    }

    public static class ApiParams {
        /**
         * The page sends the place id under the JSON key "pid".
         */
        @SerializedName("pid")
        public String placeId;

        @SerializedName("requestId")
        public String requestId;
    }

    @Keep
    public static class InterfaceCallbackParams {

        @SerializedName("requestId")
        public String requestId;
        @SerializedName("osType")
        public String osType = "1";
        @SerializedName("ua")
        public String ua;
        @SerializedName("logType")
        public int logType;

    }

    public static class ApkDownloadListener implements DownloadListener {

        /**
         * The activity's own context, so startActivity works without a new-task flag.
         */
        public final Context context;

        public ApkDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // Non-.apk downloads are ignored. An .apk URL is handed to the system as ACTION_VIEW.
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    }

}
