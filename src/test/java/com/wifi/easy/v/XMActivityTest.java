package com.wifi.easy.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melrilin.punch.app.activity.MainActivity;
import com.melrilin.punch.app.model.rest.obj.StoredUser;
import com.melrilin.punch.app.model.rest.obj.UserCoins;
import com.melrilin.punch.app.osne.XMActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class XMActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsItsPageFromTheDomainServiceAndAnswersTheBridge() throws Exception {
        StoredUser user = new StoredUser();
        user.id = "u9";
        // The stored user's id is sent as consumerId in the page URL.
        UserCoins.setStoredUser(user);
        // the home tab's second act image opens the page
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartUpTest.run(2);
        main.findViewById(R.id.act_1_image).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XMActivity.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent, the same way the system would start it.
        XMActivity xm = Robolectric.buildActivity(XMActivity.class, open).setup().get();
        WebView web = xm.findViewById(R.id.web_view);
        StartUpTest.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.url() + "/activity/index?appKey=YOUR_XM_APP_KEY&placeId=YOUR_XM_PLACE_ID_2&consumerId=u9&apiVersion=100&appVersion=1.0.5"));

        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // Called by reflection, because the shadow returns the bridge as a plain Object. params is
        // itself a JSON string, and its requestId must come back in the callback.
        bridge.getClass().getMethod("showInterface", String.class).invoke(bridge,
                "{\"method\":\"showAd\",\"params\":\"{\\\"pid\\\":\\\"xm_unit\\\",\\\"requestId\\\":\\\"r7\\\"}\",\"callback\":\"onAd\"}");
        StartUpTest.run(2);
        // The callback is checked only after the ad page is closed.
        StartUpTest.adPage().closeButton.performClick();
        String callback = shadowOf(web).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:onAd({") && callback.contains("\"requestId\":\"r7\""));

        xm.finish();
        // Finishing leaves result code 2.
        assertEquals(2, shadowOf(xm).getResultCode());
    }
}
