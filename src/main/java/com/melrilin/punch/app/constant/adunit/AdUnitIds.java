package com.melrilin.punch.app.constant.adunit;

/**
 * The ad unit ids of the app's ad places, for the ad unit tag of the current channel.
 */
public class AdUnitIds {
    public static final AdUnitIds instance = new AdUnitIds();
    /** The tag load() chose; every channel of the table uses the "default" units. */
    public static String tag = "default";

    /**
     * Only records the tag. No getter reads it, so each getter returns the same id whatever tag is
     * set.
     */
    public static void load(String adUnitTag) {
        tag = adUnitTag;
    }

    /**
     * Each id is a fixed string; changing one changes the unit every caller of that getter
     * requests.
     */
    public String fullScreenUnit() {
        return "YOUR_AD_UNIT_ID_03";
    }

    public String interstitialUnit() {
        return "YOUR_AD_UNIT_ID_04";
    }

    public String nativeCardUnit() {
        return "YOUR_AD_UNIT_ID_05";
    }

    public String getGridAdUnit() {
        return "YOUR_AD_UNIT_ID_06";
    }

    public String getListAdUnit() {
        return "YOUR_AD_UNIT_ID_07";
    }

    public String getSwitchAdUnit() {
        return "YOUR_AD_UNIT_ID_08";
    }

    public String getAwardDialogInterstitialUnit() {
        return "YOUR_AD_UNIT_ID_09";
    }

    public String getAwardDialogNativeUnit() {
        return "YOUR_AD_UNIT_ID_10";
    }

    public String getChargeCoinVideoUnit() {
        return "YOUR_AD_UNIT_ID_11";
    }

    public String getDoubleCoinVideoUnit() {
        return "YOUR_AD_UNIT_ID_12";
    }

    public String getFloatCoinVideoUnit() {
        return "YOUR_AD_UNIT_ID_13";
    }

    public String getHomeNativeUnit() {
        return "YOUR_AD_UNIT_ID_14";
    }

    public String getRedPacketNativeUnit() {
        return "YOUR_AD_UNIT_ID_15";
    }

    public String getWifiListAdUnit() {
        return "YOUR_AD_UNIT_ID_16";
    }

    public String signInVideoUnit() {
        return "YOUR_AD_UNIT_ID_17";
    }

    public String getLockScreenInterstitialId() {
        return "YOUR_AD_UNIT_ID_18";
    }

    public String getLockScreenNativeId() {
        return "YOUR_AD_UNIT_ID_19";
    }

    public String uninstallAdUnitId() {
        return "YOUR_AD_UNIT_ID_20";
    }

    public String installAdUnitId() {
        return "YOUR_AD_UNIT_ID_21";
    }
}
