package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melrilin.punch.app.activity.AboutActivity;
import com.melrilin.punch.app.osne.InstallJunkDialog;
import com.melrilin.punch.app.osne.UninstallJunkDialog;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.wifimaster.activity.BoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The install and uninstall dialogs, shown on a screen of the app as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {
    private static double gigabytes(TextView view) {
        // Strips the unit, so 0.45G parses as 0.45.
        return Double.parseDouble(view.getText().toString().replace("G", ""));
    }

    @Test
    public void uninstallDialogShowsTheSizesWaitsBeforeCancelAndCleanOpensTheCleaner() {
        // Robolectric gives each test fresh app state, so the stored counters start at 0 and one
        // show makes them 1.
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UninstallJunkDialog dialog = UninstallJunkDialog.newInstance("Notes");
        dialog.show(host.getSupportFragmentManager(), "uninstall");
        // Runs the queued main-thread work so the dialog is created and its views are filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes", dialog.uninstallTv.getText().toString());
        double own = gigabytes(dialog.uninstallSizeTv);
        double other = gigabytes(dialog.otherUninstallSizeTv);
        assertTrue(own >= 0 && own <= 1 && other >= 1 && other <= 3);
        // The small tolerance allows for rounding in the shown figures.
        assertEquals(own + other, Double.parseDouble(dialog.cleanSize), 0.011);
        assertEquals("立即清理(" + dialog.cleanSize + "G)", dialog.cleanBtn.getText().toString());
        assertEquals(dialog.cleanSize, SpUtils.getString("clean_size", ""));
        assertEquals(1, SpUtils.getInt("uninstall_time", 0));
        assertFalse("not cancellable at first", dialog.isCancelable());
        // Advances the main looper's clock by 4 s. The test only requires that cancelling is
        // allowed by then, not the exact delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(dialog.isCancelable());

        dialog.cleanBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes the intent it returns, so the next call checks
        // that nothing else was started.
        assertEquals(BoostActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull("the cleaner opens once", shadowOf(host).getNextStartedActivity());
        assertTrue(host.isFinishing());
    }

    @Test
    public void installDialogNamesTheAppCountsInstallsAndCleanOpensTheCleaner() {
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        InstallJunkDialog dialog = InstallJunkDialog.newInstance("Notes");
        dialog.show(host.getSupportFragmentManager(), "install");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您已成功安装【Notes】", dialog.uninstallTv.getText().toString());
        assertEquals(1, SpUtils.getInt("install_time", 0));
        assertEquals("installs are not uninstalls", 0, SpUtils.getInt("uninstall_time", 0));

        dialog.cleanBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent cleaner = shadowOf(host).getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), cleaner.getComponent().getClassName());
        assertTrue("it says it came from the dialog", cleaner.getBooleanExtra("extra_dialog_type", false));
        assertNull("the cleaner opens once", shadowOf(host).getNextStartedActivity());
        assertTrue(host.isFinishing());
    }
}
