package com.melnovio.speedwifilibrary.api;

/**
 * The steps of a connection that SpeedWiFi.connectToNetwork started; calls may come off the UI thread.
 */
public interface ConnectionListener {
    /**
     * totalSteps is CONNECT_STEPS (4); onConnecting then reports steps 1 to 4.
     */
    void onConnectStart(String ssid, int totalSteps);

    void onConnecting(String ssid, int currentStep);

    void onAuthenticating(String ssid);

    void onObtainingIp(String ssid);

    void onCheckingNetwork(String ssid);

    void onConnectResult(String ssid, boolean connected);

    void onConnectFailed(String ssid, SPEED_WIFI_CONNECT_ERROR error);
}
