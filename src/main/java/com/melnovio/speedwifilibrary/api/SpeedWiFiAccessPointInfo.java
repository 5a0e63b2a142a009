package com.melnovio.speedwifilibrary.api;

import java.io.Serializable;

/**
 * One access point as the library tracks it. from tells where it is known from: 1 saved on the
 * device, 2 known to the server, 3 open, 4 other, 5 saved and known to the server.
 */
public class SpeedWiFiAccessPointInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so adding, removing or retyping a field changes the
     * computed one, and copies serialized earlier no longer read back.
     */
    private String ssid;
    private String bssid;
    private String capabilities;
    /** Signal on the 0..99 scale. */
    private int level;
    private int from;
    private boolean connected;
    private boolean free;
    private String remark;
    private int successCount;
    private int unSuccessCount;
    private boolean sured;
    private int status;
    private String psk;
    /**
     * Stays -1 until setNetworkID is called; -1 is also the value WifiController treats as a
     * failed addNetwork.
     */
    private int networkId = -1;
    private boolean checked;

    /**
     * The remark, counters, status, psk and checked start at Java defaults, and networkId starts
     * at -1.
     */
    public SpeedWiFiAccessPointInfo(String ssid, String bssid, String capabilities, int level, int from,
                                    boolean connected, boolean free) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.level = level;
        this.from = from;
        this.connected = connected;
        this.free = free;
    }

    /** A copy; a null source gives an empty access point. */
    public SpeedWiFiAccessPointInfo(SpeedWiFiAccessPointInfo other) {
        // Field initializers have already run, so an empty copy has null strings, zero counts,
        // false flags and networkId -1.
        if (other == null) {
            return;
        }
        // Copied field by field, so setters on the copy leave the source unchanged; the strings,
        // including psk, are shared, but they are immutable.
        ssid = other.ssid;
        bssid = other.bssid;
        capabilities = other.capabilities;
        level = other.level;
        from = other.from;
        connected = other.connected;
        free = other.free;
        remark = other.remark;
        successCount = other.successCount;
        unSuccessCount = other.unSuccessCount;
        sured = other.sured;
        status = other.status;
        psk = other.psk;
        networkId = other.networkId;
        checked = other.checked;
    }

    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public String getBSSID() {
        return bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getUnSuccessCount() {
        return unSuccessCount;
    }

    public void setUnSuccessCount(int unSuccessCount) {
        this.unSuccessCount = unSuccessCount;
    }

    public boolean isSured() {
        return sured;
    }

    public void setSured(boolean sured) {
        this.sured = sured;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPSK() {
        return psk;
    }

    public void setPSK(String psk) {
        this.psk = psk;
    }

    public void setNetworkID(int networkId) {
        this.networkId = networkId;
    }

    public boolean hasBeenChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
