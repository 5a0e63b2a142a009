package com.melnovio.speedwifilibrary.api;

import android.content.Context;
import android.content.Intent;

import com.melnovio.speedwifilibrary.constants.ConstantKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages WiFi access point information and broadcasts
 */
public class AccessPointManager {
    /**
     * Lazily created singleton with no synchronization, so concurrent first calls to getInstance
     * may each build a separate instance.
     */
    public static AccessPointManager instance;
    public SpeedWiFiAccessPointInfo accessPoint;

    public AccessPointManager() {
        // The list is built and dropped, so no scan or hotspot list is ever held by this class.
        new ArrayList<>();
    }

    public static AccessPointManager getInstance() {
        if (instance == null) {
            instance = new AccessPointManager();
        }
        return instance;
    }
    /**
     * Gets the current access point
     *
     * @return The access point information
     */
    public SpeedWiFiAccessPointInfo getAccessPoint() {
        // Returns the stored copy itself, so changes a caller makes to the result show up in later
        // calls.
        return accessPoint;
    }

    /**
     * Sends a broadcast with access point information
     *
     * @param context     The context
     * @param accessPoint The access point information
     */
    public void sendAccessPointBroadcast(Context context, SpeedWiFiAccessPointInfo accessPoint) {
        // A null context or access point silently skips the broadcast and sends nothing.
        if (context != null && accessPoint != null) {
            Intent intent = new Intent(ConstantKeys.getActionAccessPoint());
            // Both broadcast methods use this same extra key, so one receiver can read either
            // intent the same way.
            intent.putExtra("intent_extra_accesspoint_info", accessPoint);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sets the current access point
     *
     * @param accessPoint The access point information
     */
    public void setAccessPoint(SpeedWiFiAccessPointInfo accessPoint) {
        // Passing null clears the stored access point rather than being ignored.
        if (accessPoint == null) {
            this.accessPoint = null;
        } else {
            // Create a copy of the access point before storing it
            this.accessPoint = new SpeedWiFiAccessPointInfo(accessPoint);
        }
    }

    /**
     * Copies the list of access points; the copy is not kept
     *
     * @param results List of access points
     */
    public void updateScanResults(List<SpeedWiFiAccessPointInfo> results) {
        // A null list throws NullPointerException from the ArrayList constructor, even though
        // nothing is kept.
        new ArrayList<>(results);
    }

    /**
     * Sends a broadcast with access point information on the second action
     *
     * @param context     The context
     * @param accessPoint The access point information
     */
    public void sendAccessPointUpdateBroadcast(Context context, SpeedWiFiAccessPointInfo accessPoint) {
        if (context != null && accessPoint != null) {
            Intent intent = new Intent(ConstantKeys.getActionAccessPointUpdate());
            intent.putExtra("intent_extra_accesspoint_info", accessPoint);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Copies the list of access points; the copy is not kept
     *
     * @param hotspots List of access points
     */
    public void updateHotspots(List<SpeedWiFiAccessPointInfo> hotspots) {
        // A null list throws NullPointerException here as well.
        new ArrayList<>(hotspots);
    }

}
