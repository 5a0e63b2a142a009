package com.melrilin.punch.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.wifi.easy.v.R;

/**
 * The charge game page, opened from the home tab's banner.
 */
public class ChargeGameActivity extends _BaseActivity {
    /**
     * The caller passes this extra as a String, while CommonWebActivity puts an int under the same
     * "from" key.
     */
    public static final String EXTRA_FROM = "from";

    /**
     * Starts on top of the caller, which stays in the back stack.
     */
    public static void start(Activity activity, String from) {
        activity.startActivity(new Intent(activity, ChargeGameActivity.class).putExtra(EXTRA_FROM, from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.charge_game_title);
    }
}
