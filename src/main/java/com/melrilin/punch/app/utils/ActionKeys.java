package com.melrilin.punch.app.utils;

/**
 * The backend's task ids of the app's rewarded actions: each action is its own task.
 */
public class ActionKeys {
    public static String getTaskId(String action) {
        // The action string is returned unchanged, so null gives null.
        return action;
    }
}
