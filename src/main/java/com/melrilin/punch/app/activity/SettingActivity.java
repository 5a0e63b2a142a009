package com.melrilin.punch.app.activity;

import android.os.Bundle;

import com.melrilin.punch.wifimaster.fragment.SettingFragment;

/**
 * The settings screen, where Bugly may show its upgrade prompt: hosts the settings tab's fragment.
 */
public class SettingActivity extends _BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the one already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SettingFragment())
                    .commit();
        }
    }
}
