package com.bytedance.applog;

/** Stand-in for AppLog's logger (the analytics SDK is not served). */
public interface ILogger {
    void log(String message, Throwable throwable);
}
