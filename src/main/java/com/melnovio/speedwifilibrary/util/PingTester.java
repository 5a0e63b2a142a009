/*
 * Tests network reachability by pinging a fixed list of hosts in parallel, and reports one outcome
 * through PingCallback. startPing first checks connectivity, then queues a 10-second timeout
 * message and submits one task per host to a pool with one thread per host. Each task runs the
 * system ping command and posts the round-trip time to the handler. The handler runs on the Looper
 * thread that created this object and keeps completedPings and finished. Callback codes are 1 with
 * the time on the first positive result, 3 when every host fails or the timeout fires, and 2 when
 * there is no network.
 */
package com.melnovio.speedwifilibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.melnovio.speedwifilibrary.analytics.AnalyticsTracker;
import com.melrilin.punch.app.utils.HostSetting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PingTester {

    /**
     * The array length sets both the pool size and the count that handleMessage waits for before
     * it reports failure.
     */
    public static final String[] PING_HOSTS = {
            "www.google.com",
            "www.microsoft.com",
            "www.baidu.com",
            "8.8.8.8"
    };

    public ExecutorService executor;
    public PingCallback callback;
    public Context context;
    public int completedPings;
    public boolean finished;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so PingTester must
     * be created on a thread that has one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                completedPings++;
                if (finished) return;

                // msg.obj is the Float boxed from pingHost's return value. Any result above zero
                // counts as a reply.
                float result = (float) msg.obj;
                if (result > 0) {
                    finished = true;
                    callback.onPingResult(1, result);
                } else if (completedPings == PING_HOSTS.length) {
                    callback.onPingResult(3, 0.0f);
                    finished = true;
                } else {
                    return;
                }
                // The pool's threads end once the pings still running are done
                executor.shutdown();
                // This removes the pending timeout message, so a timeout cannot report after a
                // success or failure.
                handler.removeCallbacksAndMessages(null);
            } else if (msg.what == 2) {
                // timeout
                AnalyticsTracker.getInstance().trackException("ParallelPing_1", "ping timeout");
                // shutdownNow interrupts pings that are still running. Their pingHost calls return
                // 0, and the messages they post later are ignored because finished is true.
                executor.shutdownNow();
                AppLog.logDebug("timeout!!!");
                handler.removeCallbacksAndMessages(null);
                callback.onPingResult(3, 0.0f);
                finished = true;
            } else if (msg.what == 3) {
                // no network connection
                AppLog.logInfo("no network connection");
                callback.onPingResult(2, 0.0f);
                finished = true;
            }
        }
    };

    public PingTester(PingCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        completedPings = 0;
        finished = false;
        executor = Executors.newFixedThreadPool(PING_HOSTS.length);
    }

    public void startPing() {
        if (!isNetworkConnected()) {
            handler.sendMessage(handler.obtainMessage(3, false));
            return;
        }
        // The timeout is posted before any task starts. Success or full failure cancels it through
        // removeCallbacksAndMessages.
        handler.sendEmptyMessageDelayed(2, 10000L);
        for (final String host : PING_HOSTS) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // pingHost blocks on the worker thread. Only its float result crosses to the
                    // handler thread, as the message object.
                    handler.sendMessage(handler.obtainMessage(1, pingHost(host)));
                }
            });
        }
    }

    public final float pingHost(String host) {
        String line;
        StringBuilder builder = new StringBuilder();
        float result = 0.0f;
        try {
            // The host is wrapped as an http URL for HostSetting.resolve, and only the host part
            // of the returned URL is passed to ping.
            host = java.net.URI.create(HostSetting.resolve("http://" + host)).getHost();
            // The command sends up to three echo requests with a 10-second deadline.
            Process process = Runtime.getRuntime().exec("ping -c 3 -w 10 " + host);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            while (((line = bufferedReader.readLine()) != null)) {
                builder.append(line);
                int pos1 = line.indexOf("time=");
                if (pos1 > 0) {
                    result = Float.parseFloat(line.substring(pos1 + 5, line.indexOf(" ms")));
                    break;
                }
            }
            // When no reply time was parsed, waitFor blocks until ping exits. An exit code of 0
            // without a parsed time is logged with the full output. An interrupt from shutdownNow
            // during this wait lands in the InterruptedException branch.
            if (result == 0.0f) {
                if (process.waitFor() == 0) {
                    AppLog.logDebug(builder.toString());
                    AnalyticsTracker.getInstance().trackException("ParallelPing_2", builder.toString());
                }
            }
            bufferedReader.close();
            process.destroy();
        } catch (InterruptedException e) {
            AppLog.logInfo("timeout...");
        } catch (Exception e) {
            AppLog.logDebug(e.toString());
            AnalyticsTracker.getInstance().trackException("ParallelPing_3", e.toString());
        }
        return result;
    }

    /**
     * This returns true only when an active network exists and is in the CONNECTED state. Reading
     * it requires the network-state permission.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

}
