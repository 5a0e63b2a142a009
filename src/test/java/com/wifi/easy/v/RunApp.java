package com.wifi.easy.v;

import localserver.LocalServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the local server in stubs/, then the app under Robolectric outside of surefire:
 * mvn -q test-compile exec:exec@run-app
 */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        // every host the app names goes to the local server, from the app's start on
        LocalServer.start();
        // Runs AppLauncher's tests and prints every failure's trace.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // System.exit ends the JVM whatever threads are still running; 1 means at least one
        // failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
