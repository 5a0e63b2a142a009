package com.melrilin.punch.wifimaster.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the Wi-Fi tool screens: sets the given layout as the content in onCreate.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * AppCompatActivity sets this layout as the content view during onCreate.
     */
    public BaseActivity(int layoutRes) {
        super(layoutRes);
    }
}
