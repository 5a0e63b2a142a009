package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.osne.LockScreenActivity;
import com.melrilin.punch.app.service.LockScreenService;
import com.melrilin.punch.app.utils.SpUtils;
import com.walkfun.cloudmatch.CloudMatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The gate waits 3600 s after install, allows 1 show a day, and needs 600 s between shows.
        CloudMatch.get().setCloudConfig("lock_screen_config",
                "{\"start_delay_seconds\":3600,\"max_daily_count\":1,\"min_interval_seconds\":600}");
        // With this setting cleared, the lock screen uses its clock layout and not the news one.
        CloudMatch.get().setCloudConfig("screen_on_with_btq", null);
    }

    private void installedAt(long time) throws Exception {
        // The start delay is measured from firstInstallTime, so 0 puts the install far in the
        // past.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = time;
    }

    @Test
    public void gateWaitsAfterInstallKeepsTheDailyCapAndTheInterval() throws Exception {
        installedAt(System.currentTimeMillis());
        assertFalse("within the delay after install", LockScreenActivity.shouldShowChip());
        installedAt(0);
        assertTrue(LockScreenActivity.shouldShowChip());
        LockScreenActivity.recordShowTime();
        assertFalse("within the interval", LockScreenActivity.shouldShowChip());
        // The last show time is reset so the interval no longer blocks and only the daily cap is
        // tested.
        SpUtils.putLong("unlock_chip_pop_last_time", 0L);
        LockScreenActivity.incrementDailyCount();
        assertFalse("at the daily cap", LockScreenActivity.shouldShowChip());
        CloudMatch.get().setCloudConfig("lock_screen_config", null);
        SpUtils.putInt("unlock_chip_pop_daily_count", 0);
        // Without the config it never shows, even with the count back at zero.
        assertFalse("not configured", LockScreenActivity.shouldShowChip());
    }

    @Test
    public void aLaunchTodayShortensTheInterval() throws Exception {
        CloudMatch.get().setCloudConfig("lock_screen_config", "{\"start_delay_seconds\":0,\"max_daily_count\":5,"
                + "\"min_interval_seconds\":600,\"launched_today_interval_seconds\":60}");
        installedAt(0);
        // The last show was 120 s ago: past the 60 s launch interval but inside the normal 600.
        SpUtils.putLong("unlock_chip_pop_last_time", System.currentTimeMillis() - 120 * 1000);
        assertFalse("two minutes after the last show, not launched today", LockScreenActivity.shouldShowChip());
        // Launching MainActivity marks the app as launched today, which switches to the 60 s
        // interval.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(LockScreenActivity.shouldShowChip());
    }

    @Test
    public void screenOnShowsTheLockScreenAndASwipePastHalfClosesIt() throws Exception {
        installedAt(0);
        // The service registers for screen-on when it is created.
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
        // Starting the lock screen counts toward the daily cap.
        assertEquals(1, LockScreenActivity.getDailyCount());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        assertTrue(((TextView) lock.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // One pixel short of the threshold must spring back; the threshold itself closes.
        lock.settleForeground(lock.swipeThreshold - 1);
        StartUpTest.run(1);
        assertFalse("short of half the width it springs back", lock.isFinishing());
        lock.settleForeground(lock.swipeThreshold);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Drawing drives the swipe animation frames. The loop stops early once the ad page is
        // started, and gives up after about one second.
        for (int i = 0; i < 10 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            lock.getWindow().getDecorView().draw(canvas);
        }
        assertFalse("the interstitial shows first", lock.isFinishing());
        StartUpTest.adPage().closeButton.performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theNewsVariantWhenTheRemoteSettingAsks() {
        CloudMatch.get().setCloudConfig("screen_on_with_btq", "yes");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.news_fragment).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.time).getVisibility());
    }
}
