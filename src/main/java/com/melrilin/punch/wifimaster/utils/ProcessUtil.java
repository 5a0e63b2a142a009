package com.melrilin.punch.wifimaster.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.melrilin.punch.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The running app processes.
 */
public class ProcessUtil {
    public static class Process {
        public int uid;
        public int pid;
        private final String name;

        Process(int uid, int pid, String name) {
            this.uid = uid;
            this.pid = pid;
            this.name = name;
        }

        /** The package of the process ("pkg:service" processes give "pkg"). */
        public String getName() {
            int colon = name.indexOf(':');
            // Cut at the first colon, so com.example:remote gives com.example.
            return colon < 0 ? name : name.substring(0, colon);
        }
    }

    public static List<Process> getRunningProcesses() {
        List<Process> processes = new ArrayList<>();
        ActivityManager am = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null. That gives an empty list.
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo info : running) {
                processes.add(new Process(info.uid, info.pid, info.processName));
            }
        }
        return processes;
    }
}
