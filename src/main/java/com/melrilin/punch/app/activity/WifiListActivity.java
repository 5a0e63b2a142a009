package com.melrilin.punch.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrilin.punch.app.fragment.WifiListViewFragmentMatchParent;

/**
 * The Wi-Fi list screen: hosts the list fragment.
 */
public class WifiListActivity extends _BaseActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WifiListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment, so recreation does not stack a second list over
        // the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new WifiListViewFragmentMatchParent())
                    .commit();
        }
    }
}
