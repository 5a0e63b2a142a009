package com.melrilin.punch.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melrilin.punch.app.utils.AppInfo;
import com.wifi.easy.v.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends _BaseActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the shared simple-page layout; about_version takes the app name first and then
        // the version name.
        setContentView(R.layout.activity_simple_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_about);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.about_version,
                getString(R.string.app_name), AppInfo.getVersionName(this)));
    }
}
