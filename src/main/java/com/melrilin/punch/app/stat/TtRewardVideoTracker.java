/*
 * Reports lifecycle callbacks for the ByteDance TTRewardVideoActivity as tt_rv_act_status_* events
 * through StatManager, each carrying the shared unit and normal values. Callbacks for every other
 * activity are ignored. Start records a timestamp, and stop uses it to add a rounded-down
 * duration. The instance must be registered as the Application's lifecycle callbacks to receive
 * anything. unitName and normalFlag are static and read at each callback, so they must be set
 * before the video opens to appear on its events.
 */
package com.melrilin.punch.app.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melrilin.punch.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TtRewardVideoTracker implements Application.ActivityLifecycleCallbacks {
    //全局参数，激励视频广告ID
    public static String unitName = "";
    /**
     * Sent as yes or no on every event. Like unitName, it is shared process-wide by all instances.
     */
    public static boolean normalFlag = true;
    /**
     * Compares the full class name, so a subclass of that activity does not match.
     */
    public static boolean isRewardVideoActivity(Activity activity) {
        return StringUtils.equals(
                activity.getClass().getName(),
                "com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity");
    }

    /**
     * This is an instance field, so start and stop are paired per tracker instance. It stays 0
     * until the first matching start.
     */
    public long lastStartTime = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Exceptions are printed and swallowed, so they do not propagate into lifecycle dispatch.
        try {
            if (isRewardVideoActivity(activity)) {
                Map<String, String> defined = new HashMap<>();
                defined.put("unit", unitName);
                defined.put("normal", normalFlag ? "yes" : "no");
                // Goes through the privacy check in reportEventWithParams, so nothing is sent
                // before the user agrees.
                StatManager.getInstance().reportEventWithParams("tt_rv_act_status_create", defined);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (isRewardVideoActivity(activity)) {
                Map<String, String> defined = new HashMap<>();
                defined.put("unit", unitName);
                defined.put("normal", normalFlag ? "yes" : "no");
                StatManager.getInstance().reportEventWithParams("tt_rv_act_status_destroy", defined);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            if (isRewardVideoActivity(activity)) {
                Map<String, String> defined = new HashMap<>();
                defined.put("unit", unitName);
                defined.put("normal", normalFlag ? "yes" : "no");
                StatManager.getInstance().reportEventWithParams("tt_rv_act_status_pause", defined);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            if (isRewardVideoActivity(activity)) {
                Map<String, String> defined = new HashMap<>();
                defined.put("unit", unitName);
                defined.put("normal", normalFlag ? "yes" : "no");
                StatManager.getInstance().reportEventWithParams("tt_rv_act_status_resume", defined);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            if (isRewardVideoActivity(activity)) {
                Map<String, String> defined = new HashMap<>();
                defined.put("unit", unitName);
                defined.put("normal", normalFlag ? "yes" : "no");
                StatManager.getInstance().reportEventWithParams("tt_rv_act_status_save", defined);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            if (isRewardVideoActivity(activity)) {
                // Recorded before reporting, so the stop event measures from this point.
                lastStartTime = System.currentTimeMillis();
                Map<String, String> defined = new HashMap<>();
                defined.put("unit", unitName);
                defined.put("normal", normalFlag ? "yes" : "no");
                StatManager.getInstance().reportEventWithParams("tt_rv_act_status_start", defined);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            if (isRewardVideoActivity(activity)) {
                // Whole seconds, truncated.
                long duration = (System.currentTimeMillis() - lastStartTime) / 1000;
                Map<String, String> defined = new HashMap<>();
                defined.put("unit", unitName);
                defined.put("normal", normalFlag ? "yes" : "no");
                // Only the largest unit is kept, rounded down. For example, 3725 s gives 1h, 125 s
                // gives 2min, and 45 s gives 45sec.
                if (duration >= 60 * 60) {
                    defined.put("duration", (duration / (60 * 60)) + "h");
                } else if (duration >= 60) {
                    defined.put("duration", (duration / (60)) + "min");
                } else {
                    defined.put("duration", duration + "sec");
                }

                StatManager.getInstance().reportEventWithParams("tt_rv_act_status_stop", defined);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
