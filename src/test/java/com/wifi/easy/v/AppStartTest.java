package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.melrilin.punch.app.App;
import com.melrilin.punch.app.AppInitializer;
import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.stat.StatManager;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import we.studio.embed.EmbedSDK;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * This checks first that the manifest's launcher is MainActivity, so a changed launcher fails
     * here and not later in a confusing way.
     */
    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the tasks posted during startup, which is where the privacy dialog comes from.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherStartsMainActivityWithItsTabBar() {
        Context context = RuntimeEnvironment.getApplication();
        // The Application Robolectric built from the manifest must be the same object App's static
        // accessors return.
        assertSame(App.getInstance(), context);
        assertSame(context, App.getAppContext());

        Activity activity = launch();
        assertNotNull(activity.findViewById(R.id.main_view_pager));
        assertNotNull(activity.findViewById(R.id.main_tab_2));
    }

    @Test
    public void firstStartAsksForThePrivacyAgreement() {
        // Static state outlives one launch, so it is reset here. With zero listeners, the size of
        // 1 checked below counts only this test's ad setup.
        AppInitializer.adInitialized = false;
        TorneRelAdsTracker.getInstance().listeners.clear();
        launch();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("《隐私政策》和《用户协议》"));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after the decline, so only the event reported below is counted.
        MobclickAgent.events.clear();
        StatManager.getInstance().reportEvent("first_get_coin");
        assertTrue("declined: no stats", MobclickAgent.events.isEmpty());
        assertFalse("declined: no ads", AppInitializer.adInitialized);

        launch();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A new dialog object that shows means the decline was not stored as consent.
        assertTrue("asked again at the next start", again != ask && again.isShowing());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppInitializer.adInitialized);
        // After three launches there is still one listener, so the ad SDK is not set up again on
        // each start.
        assertEquals("the ad SDK is set up once", 1, TorneRelAdsTracker.getInstance().listeners.size());
        MobclickAgent.events.clear();
        AppLog.events.clear();
        EmbedSDK.events.clear();
        StatManager.getInstance().reportEvent("first_get_coin");
        assertEquals(1, MobclickAgent.events.size());
        assertEquals(1, AppLog.events.size());
        assertEquals(1, EmbedSDK.events.size());

        launch();
        // The latest dialog is unchanged, so the third launch created none.
        assertSame("no dialog once agreed", again, ShadowAlertDialog.getLatestDialog());
    }
}
