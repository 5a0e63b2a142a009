package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrilin.punch.app.AppInitializer;
import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.fragment._BaseFragment;
import com.melrilin.punch.app.manager.ApiCallback;
import com.melrilin.punch.app.manager.RewardTaskApi;
import com.melrilin.punch.app.model.event.SignInEvent;
import com.melrilin.punch.app.model.rest.ApiResult;
import com.melrilin.punch.app.model.rest.DoubleResult;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.view.dialog.MessageDialog;
import com.melrilin.punch.app.view.dialog.SignAdvanceDialog;
import com.melrilin.punch.app.view.dialog.SignAdvanceRedDialog;
import com.richox.sdk.RichOX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private LocalServer server;
    private MainActivity main;
    private final List<Object> events = new ArrayList<>();

    /**
     * Collects every SignInEvent posted on the default EventBus while the test is registered.
     */
    @Subscribe
    public void onSignIn(SignInEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        AppInitializer.adInitialized = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered after setup, so any sign-in posted while the activity starts is not counted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus lives for the whole process, so a left-over test instance would
        // keep receiving events.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the button shows its word exactly once, then presses open.
     */
    private SignAdvanceRedDialog openSignIn() {
        SignAdvanceRedDialog sign = new SignAdvanceRedDialog(main);
        sign.show();
        ArrayList<View> word = new ArrayList<>();
        sign.getWindow().getDecorView().findViewsWithText(word, "签到领金豆", View.FIND_VIEWS_WITH_TEXT);
        // A missing or duplicated label fails here, before the click.
        assertEquals("the button reads its word", 1, word.size());
        sign.findViewById(R.id.btn_open).performClick();
        return sign;
    }

    @Test
    public void signInGivesCoinsOncePerDayAndCountsTheStreak() {
        openSignIn();
        StartUpTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignAdvanceDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("+100金豆", text(result, R.id.tv_coin_delta));
        // 100 coins show as 0.01 yuan, and 2500 as 0.25: 10000 coins make one yuan.
        assertEquals("（≈0.01元）", text(result, R.id.tv_cash_delta));
        assertEquals("现金豆余额：100", text(result, R.id.tv_cur_coin));
        assertEquals("余额0.01元", text(result, R.id.tv_cur_cash));
        assertEquals(1, SpUtils.getInt("sp_sign_in_continue_days", 0));
        assertEquals(1, SpUtils.getInt("sp_sign_in_less_count_every_day", 0));
        assertEquals(DateUtils.format(DateUtils.DAY_FORMAT), SpUtils.getString("sp_sign_in_date", ""));
        result.findViewById(R.id.tv_continue).performClick();
        // Gives the continue click time to post its SignInEvent.
        StartUpTest.run(1);
        assertEquals(1, events.size());

        // the backend takes one sign-in a day: the second marks the day done
        SpUtils.putInt("sp_sign_in_less_count_every_day", 0);
        // The local count was reset, so the client lets a second try through to the backend.
        SignAdvanceRedDialog again = openSignIn();
        StartUpTest.waitFor(() -> events.size() == 2);
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SpUtils.getInt("sp_sign_in_less_count_every_day", 0));
        // A second try on the same day leaves the streak at one day.
        assertEquals("the streak counts days, not tries", 1, SpUtils.getInt("sp_sign_in_continue_days", 0));
        assertTrue(!again.isShowing());
    }

    @Test
    public void cashTextForSmallAndLargeRewards() {
        assertEquals("（≈0.01元）", text(new SignAdvanceDialog(main, 100), R.id.tv_cash_delta));
        assertEquals("（≈0.25元）", text(new SignAdvanceDialog(main, 2500), R.id.tv_cash_delta));
    }

    @Test
    public void aRewardIsDoubledOnceAndTheDeviceIsRegistered() {
        // A pending RichOX start with no user: the first reward request must register the device
        // first.
        AppInitializer.richOxPending = true;
        RichOX.userId = null;
        ApiResult[] reward = {null};
        RewardTaskApi.requestReward(null, "float_red_packet", 50, 0, "悬浮红包", new ApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult data) {
                reward[0] = data;
            }
        });
        StartUpTest.waitFor(() -> reward[0] != null);
        assertEquals(50, reward[0].data.coin);
        assertNotNull("registered on its first request", UserCoins.getStoredUser());
        assertEquals("RichOX starts once a user exists", UserCoins.getStoredUser().id, RichOX.userId);

        DoubleResult[] doubled = {null};
        int[] refused = {0};
        ApiCallback<DoubleResult> callback = new ApiCallback<DoubleResult>() {
            @Override
            public void onSuccess(DoubleResult data) {
                doubled[0] = data;
            }

            @Override
            public void onError(int code, String msg) {
                refused[0] = code;
            }
        };
        // Doubling by 2 adds another 50, so the balance reaches 100.
        RewardTaskApi.requestDoubleReward(null, "float_red_packet", reward[0].data.recordId, 2, "翻倍", callback);
        StartUpTest.waitFor(() -> doubled[0] != null);
        assertEquals(50, doubled[0].result.rewardCoin);
        assertEquals(100, UserCoins.getCoinCount());
        // The same record a second time is refused with code -8, and onSuccess is not called.
        RewardTaskApi.requestDoubleReward(null, "float_red_packet", reward[0].data.recordId, 2, "翻倍", callback);
        StartUpTest.waitFor(() -> refused[0] != 0);
        assertEquals(-8, refused[0]);
    }

    @Test
    public void fragmentsShowMessagesInAMessageDialog() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof _BaseFragment) {
                ((_BaseFragment) f).showMessage("网络异常");
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog instanceof MessageDialog);
                assertEquals("网络异常", text(dialog, R.id.alert_message_content_text));
                dialog.findViewById(R.id.alert_message_done_btn).performClick();
                assertTrue(!dialog.isShowing());
                return;
            }
        }
        // Reached only when no tab on the main screen extends _BaseFragment.
        throw new AssertionError("no tab is a _BaseFragment");
    }
}
