package com.melrilin.punch.wifimaster.traffic;

/**
 * The device's byte counters at one moment.
 */
public class TrafficSnapshot {
    public final int netType;
    public final String state;
    private final long rxBytes;
    private final long txBytes;
    public final long mobileRxBytes;
    public final long mobileTxBytes;
    public final long bootTime;
    /**
     * Milliseconds, which clearOldTotals compares against a millisecond time.
     */
    private final long timestamp;

    /**
     * Arguments follow the column order that loadTotals reads by position.
     */
    public TrafficSnapshot(int netType, String state, long rxBytes, long txBytes, long mobileRxBytes,
                           long mobileTxBytes, long bootTime, long timestamp) {
        this.netType = netType;
        this.state = state;
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        this.mobileRxBytes = mobileRxBytes;
        this.mobileTxBytes = mobileTxBytes;
        this.bootTime = bootTime;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }
}
