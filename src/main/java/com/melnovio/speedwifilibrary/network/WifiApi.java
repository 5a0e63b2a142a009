package com.melnovio.speedwifilibrary.network;

import com.melnovio.speedwifilibrary.api.Callback;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melnovio.speedwifilibrary.util.SsidUtils;
import com.melnovio.speedwifilibrary.util.TaskExecutor;
import com.melrilin.punch.app.utils.HostSetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The library's backend at SpeedWiFi.getServerUrl() (through HostSetting): each call posts JSON on
 * the library's thread and hands the body to the callback, or (null, false) when there is no
 * server or the call fails.
 */
public class WifiApi {

    /**
     * Resolved on every call, so a changed server URL applies from the next request on.
     */
    private static String base() {
        return HostSetting.resolve(SpeedWiFi.getServerUrl());
    }

    /** A free-AP query needs a server. */
    public static boolean isUploadEnabled() {
        // True only for a non-empty resolved URL; send() makes the same check before posting.
        return !base().isEmpty();
    }

    /** Vendors of the MACs: a JSON array whose element k maps MAC k to its vendor. */
    public static void queryList(List<String> macs, Callback callback) {
        post("/wifi/device_info", "macs", new JSONArray(macs), callback);
    }

    /** Stores the remark of the access point with this BSSID. */
    public static void submitRemark(String bssid, String remark, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("bssid", bssid);
            body.put("remark", remark);
        } catch (Exception e) {
            // This failure reaches the callback on the caller's thread, while server answers come
            // on the library thread.
            callback.onResult(null, false);
            return;
        }
        send("/wifi/remark", body, callback);
    }

    /** Which of the SSIDs the server knows as free: a JSON array of objects keyed by ConstantKeys.getKeySsid(). */
    public static void queryFreeSsids(List<String> ssids, Callback callback) {
        post("/wifi/free_ssids", "ssids", new JSONArray(ssids), callback);
    }

    /** What the server holds of the BSSIDs: a JSON array of objects with the ConstantKeys key names. */
    public static void queryFreeBssids(List<String> bssids, Callback callback) {
        post("/wifi/free_bssids", "bssids", new JSONArray(bssids), callback);
    }

    private static void post(String path, String key, JSONArray values, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put(key, values);
        } catch (Exception e) {
            callback.onResult(null, false);
            return;
        }
        send(path, body, callback);
    }

    private static void send(String path, JSONObject body, Callback callback) {
        String server = base();
        // With no server, the callback runs at once on the calling thread and nothing is queued.
        if (server.isEmpty()) {
            callback.onResult(null, false);
            return;
        }
        // Every request shares one background thread, so requests run one at a time in submission
        // order, and a slow server delays the rest.
        TaskExecutor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(server + path).openConnection();
                conn.setRequestMethod("POST");
                // 10 s to connect and 10 s per read; a timeout lands in the catch as (null,
                // false).
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Any status other than 200, including other 2xx codes, counts as a failure.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callback.onResult(null, false);
                    return;
                }
                callback.onResult(SsidUtils.readStream(conn.getInputStream()), true);
            } catch (Exception e) {
                callback.onResult(null, false);
            } finally {
                if (conn != null) {
                    // Runs on every path, so the connection is released after failures too.
                    conn.disconnect();
                }
            }
        });
    }
}
