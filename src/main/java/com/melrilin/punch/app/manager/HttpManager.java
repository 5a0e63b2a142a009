package com.melrilin.punch.app.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melrilin.punch.app.utils.HostSetting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP GETs, through HostSetting; answers come back on the main thread.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    /**
     * One thread, so requests run one at a time in the order they were made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void onFailure(Exception exception);

        /** success tells whether the server answered 200. */
        void onSuccess(boolean success, T body);
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** GETs the URL with the parameters as its query. */
    public void get(String url, Map<String, String> params, Callback<String> callback) {
        // Parameters are added to whatever query the resolved URL already has; Uri.Builder encodes
        // them.
        Uri.Builder uri = Uri.parse(HostSetting.resolve(url)).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        final String target = uri.build().toString();
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                // Allows 10 s to connect and 10 s between reads; hitting either limit ends in
                // onFailure.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                // A non-200 answer is read from the error stream, which may be null; the body is
                // then empty.
                InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                }
                connection.disconnect();
                String text = body.toString("UTF-8");
                // A non-200 answer still reaches onSuccess, with success false; onFailure is only
                // for exceptions such as a timeout or a bad URL.
                main.post(() -> callback.onSuccess(code == HttpURLConnection.HTTP_OK, text));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        });
    }
}
