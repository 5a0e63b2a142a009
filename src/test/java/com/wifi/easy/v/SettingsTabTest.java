package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrilin.punch.app.activity.AboutActivity;
import com.melrilin.punch.app.activity.CommonWebActivity;
import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.activity.QaActivity;
import com.melrilin.punch.app.activity.SettingActivity;
import com.melrilin.punch.app.activity.UserInfoActivity;
import com.melrilin.punch.app.model.rest.obj.StoredUser;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    private LocalServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Beta state is static and outlives a test. It is cleared so each test starts with no
        // upgrade and no checks counted.
        Beta.upgradeInfo = null;
        Beta.upgradeChecks = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new MainActivity and switches to the fifth tab. Idling runs the posted work before
     * anything is asserted.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_btn_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the next started intent, or null when the row starts nothing. Each call takes that
     * intent, so one call is needed per row.
     */
    private Intent click(int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        open();
        assertEquals(QaActivity.class.getName(), click(R.id.ll_faq).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(R.id.ll_about).getComponent().getClassName());
        assertEquals(UserInfoActivity.class.getName(), click(R.id.ll_safe).getComponent().getClassName());

        // The feedback row opens the web page itself, so the intent is built into a real activity
        // to check its title and URL.
        Intent feedback = click(R.id.ll_feedback_1);
        assertEquals(CommonWebActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("联系反馈", feedback.getStringExtra(CommonWebActivity.EXTRA_TITLE));
        assertEquals(9, feedback.getIntExtra(CommonWebActivity.EXTRA_FROM, 0));
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, feedback).setup().get();
        assertEquals("联系反馈", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("the page goes to the local server", server.url() + "/product/YOUR_PRODUCT_ID",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The privacy row also uses CommonWebActivity, but it loads a bundled asset.
        Intent privacy = click(R.id.ll_privacy);
        CommonWebActivity policy = Robolectric.buildActivity(CommonWebActivity.class, privacy).setup().get();
        assertEquals("the app's own page, not the server's", "file:///android_asset/privacy_policy.html",
                shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("用户协议", click(R.id.ll_user_agreement).getStringExtra(CommonWebActivity.EXTRA_TITLE));
        assertNull("logout has no action", click(R.id.ll_logout));
    }

    @Test
    public void checkUpdateWithoutAndWithAnUpgrade() {
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.new_version_redpoint).getVisibility());
        click(R.id.ll_check_update);
        assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());
        // Without an upgrade the tap shows the toast and never asks Beta to check.
        assertEquals(0, Beta.upgradeChecks);

        Beta.upgradeInfo = new UpgradeInfo();
        Beta.upgradeInfo.versionCode = 10006;
        // A new activity is needed so the red dot reads the upgrade info set just above.
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_version_redpoint).getVisibility());
        click(R.id.ll_check_update);
        // With an upgrade waiting, the same tap counts one check.
        assertEquals(1, Beta.upgradeChecks);
    }

    @Test
    public void settingActivityAboutAndUserInfoShowWhatTheAppHolds() {
        assertNotNull(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.ll_faq));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_content)).getText().toString().endsWith("版本 1.0.5"));
        // The stored user and the coin info are static; the content joins both lines with a
        // newline.
        StoredUser user = new StoredUser();
        user.id = "u3";
        UserCoins.setStoredUser(user);
        UserCoins coins = new UserCoins();
        coins.coins = 250;
        UserCoins.setInfo(coins);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("用户ID：u3\n金币余额：250", ((TextView) info.findViewById(R.id.tv_content)).getText().toString());
    }
}
