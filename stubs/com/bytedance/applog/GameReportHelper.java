package com.bytedance.applog;

/** Stand-in for AppLog's game events (the analytics SDK is not served): recorded like other events. */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        AppLog.onEventV3("register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        // Drops name, id, num, channel and currency, which the real helper reports.
        AppLog.onEventV3("purchase " + type + " " + success + " " + amount);
    }
}
