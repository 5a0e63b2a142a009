package com.melnovio.speedwifilibrary.api;

/**
 * Why a connection failed: the network was joined but has no internet, the password was refused,
 * or the connection dropped before it completed.
 */
public enum SPEED_WIFI_CONNECT_ERROR {
    /**
     * The joined network lacked the system's validated-internet capability when it connected.
     */
    NET_WORK_ERROR,
    PASSWORD_ERROR,
    CONNECT_FAILED
}
