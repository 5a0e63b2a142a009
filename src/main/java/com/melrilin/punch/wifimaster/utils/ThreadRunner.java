package com.melrilin.punch.wifimaster.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the Wi-Fi tools.
 */
public class ThreadRunner {
    /**
     * Cached pool: a task gets a new thread when none is idle, so tasks never queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
