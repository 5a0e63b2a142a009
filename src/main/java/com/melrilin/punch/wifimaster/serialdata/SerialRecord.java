package com.melrilin.punch.wifimaster.serialdata;

/**
 * Plain holder for one record; every field is public and mutable, and token and host have no
 * setters, so they change only through the fields or a new instance.
 */
public class SerialRecord {

    public String label;
    public String token;
    public String host;
    public int priority;

    public SerialRecord(String label, String token, String host, int priority) {
        this.label = label;
        this.token = token;
        this.host = host;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public String getToken() {
        return token;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getHost() {
        return host;
    }

}
