/*
 * Holds process-wide settings for the two feature groups, WA and OOA, that are fetched from a
 * remote JSON endpoint. fetchConfig hands an HTTP GET to TaskExecutor, passes the body to
 * parseConfig, and reports success through ConfigCallback. parseConfig overwrites only the fields
 * whose keys are present, so values from earlier fetches or the defaults survive any keys that are
 * missing. The isWaAllowed and isOoaAllowed checks combine the global enabled switch, the group's
 * enable flag and a channel check against the current SpeedWiFi listener.
 */
package com.melnovio.speedwifilibrary.BDB;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melnovio.speedwifilibrary.constants.ConstantKeys;
import com.melnovio.speedwifilibrary.util.AppLog;
import com.melnovio.speedwifilibrary.util.SsidUtils;
import com.melnovio.speedwifilibrary.util.TaskExecutor;

public class BdbConfig {

    /**
     * Created lazily by getInstance on first use; every caller of getInstance shares that one
     * object and its fields.
     */
    public static BdbConfig instance;
    public boolean waEnabled = false;
    /**
     * True only after a fetch whose body was read and parsed without error; a failed later fetch
     * with a body sets it back to false.
     */
    public boolean parsed = false;

    public boolean waAllChannel = false;

    public List<String> waChannels = new ArrayList<>();

    /**
     * Global switch: when false, fetchConfig does nothing and both is*Allowed checks return false.
     */
    public boolean enabled = true;
    public boolean ooaEnabled = false;
    public boolean ooaAllChannel = false;
    public List<String> ooaChannels = new ArrayList<>();

    public List<String> ooaAppsList = new ArrayList<>();

    /**
     * Default delay used unless the bdb_ooa section supplies delay_time.
     */
    public int delayTime = 20000;

    public boolean multiOoaOneAp = false;

    public static BdbConfig getInstance() {
        if (instance == null) {
            instance = new BdbConfig();
        }
        return instance;
    }

    public void fetchConfig(final ConfigCallback callback) {
        // Returns without calling the callback, so a caller waiting on onFetched gets no answer
        // while disabled.
        if (!enabled) {
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String url = ConstantKeys.getConfigUrl();
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    // Read and connect timeouts are each 30 seconds.
                    conn.setReadTimeout(30 * 1000);
                    conn.setConnectTimeout(30 * 1000);
                    conn.connect();
                    // Every non-200 status reports false, and so do network failures and
                    // timeouts.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String resultStr = SsidUtils.readStream(conn.getInputStream());
                        if (resultStr != null) {
                            // A body that is not valid JSON makes parseConfig return false, which
                            // is reported to the callback and stored in parsed.
                            parsed = parseConfig(resultStr);
                            if (callback != null) {
                                callback.onFetched(parsed);
                            }
                        }
                        else {
                            if (callback != null) {
                                callback.onFetched(false);
                            }
                        }
                    }
                    else {
                        if (callback != null) {
                            callback.onFetched(false);
                        }
                    }
                } catch (IOException e) {
                    AppLog.log(e.toString());
                    if (callback != null) {
                        callback.onFetched(false);
                    }
                } finally {
                    // Runs on every path, including the IOException path, so the connection is
                    // always released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isParsed() {
        return parsed;
    }

    /**
     * Returns true when the text is a JSON object whose present keys have the expected types. For
     * example, {"bdb_ooa":{"enable":true}} sets ooaEnabled and leaves the WA fields, the OOA
     * channel list and delayTime unchanged.
     */
    public boolean parseConfig(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("bdb_wa")) {
                JSONObject json = jsonObject.getJSONObject("bdb_wa");
                if (json.has("enable")) {
                    this.waEnabled = json.getBoolean("enable");
                }

                if (json.has("all_channel")) {
                    this.waAllChannel = json.getBoolean("all_channel");
                }

                if (json.has("channel_list")) {
                    JSONArray channels = json.getJSONArray("channel_list");
                    // Each fetch replaces the list, so a channel the server drops is dropped here.
                    this.waChannels.clear();
                    for (int i = 0; i < channels.length(); i++) {
                        this.waChannels.add(channels.getString(i));
                    }
                }
            }

            // Like bdb_wa, every key in this section is optional.
            if(jsonObject.has("bdb_ooa")) {
                JSONObject json = jsonObject.getJSONObject("bdb_ooa");
                if (json.has("enable")) {
                    this.ooaEnabled = json.getBoolean("enable");
                }

                if (json.has("all_channel")) {
                    this.ooaAllChannel = json.getBoolean("all_channel");
                }

                if (json.has("delay_time")) {
                    this.delayTime = json.getInt("delay_time");
                }

                if (json.has("channel_list")) {
                    JSONArray channels = json.getJSONArray("channel_list");
                    // Replaced wholesale like the WA list.
                    this.ooaChannels.clear();
                    for (int i = 0; i < channels.length(); i++) {
                        this.ooaChannels.add(channels.getString(i));
                    }
                }

                if (json.has("apps_list")) {
                    JSONArray appsList = json.getJSONArray("apps_list");
                    // Cleared and refilled in place, so callers of getOoaAppsList see the new
                    // contents through the same list object.
                    this.ooaAppsList.clear();
                    for (int i = 0; i < appsList.length(); i++) {
                        this.ooaAppsList.add(appsList.getString(i));
                    }
                }

                if (json.has("multi_ooa_one_ap")) {
                    this.multiOoaOneAp = json.getBoolean("multi_ooa_one_ap");
                }
            }

        }
        catch (Exception ex) {
            // A type mismatch part-way through returns false, but fields already assigned earlier
            // in the same call keep their new values.
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean isWaAllowed() {
        // Like isOoaAllowed, this needs the global switch too.
        return enabled && waEnabled && (waAllChannel || waChannels.contains(SpeedWiFi.getInstance().getListener().getChannel()));
    }

    public boolean isOoaAllowed() {
        // The channel comes from SpeedWiFi's listener, which must be set. Example: with enabled
        // and ooaEnabled true, ooaAllChannel false and ooaChannels ["a","b"], a current channel of
        // "b" gives true and "c" gives false.
        return enabled && ooaEnabled && (ooaAllChannel || ooaChannels.contains(SpeedWiFi.getInstance().getListener().getChannel()));
    }

    public boolean isMultiOoaOneAp() {
        return multiOoaOneAp;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public List<String> getOoaAppsList() {
        // Returns the live list that parseConfig clears and refills.
        return ooaAppsList;
    }

    /**
     * success is false on a non-200 status, an unreadable body, an IOException or a JSON parse
     * failure.
     */
    public interface ConfigCallback {
        void onFetched(boolean success);
    }
}
