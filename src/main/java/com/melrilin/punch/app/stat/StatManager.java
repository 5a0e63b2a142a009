/*
 * Fans each analytics call out to the three wrappers UmengStat, ShushuoStat and EmbedStat, through
 * a lazily created singleton. initSdks starts all three. The report methods build or pass on a
 * parameter map and call each wrapper in turn. Most entry points return early unless
 * PrivacyManager reports that the user agreed; initSdks and reportSimpleEvent do not check it.
 */
package com.melrilin.punch.app.stat;

import android.app.Activity;
import android.content.Context;

import com.melrilin.punch.app.App;
import com.melrilin.punch.app.manager.PrivacyManager;

import java.util.HashMap;
import java.util.Map;

public class StatManager {
    public static StatManager sInstance;

    /**
     * The unsynchronized null check is followed by createInstance, which is synchronized and
     * checks again, so concurrent first calls construct only one instance.
     */
    public static StatManager getInstance() {
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }

    public synchronized static void createInstance() {
        if (sInstance == null) {
            sInstance = new StatManager();
        }
    }

    /**
     * The order is Umeng, then Shushuo, then Embed. Umeng and Shushuo catch their own init
     * exceptions, so a failure in either still lets the next wrapper start.
     */
    public void initSdks() {
        UmengStat.initUmeng(App.getInstance().getApplicationContext());
        ShushuoStat.init(App.getInstance().getApplicationContext());
        EmbedStat.init(App.getInstance().getApplicationContext());
    }

    /**
     * 界面停止（退出）
     */
    public void onPagePause(Activity activity) {
        if (!PrivacyManager.getInstance(App.getInstance()).isAgreed()) {
            return;
        }
        UmengStat.onPause(activity);
    }

    /**
     * 界面开始（进入）
     */
    public void onPageResume(Activity activity) {
        if (!PrivacyManager.getInstance(App.getInstance()).isAgreed()) {
            return;
        }
        UmengStat.onResume(activity);
    }

    public void reportEventWithPairs(String eventName, String... params) {
        if (!PrivacyManager.getInstance(App.getInstance()).isAgreed()) {
            return;
        }
        // Fewer than two values cannot form a key/value pair, so nothing is sent.
        if (params == null || params.length < 2) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Values are read as alternating key and value, and an odd trailing value is ignored. For
        // example, ("a","1","b") gives {a=1}. A repeated key keeps its last value.
        for (int i = 0; i < params.length / 2; i++) {
            map.put(params[i * 2], params[i * 2 + 1]);
        }

        reportEventWithParams(eventName, map);
    }

    public void reportSimpleEvent(String eventName) {
        // Makes the same three calls as reportEvent but skips the privacy check. EmbedStat
        // receives a null map.
        try {
            UmengStat.reportEvent(App.getInstance().getApplicationContext(), eventName);
            ShushuoStat.trackEvent(App.getInstance().getApplicationContext(), eventName);
            EmbedStat.reportCustomEvent(App.getInstance().getApplicationContext(), eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportEventWithParams(String eventName, Map<String, String> param) {
        if (!PrivacyManager.getInstance(App.getInstance()).isAgreed()) {
            return;
        }
        // All three calls share one try, so an exception in one wrapper skips the ones after it.
        // UmengStat drops null or empty maps, so a parameterless event reaches only ShushuoStat
        // and EmbedStat from here.
        try {
            UmengStat.reportEventMap(App.getInstance().getApplicationContext(), eventName, param);
            ShushuoStat.trackEventWithParams(App.getInstance().getApplicationContext(), eventName, param);
            EmbedStat.reportCustomEvent(App.getInstance().getApplicationContext(), eventName, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportEvent(String eventName) {
        if (!PrivacyManager.getInstance(App.getInstance()).isAgreed()) {
            return;
        }
        try {
            UmengStat.reportEvent(App.getInstance().getApplicationContext(), eventName);
            ShushuoStat.trackEvent(App.getInstance().getApplicationContext(), eventName);
            EmbedStat.reportCustomEvent(App.getInstance().getApplicationContext(), eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportEventWithEntry(String eventName, String eventCategory) {
        // eventCategory becomes the entry value. The category slot is passed as null, and
        // reportEntryPoint never reads it.
        reportEntryPoint(eventName, null, eventCategory);
    }

    public void reportEntryPoint(String page, String category, String entry) {
        if (!PrivacyManager.getInstance(App.getInstance()).isAgreed()) {
            return;
        }
        Map<String, String> defined = new HashMap<>();
        defined.put("entry_point", entry);

        // Umeng receives entry as a label, while the other two receive it as the entry_point
        // parameter. There is no try here, so exceptions reach the caller.
        UmengStat.reportEventLabel(App.getInstance().getApplicationContext(), page, entry);
        ShushuoStat.trackEventWithParams(App.getInstance().getApplicationContext(), page, defined);
        EmbedStat.reportCustomEvent(App.getInstance().getApplicationContext(), page, defined);
    }

    /**
     * Unlike the other reporters this is static, and only Umeng receives the event. du is passed
     * on as UmengStat's durationMilliSeconds argument.
     */
    public static void reportEventValue(Context context, String eventId, Map<String, String> map, int du) {
        if (!PrivacyManager.getInstance(App.getInstance()).isAgreed()) {
            return;
        }
        UmengStat.reportEventValue(context, eventId, map, du);
    }
}
