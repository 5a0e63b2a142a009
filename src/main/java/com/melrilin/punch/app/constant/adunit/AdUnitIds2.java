/*
 * Hands out ad unit and app id strings, most of them gated on the static isAdDisabled check so
 * that a disabled state yields an empty string. The class holds no fields, and every gated call
 * consults LoginStateHelper afresh, so a change in login state shows up on the next call. Several
 * getters delegate to others, and the gate sits in the wrapper, the target, or both. Some getters
 * return their literal unconditionally, so callers that must respect the disabled state need to
 * pick a gated one.
 */
package com.melrilin.punch.app.constant.adunit;

import com.melrilin.punch.app.manager.LoginStateHelper;

public class AdUnitIds2 {
    /**
     * Static pass-through that each gated getter calls every time rather than caching the result.
     */
    public static boolean isAdDisabled() {
        return LoginStateHelper.isAdDisabled();
    }

    public String getGuardedUnitIdJ() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_01";
    }

    public String getGuardedBannerUnitIdK() {
        return isAdDisabled() ? "" : getBannerUnitId();
    }

    /**
     * Not gated itself, but getSplashUnitId is, so it still returns an empty string when ads are
     * disabled.
     */
    public String getSplashAliasUnitIdL() {
        return getSplashUnitId();
    }

    public String getGuardedUnitIdM() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_02";
    }

    public String getGuardedBannerUnitIdN() {
        return isAdDisabled() ? "" : getBannerUnitId();
    }

    /**
     * Shared by getGuardedAliasIdb, getGuardedAliasIdd, getAliasIdg and getGuardedAliasIdh0, so
     * changing this literal moves all four.
     */
    public String getRewardUnitId() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_03";
    }

    /**
     * Target of the L, U, g0, h and u splash getters; in the gated ones the outer check repeats
     * this one.
     */
    public String getSplashUnitId() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_04";
    }

    public String getGuardedUnitIdR() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_05";
    }

    public String getBlankUnitId4() {
        return isAdDisabled() ? "" : "";
    }

    public String getBlankUnitId5() {
        return isAdDisabled() ? "" : "";
    }

    public String getGuardedSplashUnitIdU() {
        return isAdDisabled() ? "" : getSplashUnitId();
    }

    /**
     * Returns the same literal as getGuardedUnitIde0, but the two are written separately, so
     * editing one leaves the other unchanged.
     */
    public String getGuardedUnitIdV() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_06";
    }

    public String getGuardedUnitIdX() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_07";
    }

    public String getGuardedUnitIda() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_08";
    }

    public String getGuardedAliasIdb() {
        return isAdDisabled() ? "" : getRewardUnitId();
    }

    /**
     * Here the wrapper's check is the only gate, since getInterstitialUnitId returns its literal
     * regardless of the disabled state.
     */
    public String getGuardedAliasIdc() {
        return isAdDisabled() ? "" : getInterstitialUnitId();
    }

    public String getGuardedAliasIdd() {
        return isAdDisabled() ? "" : getRewardUnitId();
    }

    public String getBlankUnitIde() {
        return isAdDisabled() ? "" : "";
    }

    public String getGuardedUnitIde0() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_06";
    }

    public String getBlankUnitIdf() {
        return isAdDisabled() ? "" : "";
    }

    /**
     * Same literal as getGuardedUnitIdi; also reached through getVideoFallbackUnitId.
     */
    public String getVideoUnitId() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_10";
    }

    public String getAliasIdg() {
        return getRewardUnitId();
    }

    public String getGuardedAliasIdg0() {
        return isAdDisabled() ? "" : getSplashUnitId();
    }

    public String getGuardedAliasIdh() {
        return isAdDisabled() ? "" : getSplashUnitId();
    }

    public String getGuardedAliasIdh0() {
        return isAdDisabled() ? "" : getRewardUnitId();
    }

    public String getGuardedUnitIdi() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_10";
    }

    public String getGuardedUnitIdj() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_11";
    }

    public String getGuardedUnitIdk() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_12";
    }

    public String getGuardedUnitIdl() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_13";
    }

    public String getGuardedUnitIdm() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_14";
    }

    /**
     * The express, interstitial and icon getters skip the gate and return their literal even when
     * ads are disabled.
     */
    public String getExpressUnitId() {
        return "YOUR_AD_UNIT_ID_15";
    }

    public String getExpressVideoUnitId() {
        return "YOUR_AD_UNIT_ID_15";
    }

    public String getInterstitialUnitId() {
        return "YOUR_AD_UNIT_ID_16";
    }

    public String getGuardedUnitIdq() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_17";
    }

    public String getIconUnitId() {
        return "YOUR_AD_UNIT_ID_18";
    }

    /**
     * Shares its literal with getInterstitialUnitId.
     */
    public String getIconBackupUnitId() {
        return "YOUR_AD_UNIT_ID_16";
    }

    public String getGuardedUnitIdt() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_19";
    }

    public String getGuardedSplashUnitIdu() {
        return isAdDisabled() ? "" : getSplashUnitId();
    }

    public String getGuardedInterstitialUnitIdv() {
        return isAdDisabled() ? "" : getInterstitialUnitId();
    }

    /**
     * Ungated alias, yet empty when ads are disabled because getBannerUnitId is gated;
     * getGuardedBannerUnitIdK and N wrap the same target.
     */
    public String getBannerFallbackUnitId() {
        return getBannerUnitId();
    }

    public String getBannerUnitId() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_20";
    }

    public String getVideoFallbackUnitId() {
        return getVideoUnitId();
    }

    public String getGuardedUnitIdx() {
        return isAdDisabled() ? "" : "YOUR_AD_UNIT_ID_21";
    }

    public String getBlankUnitIdy() {
        return isAdDisabled() ? "" : "";
    }

    /**
     * getDefaultAppId is ungated, so this wrapper's check is what blanks the result, while
     * getDefaultAppIdAlias passes the literal through.
     */
    public String getGuardedDefaultAppIdz() {
        return isAdDisabled() ? "" : getDefaultAppId();
    }

    public String getDefaultAppId() {
        return "YOUR_AD_UNIT_ID_22";
    }

    public String getDefaultAppIdAlias() {
        return getDefaultAppId();
    }

    /**
     * Ungated; both alias getters below return it unchanged, while getNativeUnitId gates it.
     */
    public String getFallbackAppId() {
        return "YOUR_AD_UNIT_ID_09";
    }

    public String getFallbackAppIdAlias() {
        return getFallbackAppId();
    }

    public String getFallbackAppIdAlias2() {
        return getFallbackAppId();
    }

    /**
     * The feed, draw and splash backup literals are returned whatever the disabled state.
     */
    public String getFeedUnitId() {
        return "YOUR_AD_UNIT_ID_23";
    }

    public String getDrawUnitId() {
        return "YOUR_AD_UNIT_ID_24";
    }

    public String getSplashBackupUnitId() {
        return "YOUR_AD_UNIT_ID_25";
    }

    public String getEmptyUnitId() {
        return "";
    }

    public String getEmptyBackupUnitId() {
        return "";
    }

    public String getBlankUnitId1() {
        return isAdDisabled() ? "" : "";
    }

    public String getBlankUnitId2() {
        return isAdDisabled() ? "" : "";
    }

    public String getBlankUnitId3() {
        return isAdDisabled() ? "" : "";
    }

    /**
     * Gates the fallback app id rather than a literal of its own.
     */
    public String getNativeUnitId() {
        return isAdDisabled() ? "" : getFallbackAppId();
    }

    /**
     * When ads are enabled the state is checked twice, once here and once in getNativeUnitId; when
     * disabled this returns before the inner call.
     */
    public String getNativeUnitIdGuarded() {
        return isAdDisabled() ? "" : getNativeUnitId();
    }
}
