/*
 * Builds a WifiConfiguration for joining a network from its SSID, password and scan capabilities
 * string. createConfig clears the five allowed-bitsets and quotes the SSID. It then either marks
 * the network open, or calls applySecurity to fill the bitsets by substring checks and
 * applyPassword to store the key. Because every helper tests with contains, one string such as
 * "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]" can set several bits in the same set. Except for isWep and
 * isWpa, the helpers expect non-null capabilities, which createConfig guarantees by sending null
 * to the open branch.
 */
package com.melnovio.speedwifilibrary.wifi;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

public class WifiConfigBuilder {

    public static WifiConfiguration createConfig(String ssid, String password, String capabilities){
        WifiConfiguration wifiConfig = new WifiConfiguration();

        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        wifiConfig.hiddenSSID = false;
        // WifiConfiguration expects a plain-text SSID to be wrapped in double quotes.
        wifiConfig.SSID = "\"" + ssid + "\"";

        // For example, "[ESS]" or "" gives an open network with key management NONE.
        // "[WPA2-PSK-CCMP][ESS]" goes to the secured path.
        if(capabilities == null || capabilities.isEmpty() || capabilities.contains("OPEN") || capabilities.contains("NONE")
                || capabilities.equals("[ESS]") || capabilities.contentEquals("[ESS][BLE]")) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        } else {
            applySecurity(wifiConfig,capabilities);
            applyPassword(wifiConfig,password,capabilities);
        }
        return wifiConfig;
    }

    public static void applySecurity(WifiConfiguration config, String capabilities){
        setAuthAlgorithms(config, capabilities);
        setGroupCiphers(config, capabilities);
        setKeyManagement(config, capabilities);
        setPairwiseCiphers(config, capabilities);
        setProtocols(config, capabilities);
        config.status = WifiConfiguration.Status.ENABLED;
    }

    public static void applyPassword(WifiConfiguration config, String password, String capabilities){
        // WEP is tested before WPA, so a string that names both is handled as WEP.
        if(capabilities.contains("WEP")){
            if(!TextUtils.isEmpty(password)){
                // A key of 10, 26 or 58 hex digits is stored raw as hex. Anything else is quoted
                // as an ASCII key. For example, "1234567890" is stored as is, while "secret"
                // becomes "\"secret\"".
                if(isValidWepKey(password)){
                    config.wepKeys[0] = password;
                } else {
                    config.wepKeys[0] = quote(password);
                }
            }
            // The transmit index is 0, matching the only key slot written above, and it is set
            // even when the password is empty.
            config.wepTxKeyIndex = 0;
        }else if(capabilities.contains("WPA")){
            if(TextUtils.isEmpty(password) ) {
                return;
            }
            // Exactly 64 hex digits is taken as a raw PSK. Any other password is a passphrase and
            // must be quoted. For example, a 12-character passphrase is quoted and a 64-digit hex
            // string is left as is.
            if(password.length() != 64 || !isHexString(password)){
                password = quote(password);
            }
            config.preSharedKey = password;
        }else if(capabilities.contains("IEEE8021X")){
            // This adds IEEE8021X to whatever setKeyManagement already set, before the password
            // check.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            if(TextUtils.isEmpty(password) ) {
                return;
            }
            password = quote(password);
            config.preSharedKey = password;
        }
    }

    public static boolean isWep(String wifiCaps) {
        if (wifiCaps == null || wifiCaps.isEmpty())
            return false;
        return wifiCaps.contains("WEP");
    }

    public static boolean isWpa(String wifiCaps) {
        if (wifiCaps == null || wifiCaps.isEmpty())
            return false;
        return wifiCaps.contains("WPA");
    }

    public static void setAuthAlgorithms(WifiConfiguration config, String capabilities) {
        if(capabilities.contains("WPA") || capabilities.contains("WPA2")){
            //Always use OPEN for WPA(2)
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        } else {
            // WEP allows both OPEN and SHARED authentication. Strings naming neither WPA, WEP nor
            // LEAP leave the set empty.
            if(capabilities.contains("WEP")){
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            }else if(capabilities.contains("LEAP")){
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.LEAP);
            }else{
                return;
            }
        }
    }

    public static void setGroupCiphers(WifiConfiguration config, String capabilities) {
        if(capabilities.contains("WPA") || capabilities.contains("WPA2")){
              // Any WPA string allows both CCMP and TKIP as group ciphers, whatever pairwise
              // cipher it names.
              config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
              config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        } else {
            if(capabilities.contains("WEP")){
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            }else{
                return;
            }
        }
    }

    /**
     * Scan capabilities name the key management with hyphens, e.g. "[WPA2-PSK-CCMP]". Without
     * "WPA", IEEE8021X is set only when named; WEP and other networks get NONE.
     */
    public static void setKeyManagement(WifiConfiguration config, String capabilities) {
        // For example, "[WPA2-PSK-CCMP]" sets only WPA_PSK and "[WPA2-EAP-CCMP]" sets only
        // WPA_EAP. "[WPA-PSK][WPA2-EAP]" reaches the last line and sets both.
        if(capabilities.contains("WPA")){
            if(capabilities.contains("PSK")) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            }
            if(!capabilities.contains("EAP")){
                return;
            }
        } else {
            config.allowedKeyManagement.set(capabilities.contains("IEEE8021X")
                    ? WifiConfiguration.KeyMgmt.IEEE8021X : WifiConfiguration.KeyMgmt.NONE);
            return;
        }
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
    }

    public static void setPairwiseCiphers(WifiConfiguration config, String capabilities) {
        // For example, "[WPA2-PSK-CCMP+TKIP]" sets CCMP and TKIP, "[WPA-PSK-TKIP]" sets only TKIP,
        // and "[WEP]" sets NONE.
        if(capabilities.contains("CCMP") || capabilities.contains("AES") || capabilities.contains("TKIP")){
            if(capabilities.contains("CCMP") || capabilities.contains("AES")){
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            }
            if(!capabilities.contains("TKIP")){
                return;
            }
        } else {
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.NONE);
            return;
        }
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
    }

    public static void setProtocols(WifiConfiguration config, String capabilities) {
        // WPA2 takes precedence. "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" contains "WPA2", so only RSN is
        // set. Strings without WPA leave the protocol set empty.
        if(capabilities.contains("WPA2")){
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        } else if(capabilities.contains("WPA")){
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        } else {
            return;
        }
    }


    public static boolean isValidWepKey(String key){
        final int len = key.length();
        // At 4 bits per hex digit, the accepted lengths are 40, 104 and 232-bit keys.
        if(len != 10 && len != 26 && len != 58){
            return false;
        }
        return isHexString(key);
    }

    /**
     * An empty string returns true because the loop never runs. Both callers check the length
     * first.
     */
    public static boolean isHexString(String s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An already-quoted value is returned unchanged, so applyPassword never double-quotes. Null or
     * empty gives "". A single '"' passes the check, because its first and last character are the
     * same one.
     */
    public static String quote(String s) {
        if (TextUtils.isEmpty(s)) return "";
        int length=s.length();
        if ((length > 0) && (s.charAt(0) == '"') && (s.charAt(length - 1) == '"')) {
            return s;
        }
        return '"' + s + '"';
    }
}
