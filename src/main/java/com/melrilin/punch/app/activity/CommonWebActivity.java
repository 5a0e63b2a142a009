package com.melrilin.punch.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melrilin.punch.app.utils.HostSetting;
import com.wifi.easy.v.R;

/**
 * A web page under a title bar.
 */
public class CommonWebActivity extends _BaseActivity {
    /**
     * Read back with getStringExtra; a missing title leaves the title bar empty.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    /** Which entry opened the page. */
    public static final String EXTRA_FROM = "from";

    /**
     * from goes in as an int, so a reader must use getIntExtra, unlike ChargeGameActivity's String
     * extra under the same key.
     */
    public static void start(Activity activity, String title, String url, int from) {
        activity.startActivity(new Intent(activity, CommonWebActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FROM, from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The URL passes through HostSetting.resolve before it is loaded.
        webView.loadUrl(HostSetting.resolve(getIntent().getStringExtra(EXTRA_URL)));
    }
}
