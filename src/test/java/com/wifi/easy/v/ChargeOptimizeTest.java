package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.manager.LoginStateHelper;
import com.melrilin.punch.app.osne.ChargeOptimizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargeOptimizeTest {
    /**
     * Registers a package with the shadow package manager. Its flags decide whether the screen
     * treats it as a user app.
     */
    private static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsTheUserAppsRemovesOneEvery401To700MsThenShowsTheDoneLayout() {
        install("com.example.one", 0);
        install("com.example.two", 0);
        // System apps and updated system apps must be left out, which leaves the two user apps.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        // Robolectric moves its clock for each frame it draws. setup()'s frames put the list's
        // attach, where the first tick starts, between these two times, and without the item
        // animator no removal's frames run the clock into the next tick.
        long beforeSetup = SystemClock.uptimeMillis();
        ChargeOptimizeActivity activity = Robolectric.buildActivity(ChargeOptimizeActivity.class).setup().get();
        long afterSetup = SystemClock.uptimeMillis();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("user apps only, not this one", 2, list.getAdapter().getItemCount());
        list.setItemAnimator(null);
        // The first tick starts no earlier than beforeSetup, and a removal needs at least 401 ms.
        // Idling to beforeSetup + 400 must therefore leave both items. E.g. before 100 and after
        // 150 idles 350 ms, to 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(beforeSetup + 400 - afterSetup));
        assertEquals(2, list.getAdapter().getItemCount());
        // Idles to afterSetup + 700, the latest the first removal can come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterSetup + 700 - SystemClock.uptimeMillis()));
        assertEquals(1, list.getAdapter().getItemCount());
        // Three seconds cover the second removal and the switch to the done layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doneLayout).getVisibility());
        // Showing the interstitial uses it up, so it no longer reports ready.
        assertFalse("the interstitial was shown", LoginStateHelper.isInterstitialReady(AdUnitIds.instance.interstitialUnit()));
        // Closes the ad page that the done step opened.
        StartUpTest.adPage().closeButton.performClick();
        activity.finish();
    }

    @Test
    public void backShowsTheInterstitialFirst() {
        ChargeOptimizeActivity activity = Robolectric.buildActivity(ChargeOptimizeActivity.class).setup().get();
        String unit = AdUnitIds.instance.interstitialUnit();
        assertTrue(LoginStateHelper.isInterstitialReady(unit));
        activity.findViewById(R.id.btnBack).performClick();
        assertFalse("the interstitial was shown", LoginStateHelper.isInterstitialReady(unit));
        // Back only shows the ad. The activity finishes when the ad page closes.
        assertFalse("it waits for the ad to close", activity.isFinishing());
        StartUpTest.adPage().closeButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
