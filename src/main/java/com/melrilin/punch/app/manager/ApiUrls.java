package com.melrilin.punch.app.manager;

/**
 * Endpoint URLs for the app server, grouped by service path (app_login, invitation, mission,
 * withdraw). Every getter returns a fixed absolute URL on the same host, so moving hosts means
 * editing each string here.
 */
public class ApiUrls {

    /**
     * Account endpoints (bind, user_info, get_user_data, cancel, register, report, save_user_data)
     * all sit under app_login/api/v1.
     */
    public static String getBindUrl() {
        return "https://api.app-server.example/app_login/api/v1/bind";
    }

    public static String getInvitationRecordsUrl() {
        return "https://api.app-server.example/invitation/api/v1/get_invitation_records";
    }

    public static String getUserInfoUrl() {
        return "https://api.app-server.example/app_login/api/v1/user_info";
    }

    public static String getUserDataUrl() {
        return "https://api.app-server.example/app_login/api/v1/get_user_data";
    }

    /**
     * Mission endpoints (get_today_coins, multiply, submit) share the mission/api/v1 prefix.
     */
    public static String getTodayCoinsUrl() {
        return "https://api.app-server.example/mission/api/v1/get_today_coins";
    }

    public static String getCancelUrl() {
        return "https://api.app-server.example/app_login/api/v1/cancel";
    }

    public static String getMultiplyUrl() {
        return "https://api.app-server.example/mission/api/v1/multiply";
    }

    /**
     * Withdraw endpoints share the withdraw/api/v1 prefix.
     */
    public static String getWithdrawInfoUrl() {
        return "https://api.app-server.example/withdraw/api/v1/get_info";
    }

    public static String getRegisterUrl() {
        return "https://api.app-server.example/app_login/api/v1/register";
    }

    public static String getReportUrl() {
        return "https://api.app-server.example/app_login/api/v1/report";
    }

    public static String getWxpayWithdrawUrl() {
        return "https://api.app-server.example/withdraw/api/v1/request_wxpay_withdraw";
    }

    public static String getSaveUserDataUrl() {
        return "https://api.app-server.example/app_login/api/v1/save_user_data";
    }

    public static String getSubmitUrl() {
        return "https://api.app-server.example/mission/api/v1/submit";
    }
}
