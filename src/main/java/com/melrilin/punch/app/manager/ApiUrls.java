/*
 * Supplies the fixed endpoint addresses for the app's network requests. Each static getter builds
 * its address anew on every call from a hard-coded literal, so the class holds no state and needs
 * no call order.
 */
package com.melrilin.punch.app.manager;

import com.melrilin.punch.app.utils.HostSetting;

/**
 * Endpoint URLs for the app server, grouped by service path (app_login, invitation, mission,
 * withdraw). Every getter returns an absolute URL on the same host, passed through HostSetting,
 * so the one setting can point them all at another server.
 */
public class ApiUrls {

    /**
     * Every getter here follows one pattern: a literal on one host, laid out as service path, then
     * api/v1, then action. A new endpoint should go through HostSetting.resolve the same way,
     * because a bare literal would skip that step.
     */
    public static String getBindUrl() {
        return HostSetting.resolve("https://api.app-server.example/app_login/api/v1/bind");
    }

    public static String getInvitationRecordsUrl() {
        return HostSetting.resolve("https://api.app-server.example/invitation/api/v1/get_invitation_records");
    }

    public static String getUserInfoUrl() {
        return HostSetting.resolve("https://api.app-server.example/app_login/api/v1/user_info");
    }

    public static String getUserDataUrl() {
        return HostSetting.resolve("https://api.app-server.example/app_login/api/v1/get_user_data");
    }

    public static String getTodayCoinsUrl() {
        return HostSetting.resolve("https://api.app-server.example/mission/api/v1/get_today_coins");
    }

    public static String getCancelUrl() {
        return HostSetting.resolve("https://api.app-server.example/app_login/api/v1/cancel");
    }

    /**
     * Multiply, submit and get_today_coins all live under the mission path. They differ only in
     * the final action segment.
     */
    public static String getMultiplyUrl() {
        return HostSetting.resolve("https://api.app-server.example/mission/api/v1/multiply");
    }

    public static String getWithdrawInfoUrl() {
        return HostSetting.resolve("https://api.app-server.example/withdraw/api/v1/get_info");
    }

    public static String getRegisterUrl() {
        return HostSetting.resolve("https://api.app-server.example/app_login/api/v1/register");
    }

    public static String getReportUrl() {
        return HostSetting.resolve("https://api.app-server.example/app_login/api/v1/report");
    }

    /**
     * The withdraw request shares the withdraw path with getWithdrawInfoUrl, and the two differ
     * only in the last segment.
     */
    public static String getWxpayWithdrawUrl() {
        return HostSetting.resolve("https://api.app-server.example/withdraw/api/v1/request_wxpay_withdraw");
    }

    public static String getSaveUserDataUrl() {
        return HostSetting.resolve("https://api.app-server.example/app_login/api/v1/save_user_data");
    }

    public static String getSubmitUrl() {
        return HostSetting.resolve("https://api.app-server.example/mission/api/v1/submit");
    }
}
