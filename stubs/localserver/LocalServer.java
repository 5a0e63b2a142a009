package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnovio.speedwifilibrary.constants.ConstantKeys;
import com.melrilin.punch.app.utils.HostSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend and every other host the app names, on this machine (loopback).
 * start() points HostSetting at it. It keeps users and their coins in memory: register, user
 * info, task submits (a daily_sign_in once a day per user, else code -7), doubling a reward's
 * record once (else code -8) and today's coins. It answers the XM activity pages' domain request
 * with its own address. For the Wi-Fi
 * library (WifiApi) it names the vendor of each MAC from a small OUI table, stores remarks per
 * BSSID and answers free-AP queries from them. Paths under /download/ give the speed test a file
 * of DOWNLOAD_SIZE bytes. Any other path answers 404.
 */
public class LocalServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Integer> coins = new HashMap<>();
    private final Set<String> signedInToday = new HashSet<>();
    /** Record id to {user, coins}; a record is doubled at most once. */
    private final Map<String, String[]> records = new HashMap<>();
    private final Set<String> doubled = new HashSet<>();
    private final Map<String, Integer> todayCoins = new HashMap<>();
    public static final long DOWNLOAD_SIZE = 8L * 1024 * 1024;
    private final Map<String, String> remarks = new HashMap<>();
    private int nextId = 1;

    /** OUI (first three bytes of a MAC) to vendor. */
    private static final Map<String, String> VENDORS = new HashMap<>();

    static {
        for (String oui : new String[]{"00:03:93", "00:0A:95", "28:CF:E9"}) {
            VENDORS.put(oui, "Apple, Inc.");
        }
        for (String oui : new String[]{"00:1B:21", "3C:A9:F4"}) {
            VENDORS.put(oui, "Intel Corporate");
        }
        for (String oui : new String[]{"1C:65:9D", "74:DE:2B"}) {
            VENDORS.put(oui, "Liteon Technology Corporation");
        }
    }

    private LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port and points the app's hosts at it. */
    public static LocalServer start() throws IOException {
        LocalServer local = new LocalServer();
        local.server.start();
        System.setProperty(HostSetting.PROPERTY, local.url());
        return local;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(HostSetting.PROPERTY);
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/download/")) {
            download(exchange);
            return;
        }
        JsonObject body = new JsonObject();
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject read = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                    JsonObject.class);
            if (read != null) {
                body = read;
            }
        }
        if (path.endsWith("/getDomain")) {
            // the XM activity pages' domain service: the pages are served from here too
            answer(exchange, "{\"data\":\"" + url() + "\"}");
            return;
        }
        if (path.startsWith("/wifi/")) {
            answer(exchange, wifi(path, body));
            return;
        }
        JsonObject data = new JsonObject();
        int code = 0;
        String msg = "ok";
        switch (path) {
            case "/app_login/api/v1/register":
                String id = "u" + nextId++;
                coins.put(id, 0);
                data.addProperty("id", id);
                data.addProperty("device_id", body.has("device_id") ? body.get("device_id").getAsString() : "");
                break;
            case "/app_login/api/v1/user_info":
                data.addProperty("coins", coins.getOrDefault(userId(body), 0));
                break;
            case "/mission/api/v1/submit":
                String user = userId(body);
                String task = body.get("task_id").getAsString();
                if ("daily_sign_in".equals(task) && !signedInToday.add(user + " " + LocalDate.now())) {
                    code = -7;
                    msg = "今日已签到";
                    break;
                }
                int coin = body.get("coin").getAsInt();
                int total = add(user, coin);
                String record = "r" + nextId++;
                records.put(record, new String[]{user, String.valueOf(coin)});
                data.addProperty("coin", coin);
                data.addProperty("record_id", record);
                data.addProperty("total_coin", total);
                break;
            case "/mission/api/v1/multiply":
                String origin = body.get("origin_id").getAsString();
                String[] rewarded = records.get(origin);
                if (rewarded == null || !rewarded[0].equals(userId(body)) || !doubled.add(origin)) {
                    code = -8;
                    msg = "已翻倍";
                    break;
                }
                int extra = Integer.parseInt(rewarded[1]) * (body.get("multiple").getAsInt() - 1);
                JsonObject result = new JsonObject();
                result.addProperty("reward_coin", extra);
                data.add("result", result);
                data.addProperty("total_coin", add(rewarded[0], extra));
                break;
            case "/mission/api/v1/get_today_coins":
                data.addProperty("coins", todayCoins.getOrDefault(userId(body) + " " + LocalDate.now(), 0));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("msg", msg);
        response.add("data", data);
        answer(exchange, gson.toJson(response));
    }

    /** The Wi-Fi library's calls; keys of free-AP answers are the library's own (ConstantKeys). */
    private String wifi(String path, JsonObject body) {
        JsonArray answer = new JsonArray();
        switch (path) {
            case "/wifi/device_info":
                for (JsonElement mac : body.getAsJsonArray("macs")) {
                    String address = mac.getAsString().toUpperCase(Locale.ROOT);
                    JsonObject vendor = new JsonObject();
                    vendor.addProperty(mac.getAsString(),
                            address.length() >= 8 ? VENDORS.getOrDefault(address.substring(0, 8), "") : "");
                    answer.add(vendor);
                }
                return answer.toString();
            case "/wifi/remark":
                remarks.put(body.get("bssid").getAsString(), body.get("remark").getAsString());
                return "ok";
            case "/wifi/free_bssids":
                for (JsonElement bssid : body.getAsJsonArray("bssids")) {
                    String remark = remarks.get(bssid.getAsString());
                    if (remark != null) {
                        JsonObject ap = new JsonObject();
                        ap.addProperty(ConstantKeys.getKeyBssid(), bssid.getAsString());
                        ap.addProperty(ConstantKeys.getKeyRemark(), remark);
                        ap.addProperty(ConstantKeys.getKeySuccessCount(), 1);
                        ap.addProperty(ConstantKeys.getKeyUnSuccessCount(), 0);
                        ap.addProperty(ConstantKeys.getKeyStatus(), 1);
                        answer.add(ap);
                    }
                }
                return answer.toString();
            default:
                // free_ssids: remarks are held per BSSID, so no SSID is known as free
                return answer.toString();
        }
    }

    /** The speed test's file: DOWNLOAD_SIZE bytes. */
    private static void download(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, DOWNLOAD_SIZE);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            for (long sent = 0; sent < DOWNLOAD_SIZE; sent += chunk.length) {
                out.write(chunk);
            }
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds coins to the user's balance and to their coins of today; answers the balance. */
    private int add(String user, int coin) {
        todayCoins.merge(user + " " + LocalDate.now(), coin, Integer::sum);
        int total = coins.getOrDefault(user, 0) + coin;
        coins.put(user, total);
        return total;
    }

    private static String userId(JsonObject body) {
        return body.has("user_id") ? body.get("user_id").getAsString() : "";
    }
}
