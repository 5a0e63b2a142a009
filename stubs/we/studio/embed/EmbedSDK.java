package we.studio.embed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for EmbedSDK (the analytics SDK is not served): records the custom events that pass
 * its lists, as "name" or "name {map}", and sends nothing. An event on the blacklist is dropped;
 * with a whitelist set, only its events pass.
 */
public class EmbedSDK {
    private static final EmbedSDK INSTANCE = new EmbedSDK();
    public static List<String> blacklist = new ArrayList<>();
    public static List<String> whitelist = new ArrayList<>();
    public static final Map<String, String> properties = new HashMap<>();
    public static final List<String> events = new ArrayList<>();

    public static EmbedSDK getInstance() {
        return INSTANCE;
    }

    public static void setBlacklist(List<String> list) {
        blacklist = list;
    }

    public static void setWhitelist(List<String> list) {
        whitelist = list;
    }

    public static void setUserAppId(Context context, String userId) {
        properties.put("user_app_id", userId);
    }

    public static void setEventProperty(Context context, String key, String value) {
        properties.put(key, value);
    }

    public static void reportLogInSuccess(Context context, String msg) {
        events.add("login_success " + msg);
    }

    public static void reportLogInFailed(Context context, String msg, String code) {
        events.add("login_failed " + msg + " " + code);
    }

    public static void reportCustomEvent(Context context, String key, Map<String, String> params) {
        if (blacklist.contains(key) || (!whitelist.isEmpty() && !whitelist.contains(key))) {
            return;
        }
        events.add(params == null ? key : key + " " + params);
    }

    public EmbedSDK enableUmeng(boolean enable) {
        return this;
    }

    public EmbedSDK enableAppsFlyer(boolean enable) {
        return this;
    }

    public void init(Context context) {
    }
}
