/*
 * Runs as an Android background service that turns Wi-Fi scan results into ranked access-point
 * lists, asks a remote API through WifiApi which of them are free, and publishes the outcome
 * through AccessPointManager and broadcasts. Scan-results broadcasts reach handleScanResults,
 * which throttles them and then, on a single-thread executor, sorts each result into working lists
 * tagged with a from code and merges duplicates by SSID. It then queues queryFreeAccessPoints and
 * syncAccessPoints. Query replies in handleBssidResult and handleSsidResult promote entries into
 * savedList, remember them in visibleList or historyList for later scans, and request a fresh
 * scan. syncAccessPoints matches entries against configured networks and the current connection,
 * orders and publishes them, and ends in notifyFreeAccessPoints; every list is created in init,
 * which onCreate calls before the receiver is registered.
 */
package com.melnovio.speedwifilibrary.wifi;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.melnovio.speedwifilibrary.analytics.AnalyticsTracker;
import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.Callback;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.melnovio.speedwifilibrary.constants.ConstantKeys;
import com.melnovio.speedwifilibrary.network.WifiApi;
import com.melnovio.speedwifilibrary.util.SsidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class WiFiManagerService extends Service implements WifiServiceListener {
    /**
     * Assigned in onCreate once the lists, listener and receiver are set up.
     */
    public static WiFiManagerService instance;
    /**
     * When non-null, handleScanResults uses the one-second throttle and also runs while connected,
     * and the found broadcast in notifyFreeAccessPoints is limited to this package.
     */
    public Activity activity;
    public BroadcastReceiver scanReceiver;
    public IntentFilter intentFilter;
    public Intent statusIntent;
    /**
     * Guards registerReceiver and unregisterReceiver so each runs once per registration;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    public boolean receiverRegistered;
    final long ONE_SECOND_MILLIS = 1000;
    final long THIRTY_SECOND_MILLIS = 30000;
    /**
     * Wall-clock time in milliseconds of the last batch accepted for processing; it is 0 until
     * then, so the first batch always passes the throttle.
     */
    public long lastScanTime;
    public WifiManager wifiManager;
    /**
     * savedList holds the entries published as saved or free, scannedList the merged from-4
     * entries whose SSID is not in savedList, visibleList the entries answered by a BSSID query
     * whose data later scans copy, and historyList the entries answered by an SSID query, looked
     * up by SSID in later scans.
     */
    public List<SpeedWiFiAccessPointInfo> savedList, scannedList, visibleList, historyList;
    /**
     * Per-batch staging lists, cleared at the start of each batch: unknownList takes saved-network
     * and previously answered entries, secureList the entries WifiController.isOpenNetwork accepts
     * (from 3), and pskList the rest (from 4).
     */
    public List<SpeedWiFiAccessPointInfo> unknownList, secureList, pskList;
    /**
     * Every classified result of the latest batch before SSID merging; the BSSID query and
     * findPendingByBssid search it.
     */
    public List<SpeedWiFiAccessPointInfo> allAccessPoints;
    /**
     * excluded lists record the BSSIDs and SSIDs already sent to the API so they are not queried
     * again; pending lists hold the batch of at most 10 currently awaiting a reply.
     */
    public List<String> excludedBssids, pendingBssids, excludedSsids, pendingSsids;
    /**
     * idle stays true until the first batch is processed, which skips the free query on that run
     * and triggers one extra scan; canRefresh is false while the screen is off, so scan results
     * are ignored then.
     */
    public boolean idle = true, canRefresh = true;
    /**
     * Re-entry guards: scanning for handleScanResults, fetching for a query in flight, syncing for
     * syncAccessPoints; they are read and written on both the receiver's thread and the executor
     * thread.
     */
    public volatile boolean scanning = false, fetching = false, syncing = false;
    /**
     * The savedList size last broadcast, so the count broadcast fires only when it changes.
     */
    public int freeCount = 0;
    /**
     * Number of access points updated from BSSID replies, reported to AnalyticsTracker in
     * onDestroy.
     */
    public int updatedCount;
    /**
     * A single worker thread, so list updates from scans, queries, syncs and actions run one after
     * another in submission order.
     */
    public ExecutorService executor;

    /**
     * Returns a level from 0 to maxLevel - 1 via scaleSignal; this class passes 100, which gives
     * 0..99.
     */
    public static int calcSignalLevel(int rssi, int maxLevel) {
        return scaleSignal(rssi, maxLevel);
    }

    /**
     * Maps RSSI linearly from the -100..-55 dBm range onto 0..numberLevels - 1 and clamps outside
     * it. With 100 levels, -77 dBm gives 23 * 99 / 45 = 50.6, truncated to 50. The level > 20
     * threshold used elsewhere is first met at -90 dBm (10 * 99 / 45 = 22), while -91 dBm gives
     * 19.
     */
    public static int scaleSignal(int rssi, int numberLevels) {
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -55) {
            return numberLevels - 1;
        } else {
            float inputRange = (-55 - -100);
            float outputRange = (numberLevels - 1);
            return (int) ((float) (rssi - -100) * outputRange / inputRange);
        }
    }

    /**
     * Creates each list, the status intent, the WifiManager and the executor only when still null,
     * so repeated calls keep existing state; it must run before any method that touches the lists
     * or the executor.
     */
    public final void init() {
        if (statusIntent == null) {
            statusIntent = new Intent(ConstantKeys.getActionAccessPointsUpdated());
        }
        if (savedList == null) {
            savedList = new ArrayList<>();
        }
        if (scannedList == null) {
            scannedList = new ArrayList<>();
        }
        if (visibleList == null) {
            visibleList = new ArrayList<>();
        }
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        if (pendingBssids == null) {
            pendingBssids = new ArrayList<>();
        }
        if (excludedBssids == null) {
            excludedBssids = new ArrayList<>();
        }
        if (pendingSsids == null) {
            pendingSsids = new ArrayList<>();
        }
        if (excludedSsids == null) {
            excludedSsids = new ArrayList<>();
        }
        if (unknownList == null) {
            unknownList = new ArrayList<>();
        }
        if (secureList == null) {
            secureList = new ArrayList<>();
        }
        if (pskList == null) {
            pskList = new ArrayList<>();
        }
        if (allAccessPoints == null) {
            allAccessPoints = new ArrayList<>();
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Linear search of visibleList by exact BSSID; returns the first match, or null when there is
     * none.
     */
    public final SpeedWiFiAccessPointInfo findVisibleByBssid(String bssid) {
        if (visibleList.size() > 0) {
            for (SpeedWiFiAccessPointInfo info : visibleList) {
                if (info.getBSSID().contentEquals(bssid)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * True unless the BSSID was already sent in an earlier query.
     */
    public final boolean shouldQueryBssid(String bssid) {
        if (excludedBssids.size() > 0) {
            for (String exclude : excludedBssids) {
                if (exclude.contentEquals(bssid)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True unless the SSID was already sent in an earlier query.
     */
    public final boolean shouldQuerySsid(String ssid) {
        if (excludedSsids.size() > 0) {
            for (String exclude : excludedSsids) {
                if (exclude.contentEquals(ssid)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns an entry only when the BSSID belongs to the current pending batch, so reply items
     * for other BSSIDs are ignored; the entry itself comes from allAccessPoints.
     */
    public final SpeedWiFiAccessPointInfo findPendingByBssid(String bssid) {
        if (pendingBssids != null && pendingBssids.size() > 0) {
            for (String exclude : pendingBssids) {
                if (exclude.contentEquals(bssid)) {
                    for (SpeedWiFiAccessPointInfo info : allAccessPoints) {
                        if (info.getBSSID().contentEquals(bssid)) {
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same as findPendingByBssid for SSIDs, but the entry comes from scannedList, the list the
     * SSID query draws from.
     */
    public final SpeedWiFiAccessPointInfo findPendingBySsid(String ssid) {
        if (pendingSsids != null && pendingSsids.size() > 0) {
            for (String exclude : pendingSsids) {
                if (exclude.contentEquals(ssid)) {
                    for (SpeedWiFiAccessPointInfo info : scannedList) {
                        if (info.getSSID().contentEquals(ssid)) {
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * First historyList entry with this SSID, used by handleScanResults to restore data for
     * networks that no BSSID query has answered.
     */
    public final SpeedWiFiAccessPointInfo findHistoryBySsid(String ssid) {
        if (historyList.size() > 0) {
            for (SpeedWiFiAccessPointInfo info : historyList) {
                if (info.getSSID().contentEquals(ssid)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the first entry for each SSID in input order and folds later duplicates into it,
     * changing that kept entry in place. It takes the higher level, and if the kept entry has from
     * 1 while a duplicate has from 5 or 2, it becomes from 5 and copies the duplicate's remark,
     * counts and sured flag. Example: [A from 1 level 30, A from 5 level 60, B level 40] yields [A
     * from 5 level 60, B level 40].
     */
    public final List<SpeedWiFiAccessPointInfo> mergeBySsid(List<SpeedWiFiAccessPointInfo> accessPoints) {
        List<SpeedWiFiAccessPointInfo> newList = new ArrayList<>();
        boolean dupSSID;
        for (SpeedWiFiAccessPointInfo ap : accessPoints) {
            dupSSID = false;
            for (SpeedWiFiAccessPointInfo existing : newList) {
                if (ap.getSSID().contentEquals(existing.getSSID())) {
                    dupSSID = true;
                    if (ap.getFrom() == 5 || ap.getFrom() == 2) {
                        if (existing.getFrom() == 1) {
                            existing.setFrom(5);
                            existing.setRemark(ap.getRemark());
                            existing.setSuccessCount(ap.getSuccessCount());
                            existing.setUnSuccessCount(ap.getUnSuccessCount());
                            existing.setSured(ap.isSured());
                        }
                    }
                    if (ap.getLevel() > existing.getLevel()) {
                        existing.setLevel(ap.getLevel());
                    }
                    // Only one kept entry can match, since newList holds one entry per SSID.
                    break;
                }
            }
            if (!dupSSID) {
                newList.add(ap);
            }
        }
        return newList;
    }

    /**
     * Sorts in place by descending level; equal levels compare as 0, and Collections.sort is
     * stable, so their order is kept.
     */
    public final void sortByLevel(List<SpeedWiFiAccessPointInfo> items) {
        Collections.sort(items, new java.util.Comparator<SpeedWiFiAccessPointInfo>() {
            @Override
            public int compare(SpeedWiFiAccessPointInfo lhs, SpeedWiFiAccessPointInfo rhs) {
                if (lhs == null || rhs == null) return 1;
                if (lhs.getLevel() == rhs.getLevel()) return 0;
                return lhs.getLevel() > rhs.getLevel() ? -1 : 1;
            }
        });
    }

    /**
     * Builds the filter and receiver once and registers them unless already registered;
     * unregisterWifiReceiver nulls both, so a later call rebuilds them.
     */
    public final void registerWifiReceiver() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(ConstantKeys.getActionNotificationHandled());
            intentFilter.addAction(ConstantKeys.getActionUpdateRemark());
            intentFilter.addAction(ConstantKeys.getActionUpdateChecked());
            intentFilter.addAction(ConstantKeys.getActionRemoveFree());
            intentFilter.addAction(ConstantKeys.getActionMarkDisconnected());
            intentFilter.addAction(ConstantKeys.getActionResetCache());
        }
        if (scanReceiver == null) {
            scanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        try {
                            String action = intent.getAction();
                            if (action != null) {
                                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                                    // Scan results are dropped while the screen is off; the
                                    // screen-on branch re-enables them and asks for a scan.
                                    if (canRefresh) {
                                        handleScanResults();
                                    }
                                    return;
                                }
                                if (action.equals(ConstantKeys.getActionNotificationHandled())) {
                                    // Acknowledges the free-access-point notice, so
                                    // notifyFreeAccessPoints stops repeating it until it picks a
                                    // new candidate.
                                    notified = true;
                                    return;
                                }
                                if (action.equals(ConstantKeys.getActionUpdateRemark())) {
                                    if (intent.hasExtra("intent_extra_accesspoint_info")) {
                                        try {
                                            // A failed cast of the serializable extra is caught
                                            // here and only logged.
                                            SpeedWiFiAccessPointInfo accessPoint = (SpeedWiFiAccessPointInfo) intent.getSerializableExtra("intent_extra_accesspoint_info");
                                            handleAccessPointAction(ConstantKeys.getActionUpdateRemark(), accessPoint);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    return;
                                }
                                if (action.equals(ConstantKeys.getActionUpdateChecked())) {
                                    if (intent.hasExtra("intent_extra_accesspoint_info")) {
                                        try {
                                            SpeedWiFiAccessPointInfo accessPoint = (SpeedWiFiAccessPointInfo) intent.getSerializableExtra("intent_extra_accesspoint_info");
                                            handleAccessPointAction(ConstantKeys.getActionUpdateChecked(), accessPoint);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    return;
                                }
                                if (action.equals(ConstantKeys.getActionRemoveFree()) || action.equals(ConstantKeys.getActionMarkDisconnected())) {
                                    if (intent.hasExtra("intent_extra_accesspoint_info")) {
                                        handleAccessPointAction(action, (SpeedWiFiAccessPointInfo) intent.getSerializableExtra("intent_extra_accesspoint_info"));
                                    }
                                    return;
                                }
                                if (action.equals(ConstantKeys.getActionResetCache())) {
                                    resetQueryCache();
                                    return;
                                }
                                if (action.equals(Intent.ACTION_SCREEN_ON)) {
                                    canRefresh = true;
                                    WifiController.startScan();
                                    return;
                                }
                                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                                    // Screen off also cancels a pending delayed rescan, which is
                                    // message 0 on handler.
                                    canRefresh = false;
                                    handler.removeMessages(0);
                                    return;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            };
        }
        if (!receiverRegistered && scanReceiver != null && intentFilter != null) {
            // On Android 13 and later the receiver is registered as not exported, so broadcasts
            // sent by other apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(scanReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(scanReceiver, intentFilter);
            }
            receiverRegistered = true;
        }
    }

    /**
     * Acts only when registered; clearing the filter and receiver lets registerWifiReceiver build
     * fresh ones.
     */
    public final void unregisterWifiReceiver() {
        if (receiverRegistered && scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            receiverRegistered = false;
            intentFilter = null;
            scanReceiver = null;
        }
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onConnectionChanged() {
        // Any connection change re-syncs the lists against the new connection.
        syncAccessPoints();
    }

    /**
     * Runs on the executor. It broadcasts the savedList size when it differs from freeCount. While
     * connected, according to WifiController or AccessPointManager, it withdraws a previously
     * announced candidate with a lost broadcast and stops. Otherwise it picks the first savedList
     * entry with from 2 and level above 20, skipping the SSID already announced, and broadcasts it
     * as found until a handled broadcast sets notified.
     */
    public final void notifyFreeAccessPoints() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (freeCount != savedList.size()) {
                    freeCount = savedList.size();
                    Intent intent = new Intent(ConstantKeys.getActionFreeCountChanged());
                    intent.putExtra("intent_extra_free_accesspoint_count", freeCount);
                    sendBroadcast(intent);
                }
                if (WifiController.isConnected() || AccessPointManager.getInstance().getAccessPoint() != null) {
                    if (connectedInfo != null) {
                        Intent lostServerIntent = new Intent(ConstantKeys.getActionFreeAccessPointLost());
                        lostServerIntent.putExtra("intent_extra_accesspoint_info", connectedInfo);
                        sendBroadcast(lostServerIntent);
                        connectedInfo = null;
                    }
                    return;
                }
                SpeedWiFiAccessPointInfo updatedBestAP = null;
                if (connectedInfo != null) {
                    for (SpeedWiFiAccessPointInfo ap : savedList) {
                        // Skips entries that are not from 2, are too weak, or carry the already
                        // announced SSID, so a pick here is always a different network.
                        if (ap.getFrom() != 2 || ap.getLevel() <= 20 || connectedInfo.getSSID().contentEquals(ap.getSSID()))
                            continue;
                        updatedBestAP = ap;
                        break;
                    }
                } else {
                    for (SpeedWiFiAccessPointInfo ap : savedList) {
                        if (ap.getFrom() == 2 && ap.getLevel() > 20) {
                            updatedBestAP = ap;
                            break;
                        }
                    }
                }
                // A new candidate resets notified, so it is announced even if the previous one was
                // acknowledged; with no new candidate, an unacknowledged current one is announced
                // again.
                if (updatedBestAP != null) {
                    notified = false;
                    connectedInfo = updatedBestAP;
                }
                if (!notified && connectedInfo != null) {
                    Intent notificationIntent = new Intent(ConstantKeys.getActionFreeAccessPointFound());
                    // With an activity attached, the broadcast is kept to this app's receivers.
                    if (activity != null) {
                        notificationIntent.setPackage(getPackageName());
                    }
                    notificationIntent.putExtra("intent_extra_accesspoint_info", connectedInfo);
                    sendBroadcast(notificationIntent);
                }
            }
        });
    }

    /**
     * Returns at once when uploads are disabled or a query is already in flight; fetching stays
     * set until a reply handler or a failure branch clears it. On the executor it first collects
     * up to 10 unexcluded BSSIDs of from-1 or from-4 entries above level 20 from allAccessPoints.
     * Only when none qualify does it fall back to up to 10 unexcluded SSIDs from scannedList.
     */
    public final void queryFreeAccessPoints() {
        if (!WifiApi.isUploadEnabled() || fetching) {
            return;
        }
        // Set before queuing, so a second call made before the task runs returns early.
        fetching = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                pendingBssids.clear();
                for (SpeedWiFiAccessPointInfo ap : allAccessPoints) {
                    if ((ap.getFrom() == 1 || ap.getFrom() == 4) && ap.getLevel() > 20 && shouldQueryBssid(ap.getBSSID())) {
                        pendingBssids.add(ap.getBSSID());
                        if (pendingBssids.size() >= 10) {
                            break;
                        }
                    }
                }
                if (pendingBssids.size() <= 0) {
                    pendingSsids.clear();
                    for (SpeedWiFiAccessPointInfo ap : scannedList) {
                        if (ap.getLevel() > 20 && shouldQuerySsid(ap.getSSID())) {
                            pendingSsids.add(ap.getSSID());
                            if (pendingSsids.size() >= 10) {
                                break;
                            }
                        }
                    }
                    if (pendingSsids.size() > 0) {
                        // Builds a separate list for the API, so later changes to pendingSsids do
                        // not alter the list handed over.
                        List<String> ssids = new ArrayList<>();
                        for (String ssid : pendingSsids) {
                            ssids.add(ssid);
                        }
                        WifiApi.queryFreeSsids(ssids, new Callback() {
                            @Override
                            public void onResult(String callbackResult, boolean callbackSuccess) {
                                // A failed SSID query releases fetching so a later scan can try
                                // again; nothing is added to excludedSsids, so the same SSIDs stay
                                // eligible.
                                if (callbackSuccess) {
                                    handleSsidResult(callbackResult);
                                } else {
                                    pendingBssids.clear();
                                    fetching = false;
                                }
                            }
                        });
                    } else {
                        // Nothing qualified for either query, so the guard is released at once.
                        fetching = false;
                    }
                } else {
                    List<String> bssids = new ArrayList<>();
                    for (String bssid : pendingBssids) {
                        bssids.add(bssid);
                    }
                    WifiApi.queryFreeBssids(bssids, new Callback() {
                        @Override
                        public void onResult(String callbackResult, boolean callbackSuccess) {
                            // A failed BSSID query releases fetching and the batch without
                            // excluding it, so the same BSSIDs can be sent again.
                            if (callbackSuccess) {
                                handleBssidResult(callbackResult);
                            } else {
                                pendingBssids.clear();
                                fetching = false;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses a JSON array of objects carrying BSSID, remark, success and failure counts and
     * status, and applies each one to the matching pending entry. The entry is marked sured, free
     * and not connected, counted in updatedCount, and added to visibleList so later scans copy its
     * data. A from-1 entry becomes from 5; a from-4 entry becomes from 2 and moves from
     * scannedList to savedList. Every pending BSSID, answered or not, is then excluded from future
     * queries.
     */
    public final void handleBssidResult(String result) {
        if (result != null && !result.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String bssid = jsonObject.getString(ConstantKeys.getKeyBssid());
                    String remark = jsonObject.getString(ConstantKeys.getKeyRemark());
                    int success = jsonObject.getInt(ConstantKeys.getKeySuccessCount());
                    int unsuccess = jsonObject.getInt(ConstantKeys.getKeyUnSuccessCount());
                    int status = jsonObject.getInt(ConstantKeys.getKeyStatus());
                    SpeedWiFiAccessPointInfo accessPoint = findPendingByBssid(bssid);
                    if (accessPoint != null) {
                        accessPoint.setSuccessCount(success);
                        accessPoint.setUnSuccessCount(unsuccess);
                        accessPoint.setRemark(remark);
                        accessPoint.setStatus(status);
                        accessPoint.setSured(true);
                        accessPoint.setConnected(false);
                        accessPoint.setFree(true);
                        updatedCount++;
                        if (accessPoint.getFrom() == 1) {
                            accessPoint.setFrom(5);
                            // The entry may be missing from savedList because mergeBySsid kept
                            // another entry with the same SSID; that from-1 entry is updated
                            // instead.
                            if (!savedList.contains(accessPoint)) {
                                for (SpeedWiFiAccessPointInfo saved : savedList) {
                                    if (saved.getSSID().contentEquals(accessPoint.getSSID()) && saved.getFrom() == 1) {
                                        saved.setSuccessCount(success);
                                        saved.setUnSuccessCount(unsuccess);
                                        saved.setRemark(remark);
                                        saved.setStatus(status);
                                        saved.setSured(true);
                                        saved.setFree(true);
                                        saved.setFrom(5);
                                        break;
                                    }
                                }
                            }
                        } else if (accessPoint.getFrom() == 4) {
                            accessPoint.setFrom(2);
                            // Likewise, when mergeBySsid kept a different from-4 entry for this
                            // SSID in scannedList, that entry is updated and moved to savedList.
                            if (!scannedList.contains(accessPoint)) {
                                for (SpeedWiFiAccessPointInfo scanned : scannedList) {
                                    if (scanned.getSSID().contentEquals(accessPoint.getSSID()) && scanned.getFrom() == 4) {
                                        scanned.setSuccessCount(success);
                                        scanned.setUnSuccessCount(unsuccess);
                                        scanned.setRemark(remark);
                                        scanned.setStatus(status);
                                        scanned.setSured(true);
                                        scanned.setConnected(false);
                                        scanned.setFree(true);
                                        scanned.setFrom(2);
                                        // Breaking right after the removal stops the for-each loop
                                        // from advancing over the changed list, which would throw
                                        // ConcurrentModificationException.
                                        scannedList.remove(scanned);
                                        savedList.add(scanned);
                                        break;
                                    }
                                }
                            } else {
                                scannedList.remove(accessPoint);
                                savedList.add(accessPoint);
                            }
                        }
                        visibleList.add(accessPoint);
                    }
                }
                // Reached only when the whole array parses; if a key is missing, the JSONException
                // skips this step, so the batch can be queried again later.
                for (String bssid : pendingBssids) {
                    excludedBssids.add(bssid);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                pendingBssids.clear();
                fetching = false;
                WifiController.startScan();
            }
        } else {
            // A null or empty reply still excludes the whole batch but triggers no rescan.
            for (String bssid : pendingBssids) {
                excludedBssids.add(bssid);
            }
            fetching = false;
            pendingBssids.clear();
        }
    }

    /**
     * Handles the SSID query reply, a JSON array of objects carrying an SSID. Each matching
     * pending entry becomes from 2, free, not connected and not sured, and moves from scannedList
     * into savedList and historyList; historyList lets later scans restore it by SSID. The error
     * and empty paths follow those of handleBssidResult.
     */
    public final void handleSsidResult(String result) {
        if (result != null && !result.isEmpty()) {
            try {
                JSONArray arr = new JSONArray(result);
                AnalyticsTracker.getInstance().recordSsidResultCount(arr.length());
                for (int idx = 0; idx < arr.length(); idx++) {
                    JSONObject ob = arr.getJSONObject(idx);
                    String ssid = ob.getString(ConstantKeys.getKeySsid());
                    SpeedWiFiAccessPointInfo ap = findPendingBySsid(ssid);
                    if (ap != null) {
                        ap.setSSID(ssid);
                        ap.setConnected(false);
                        ap.setFree(true);
                        ap.setFrom(2);
                        ap.setSured(false);
                        scannedList.remove(ap);
                        historyList.add(ap);
                        savedList.add(ap);
                    }
                }
                for (String ssid : pendingSsids) {
                    excludedSsids.add(ssid);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                pendingSsids.clear();
                fetching = false;
                WifiController.startScan();
            }
        } else {
            for (String ssid : pendingSsids) {
                excludedSsids.add(ssid);
            }
            fetching = false;
            pendingSsids.clear();
        }
    }

    /**
     * Records the reset, then on the executor forgets BSSID answers and exclusions and rescans, so
     * the next batch classifies those networks as unanswered and queries their BSSIDs again;
     * excludedSsids and historyList are kept.
     */
    public final void resetQueryCache() {
        AnalyticsTracker.getInstance().recordCacheReset();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                visibleList.clear();
                excludedBssids.clear();
                WifiController.startScan();
            }
        });
    }

    /**
     * Does nothing with Wi-Fi off. On the executor, and skipped while syncing is set, it takes
     * networkID from configured networks matched by normalized SSID and marks the savedList
     * entries matching the current connection's SSID as connected. The connected entry goes to the
     * front after sorting, or, failing a saved match, the connection is found in scannedList by
     * SSID and BSSID and promoted. It then publishes both lists and the connected entry,
     * broadcasts statusIntent and queues notifyFreeAccessPoints.
     */
    public final void syncAccessPoints() {
        if (!WifiController.isWifiEnabled()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (syncing) return;
                syncing = true;
                WifiInfo wifiConn = null;
                SpeedWiFiAccessPointInfo connected = null;
                List<WifiConfiguration> storedConfigs = WifiController.getConfiguredNetworks();
                if (storedConfigs != null) {
                    for (SpeedWiFiAccessPointInfo ap : savedList) {
                        for (WifiConfiguration config : storedConfigs) {
                            String analyzed = SsidUtils.normalize(config.SSID);
                            if (analyzed != null && analyzed.equals(ap.getSSID())) {
                                ap.setNetworkID(config.networkId);
                                // Entries already from 3 or 5 keep their code; any other matched
                                // entry becomes from 1.
                                if (ap.getFrom() != 3 && ap.getFrom() != 5) {
                                    ap.setFrom(1);
                                }
                                break;
                            }
                        }
                    }
                }
                wifiConn = WifiController.getConnectionInfo();
                String ssid = (wifiConn == null ? null : wifiConn.getSSID());
                String bssid = (wifiConn == null ? null : wifiConn.getBSSID());
                if (WifiController.isConnected() && ssid != null && bssid != null) {
                    for (SpeedWiFiAccessPointInfo ap : savedList) {
                        // Matching here is by SSID alone, with the connection's SSID normalized
                        // the same way as stored entries.
                        if (ap.getSSID() != null && ap.getSSID().contentEquals(SsidUtils.normalize(ssid))) {
                            ap.setFree(true);
                            ap.setNetworkID(WifiController.getConnectionInfo().getNetworkId());
                            ap.setConnected(true);
                            connected = ap;
                        } else {
                            ap.setConnected(false);
                        }
                    }
                } else {
                    for (SpeedWiFiAccessPointInfo ap : savedList) {
                        ap.setConnected(false);
                    }
                }
                // The connected entry is taken out before sorting, so it ends at index 0 whatever
                // its level.
                if (connected != null) {
                    savedList.remove(connected);
                    sortByLevel(savedList);
                    savedList.add(0, connected);
                } else {
                    sortByLevel(savedList);
                }
                // Fallback for a connection to a network held only in scannedList; it is promoted
                // to savedList so it can be published as the access point.
                if (connected == null && WifiController.isConnected() && ssid != null && bssid != null) {
                    for (SpeedWiFiAccessPointInfo ap : scannedList) {
                        if ((ssid != null && !ssid.isEmpty())
                                && (bssid != null && !bssid.isEmpty())
                                && ap.getBSSID() != null
                                && ap.getBSSID().contentEquals(SsidUtils.normalize(bssid))
                                && ap.getSSID() != null
                                && ap.getSSID().contentEquals(SsidUtils.normalize(ssid))) {
                            ap.setFree(true);
                            ap.setConnected(true);
                            ap.setNetworkID(WifiController.getConnectionInfo().getNetworkId());
                            savedList.add(0, ap);
                            connected = ap;
                            break;
                        }
                    }
                    if (connected != null) {
                        scannedList.remove(connected);
                    }
                }
                sortByLevel(scannedList);
                // Published after ordering, so consumers see the connected entry first and the
                // rest by descending level.
                AccessPointManager.getInstance().updateScanResults(savedList);
                AccessPointManager.getInstance().updateHotspots(scannedList);
                AccessPointManager.getInstance().setAccessPoint(connected);
                // Cleared before the broadcast, so a receiver reacting to it can start another
                // sync.
                syncing = false;
                sendBroadcast(statusIntent);
                notifyFreeAccessPoints();
            }
        });
    }

    /**
     * Called from the receiver on scan-results broadcasts. It skips while connected without an
     * activity, with Wi-Fi off, or during a sync. Within the throttle window it returns early; in
     * 30-second mode it also schedules handler message 0 for the rest of the window, so 12 s after
     * the last batch it rescans in 18 s. Empty results send an empty-results broadcast; otherwise
     * it records the time and classifies the results on the executor.
     */
    public final synchronized void handleScanResults() {
        if (WifiController.isConnected() && this.activity == null) {
            return;
        }
        if (!WifiController.isWifiEnabled()) return;
        if (syncing) return;
        Date now = new Date(System.currentTimeMillis());
        long diff = now.getTime() - lastScanTime;
        // At most once per second while an activity is attached, otherwise every 30 seconds
        long scanTime = ONE_SECOND_MILLIS;
        if (activity == null) {
            scanTime = THIRTY_SECOND_MILLIS;
        }
        if (diff < scanTime) {
            if ((handler != null && scanTime == THIRTY_SECOND_MILLIS)) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, (scanTime - diff));
            }
            return;
        }
        final List<ScanResult> results = WifiController.getScanResults();

        if (results == null || results.size() <= 0) {
            Intent scanIntent = new Intent(ConstantKeys.getActionScanResultsEmpty());
            sendBroadcast(scanIntent);
            return;
        }
        // Checked after the empty case, so the empty-results broadcast is still sent while a batch
        // is being processed.
        if (scanning) return;
        scanning = true;
        // Time is recorded only for batches that are processed, so throttling counts from the last
        // accepted batch.
        lastScanTime = now.getTime();
        AnalyticsTracker.getInstance().recordScanResultCount(results.size());
        final long interval = scanTime;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // All working lists are rebuilt from scratch for each batch; visibleList,
                // historyList and the exclusions carry over.
                scannedList.clear();
                savedList.clear();
                unknownList.clear();
                pskList.clear();
                secureList.clear();
                allAccessPoints.clear();
                for (ScanResult result : results) {
                    if (result.SSID == null || result.SSID.isEmpty())
                        continue;
                    // Scaled to 0..99 by scaleSignal.
                    int signal = calcSignalLevel(result.level, 100);
                    String ssid = SsidUtils.normalize(result.SSID);
                    String bssid = SsidUtils.normalize(result.BSSID);
                    String cap = result.capabilities;
                    SpeedWiFiAccessPointInfo ap;
                    SpeedWiFiAccessPointInfo existed;
                    // Checked first, so a network that WifiController.isOpenNetwork accepts gets
                    // from 3 even if it is also saved.
                    if (cap != null && (WifiController.isOpenNetwork(cap))) {
                        ap = new SpeedWiFiAccessPointInfo(ssid, bssid, cap, signal, 3, false, true);
                        secureList.add(ap);
                        allAccessPoints.add(ap);
                        continue;
                    }
                    // Saved networks get from 1, or from 5 with the remark, counts, PSK, sured
                    // flag and status copied when a BSSID query has already answered for this
                    // BSSID.
                    if (WifiController.isSavedNetwork(ssid)) {
                        existed = findVisibleByBssid(bssid);
                        if (existed == null) {
                            ap = new SpeedWiFiAccessPointInfo(ssid, bssid, cap, signal, 1, false, true);
                            ap.setSured(true);
                            unknownList.add(ap);
                        } else {
                            ap = new SpeedWiFiAccessPointInfo(ssid, bssid, cap, signal, 5, false, true);
                            ap.setSured(true);
                            ap.setRemark(existed.getRemark());
                            ap.setSuccessCount(existed.getSuccessCount());
                            ap.setUnSuccessCount(existed.getUnSuccessCount());
                            ap.setPSK(existed.getPSK());
                            ap.setSured(existed.isSured());
                            ap.setStatus(existed.getStatus());
                            unknownList.add(ap);
                        }
                        allAccessPoints.add(ap);
                        continue;
                    }
                    // Other networks: an earlier BSSID answer gives from 2 with its data;
                    // otherwise an earlier SSID answer in historyList gives from 2 with that
                    // entry's data; otherwise from 4 in pskList, the candidates for querying.
                    existed = findVisibleByBssid(bssid);
                    if (existed == null) {
                        SpeedWiFiAccessPointInfo historyAP = findHistoryBySsid(ssid);
                        if (historyAP != null) {
                            ap = new SpeedWiFiAccessPointInfo(ssid, bssid, cap, signal, 2, false, true);
                            ap.setSured(false);
                            ap.setRemark(historyAP.getRemark());
                            ap.setSuccessCount(historyAP.getSuccessCount());
                            ap.setUnSuccessCount(historyAP.getUnSuccessCount());
                            ap.setPSK(historyAP.getPSK());
                            ap.setSured(historyAP.isSured());
                            ap.setStatus(historyAP.getStatus());
                            unknownList.add(ap);
                            allAccessPoints.add(ap);
                        } else {
                            ap = new SpeedWiFiAccessPointInfo(ssid, bssid, cap, signal, 4, false, false);
                            pskList.add(ap);
                            allAccessPoints.add(ap);
                        }
                        continue;
                    }
                    ap = new SpeedWiFiAccessPointInfo(ssid, bssid, cap, signal, 2, false, true);
                    ap.setSured(true);
                    ap.setRemark(existed.getRemark());
                    ap.setSuccessCount(existed.getSuccessCount());
                    ap.setUnSuccessCount(existed.getUnSuccessCount());
                    ap.setPSK(existed.getPSK());
                    ap.setSured(existed.isSured());
                    ap.setStatus(existed.getStatus());
                    unknownList.add(ap);
                    allAccessPoints.add(ap);
                }
                // savedList is the merged unknownList followed by the merged secureList; the two
                // are merged separately, so an SSID can appear in both.
                for (SpeedWiFiAccessPointInfo ap : mergeBySsid(unknownList)) {
                    savedList.add(ap);
                }
                for (SpeedWiFiAccessPointInfo ap : mergeBySsid(secureList)) {
                    savedList.add(ap);
                }
                // From-4 entries whose SSID is already in savedList are left out of scannedList.
                for (SpeedWiFiAccessPointInfo item : mergeBySsid(pskList)) {
                    boolean dup = false;
                    for (SpeedWiFiAccessPointInfo sl : savedList) {
                        String savedSsid = sl.getSSID();
                        if (savedSsid != null && savedSsid.equals(item.getSSID())) {
                            dup = true;
                            break;
                        }
                    }
                    if (!dup) {
                        scannedList.add(item);
                    }
                }
                // The follow-up work is queued on the same single-thread executor, so the query
                // and the sync start only after this task ends.
                if (!idle) {
                    queryFreeAccessPoints();
                }
                syncAccessPoints();
                // On the first batch only, another scan is requested right away.
                if (idle) {
                    WifiController.startScan();
                }
                idle = false;
                scanning = false;
                // In 30-second mode the next scan is queued one interval later, replacing any
                // pending one.
                if ((handler != null && interval == THIRTY_SECOND_MILLIS)) {
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, (interval));
                }
            }
        });
    }

    /**
     * Only clears the connected flag; the sync queued by handleAccessPointAction recomputes it
     * from the live connection.
     */
    public final void markDisconnected(SpeedWiFiAccessPointInfo speedWiFiAccessPointInfo) {
        speedWiFiAccessPointInfo.setConnected(false);
    }

    /**
     * Message 0 is the delayed rescan used by the scan throttle and cancelled on screen off; the
     * no-argument Handler binds to the looper of the thread that creates the service.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    WifiController.startScan();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * On the executor, applies the action to the first savedList entry with the same SSID and
     * BSSID, then queues a sync.
     */
    public final void handleAccessPointAction(String action, final SpeedWiFiAccessPointInfo accessPoint) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (SpeedWiFiAccessPointInfo ap : savedList) {
                    if (accessPoint.getSSID().contentEquals(ap.getSSID()) && accessPoint.getBSSID().contentEquals(ap.getBSSID())) {
                        if (action.contentEquals(ConstantKeys.getActionUpdateRemark())) {
                            ap.setRemark(accessPoint.getRemark());
                        } else if (action.contentEquals(ConstantKeys.getActionUpdateChecked())) {
                            ap.setChecked(accessPoint.hasBeenChecked());
                        } else if (action.contentEquals(ConstantKeys.getActionRemoveFree())) {
                            moveToScanned(ap);
                        } else if (action.contentEquals(ConstantKeys.getActionMarkDisconnected())) {
                            markDisconnected(ap);
                        } else {
                            // An unrecognized action skips the sync and moves on through the list,
                            // so it ends without any effect.
                            continue;
                        }
                        syncAccessPoints();
                        // Stops iterating at once, which also matters after moveToScanned has
                        // removed the entry from savedList.
                        break;
                    }
                }
            }
        });
    }

    /**
     * Demotes an entry to from 4, not free and not connected, and inserts it into scannedList
     * before the first entry whose level is not higher, keeping the descending order: levels [80,
     * 50, 30] with a new 60 give index 1.
     */
    public final void moveToScanned(final SpeedWiFiAccessPointInfo ap) {
        ap.setConnected(false);
        ap.setFree(false);
        ap.setFrom(4);

        if (savedList != null)
            savedList.remove(ap);
        int index = 0;
        if (scannedList != null) {
            for (SpeedWiFiAccessPointInfo item : scannedList) {
                if (ap.getLevel() >= item.getLevel()) {
                    break;
                }
                index++;
            }
            scannedList.add(index, ap);
        }
    }

    @Override
    public void onAuthenticating() {

    }

    @Override
    public void onWifiEnabled() {
        // Refreshes the lists at once, then asks for a scan to rebuild them.
        syncAccessPoints();
        WifiController.startScan();
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onPasswordError() {

    }

    @Override
    public void onDetailedStateChanged(NetworkInfo.DetailedState state) {

    }

    /**
     * notified is set by the handled broadcast and reset when a new candidate is picked;
     * connectedInfo is the candidate last announced as found.
     */
    public boolean notified = false;
    public SpeedWiFiAccessPointInfo connectedInfo = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // init runs before the listener and receiver are registered, since their callbacks use the
        // lists and the executor.
        init();
        WifiController.addListener(this);
        registerWifiReceiver();
        instance = this;
        // Announces the service only after instance is set.
        sendBroadcast(new Intent(ConstantKeys.getActionServiceCreated()));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is used only in started mode.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start request triggers a scan; START_STICKY asks the system to recreate the service
        // if its process is killed.
        WifiController.startScan();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports updatedCount, then unregisters the receiver and the listener so no callback
        // reaches the destroyed service.
        AnalyticsTracker.getInstance().recordBssidUpdateCount(updatedCount);
        unregisterWifiReceiver();
        WifiController.removeListener(this);
    }

    @Override
    public void onWifiStateChanged(boolean on) {
        // Any Wi-Fi state change re-syncs the lists.
        syncAccessPoints();
    }

}
