package com.melrilin.punch.app.activity;

/**
 * The settings screen, where Bugly may show its upgrade prompt.
 */
public class SettingActivity extends _BaseActivity {
}
