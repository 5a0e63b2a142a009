package com.melnovio.speedwifilibrary.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The library's background thread. */
public class TaskExecutor {
    /**
     * One thread for all library work: tasks run one at a time, in the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
