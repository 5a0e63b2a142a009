package com.melrilin.punch.wifimaster.serialdata;

/**
 * Plain holder for one device on the network: its name, MAC, IP and icon. Every field is public
 * and mutable, and mac and ip have no setters, so they change only through the fields or a new
 * instance.
 */
public class DeviceRecord {

    public String name;
    public String mac;
    public String ip;
    /**
     * Either 0, meaning no image, or a drawable resource id that the device list passes to
     * setImageResource.
     */
    public int icon;

    /**
     * Nothing is checked. A null or empty name shows as the IP in the device list.
     */
    public DeviceRecord(String name, String mac, String ip, int icon) {
        this.name = name;
        this.mac = mac;
        this.ip = ip;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public String getMac() {
        return mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getIp() {
        return ip;
    }

}
