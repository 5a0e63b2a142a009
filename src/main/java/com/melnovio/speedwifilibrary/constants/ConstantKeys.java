/*
 * Supplies fixed key, URL and broadcast action strings through static getters that take no
 * arguments and keep no state, so each call returns the same value. AccessPointManager builds its
 * broadcast Intents from the two access point action getters, and SpeedWiFi exposes getServerUrl,
 * getKeyLowerG and getKeyLowerF to apps as the server URL, client id and app key. getKeyBytesJ is
 * the only getter that returns an array type, and it returns null.
 */
package com.melnovio.speedwifilibrary.constants;

public class ConstantKeys {
    /**
     * Returns null rather than an array, so a caller must check for null before reading its length
     * or bytes.
     */
    public static byte[] getKeyBytesJ() {
        return null;
    }

    /**
     * Read by SpeedWiFi.getClientId, so changing this value changes the client id that every app
     * sees.
     */
    public static String getKeyLowerG() {
        return "";
    }

    /**
     * Read by SpeedWiFi.getAppKey; it is distinct from getKeyF, so the two must not be swapped.
     */
    public static String getKeyLowerF() {
        return "";
    }

    public static String getKeyA() {
        return "";
    }

    public static String getKeyB() {
        return "";
    }

    public static String getKeyC() {
        return "";
    }

    public static String getKeyD() {
        return "";
    }

    public static String getKeyE() {
        return "";
    }

    public static String getKeyF() {
        return "";
    }

    public static String getKeyG() {
        return "";
    }

    public static String getKeyH() {
        return "";
    }

    public static String getKeyI() {
        return "";
    }

    public static String getKeyK() {
        return "";
    }

    public static String getKeyL() {
        return "";
    }

    public static String getKeyM() {
        return "";
    }

    public static String getKeyN() {
        return "";
    }

    public static String getKeyO() {
        return "";
    }

    public static String getKeyP() {
        return "";
    }

    public static String getKeyQ() {
        return "";
    }

    public static String getKeyR() {
        return "";
    }

    public static String getKeyS() {
        return "";
    }

    public static String getKeyT() {
        return "";
    }

    public static String getKeyU() {
        return "";
    }

    public static String getKeyLowerA() {
        return "";
    }

    public static String getKeyLowerB() {
        return "";
    }

    public static String getKeyLowerC() {
        return "";
    }

    public static String getKeyLowerD() {
        return "";
    }

    public static String getKeyLowerE() {
        return "";
    }

    /**
     * Read by SpeedWiFi.getServerUrl, which returns it as is without adding a path.
     */
    public static String getServerUrl() {
        return "";
    }

    public static String getKeyLowerI() {
        return "";
    }

    /**
     * Action used by AccessPointManager.sendAccessPointUpdateBroadcast; a receiver must register
     * for this exact string to get the update Intent.
     */
    public static String getActionAccessPointUpdate() {
        return "";
    }

    /**
     * Action used by AccessPointManager.sendAccessPointBroadcast; the Intent also carries the
     * access point under the extra intent_extra_accesspoint_info.
     */
    public static String getActionAccessPoint() {
        return "";
    }

    public static String getKeyLowerL() {
        return "";
    }

    public static String getKeyLowerM() {
        return "";
    }

    public static String getKeyLowerN() {
        return "";
    }

    public static String getKeyLowerO() {
        return "";
    }

    public static String getKeyLowerP() {
        return "";
    }

    public static String getKeyLowerQ() {
        return "";
    }

    public static String getKeyLowerR() {
        return "";
    }

    public static String getKeyLowerS() {
        return "";
    }

    public static String getKeyLowerT() {
        return "";
    }

    public static String getKeyLowerU() {
        return "";
    }

    public static String getKeyLowerV() {
        return "";
    }

    public static String getKeyLowerW() {
        return "";
    }

    public static String getKeyLowerX() {
        return "";
    }

    public static String getKeyLowerY() {
        return "";
    }

    public static String getKeyLowerZ() {
        return "";
    }

    /**
     * The action getters from here through getActionUpdateRemark follow the same pattern: each
     * returns one fixed action string for an Intent.
     */
    public static String getActionAccessPointsUpdated() {
        return "";
    }

    public static String getActionFreeAccessPointFound() {
        return "";
    }

    public static String getActionFreeAccessPointLost() {
        return "";
    }

    public static String getActionFreeCountChanged() {
        return "";
    }

    public static String getActionMarkDisconnected() {
        return "";
    }

    public static String getActionNotificationHandled() {
        return "";
    }

    public static String getActionRemoveFree() {
        return "";
    }

    public static String getActionResetCache() {
        return "";
    }

    public static String getActionScanResultsEmpty() {
        return "";
    }

    public static String getActionServiceCreated() {
        return "";
    }

    public static String getActionUpdateChecked() {
        return "";
    }

    public static String getActionUpdateRemark() {
        return "";
    }

    /**
     * Returns the config URL string; like the other getters, it is a plain constant with no
     * lookup.
     */
    public static String getConfigUrl() {
        return "";
    }

    /**
     * The key-name getters from here to the end each return one fixed string and take no input.
     */
    public static String getKeyBssid() {
        return "";
    }

    public static String getKeyRemark() {
        return "";
    }

    public static String getKeySsid() {
        return "";
    }

    public static String getKeyStatus() {
        return "";
    }

    public static String getKeySuccessCount() {
        return "";
    }

    public static String getKeyUnSuccessCount() {
        return "";
    }
}
