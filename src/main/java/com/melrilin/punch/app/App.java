package com.melrilin.punch.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.melnovio.speedwifilibrary.api.InitListener;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melrilin.punch.app.manager.RewardTaskApi;
import com.melrilin.punch.app.manager.RewardTipManager;
import com.melrilin.punch.app.model.event.NetworkStatusEvent;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.stat.TtRewardVideoTracker;
import com.melrilin.punch.app.utils.ChannelUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.wifimaster.notification.SpeedFloatWindow;
import com.melrilin.punch.wifimaster.notification.WifiNotifier;
import com.melrilin.punch.wifimaster.statistics.Analytics;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * The manifest's Application: holds the process-wide instance and context that the rest of the app reads.
 */
public class App extends Application {
    /**
     * Both are set in onCreate and stay null before Application.onCreate runs, which happens after
     * ContentProviders are created.
     */
    private static App instance;
    private static Context appContext;
    /** City of the user; nothing in the app learns it, so it stays unknown (empty). */
    private static String cityName = "";

    public IWXAPI wxapi;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getCityName() {
        return cityName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: DeviceSettings reads the context in a static field initializer.
        instance = this;
        appContext = getApplicationContext();
        // Written only when absent, so the first launch's time is kept on later launches; 0 means
        // it was never set.
        if (SpUtils.get("first_active_datetime_for_retention", 0L) == 0L) {
            SpUtils.put("first_active_datetime_for_retention", System.currentTimeMillis());
        }
        // Set up before SpeedWiFi, whose InitListener answers getDimension1 with
        // ChannelConfig.currentChannel.
        ChannelConfig.init(this);
        AppInitializer.initSdks(this);
        Analytics.getInstance().context = this;
        Analytics.getInstance().appsFlyer = AppsFlyerLib.getInstance();
        // The library's events are handed on to StatManager unchanged, as (event, data).
        SpeedWiFi.initialize(this, new InitListener() {
            @Override
            public String getChannel() {
                return ChannelUtils.getChannel(App.this);
            }

            @Override
            public String getDimension1() {
                return ChannelConfig.currentChannel;
            }
        }, (event, data) -> StatManager.getInstance().reportEventWithEntry(event, data), false);
        // The receiver below sits on the application context and is not unregistered anywhere in
        // this class.
        RewardTaskApi.refresh(null, null);
        WifiNotifier.getInstance().init(this);
        SpeedFloatWindow.getInstance().init(this);
        // The home tab and the Wi-Fi list hear of each connectivity change.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The event has no fields, so subscribers have to read the connectivity state
                // themselves.
                EventBus.getDefault().post(new NetworkStatusEvent());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerActivityLifecycleCallbacks(new TtRewardVideoTracker());
        // Only start and destroy matter here; the other callbacks are empty to satisfy the
        // interface.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                RewardTipManager.getInstance().onRewardVideoActivityStart(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                RewardTipManager.getInstance().onEntranceActivityExit(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
