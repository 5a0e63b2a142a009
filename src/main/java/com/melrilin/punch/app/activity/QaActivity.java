package com.melrilin.punch.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.wifi.easy.v.R;

/**
 * Frequently asked questions.
 */
public class QaActivity extends _BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the shared simple page layout; the content is a fixed string resource.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_faq);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.faq_empty);
    }
}
