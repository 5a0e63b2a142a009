package com.melrilin.punch.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melrilin.punch.app.model.rest.obj.StoredUser;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.wifi.easy.v.R;

/**
 * The registered user and its coin balance.
 */
public class UserInfoActivity extends _BaseActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_safe);
        // With no stored user the page shows the not-logged-in text. Otherwise it shows the id and
        // coin count, read once on create.
        StoredUser user = UserCoins.getStoredUser();
        ((TextView) findViewById(R.id.tv_content)).setText(user == null ? getString(R.string.user_not_logged_in)
                : getString(R.string.user_info, user.id, UserCoins.getCoinCount()));
    }
}
