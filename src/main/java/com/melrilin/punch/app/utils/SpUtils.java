package com.melrilin.punch.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrilin.punch.app.App;

/**
 * The app's key-value store over one SharedPreferences file.
 */
public class SpUtils {
    private static final String FILE_NAME = "app_prefs";

    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Reads a value of the default's type; a null default reads a String. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        // Reading a key stored with another type than the default's throws ClassCastException.
        SharedPreferences sp = prefs();
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
        }
        // A null or String default reads a String. A default of any other type also falls through
        // here.
        return (T) sp.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null String removes the key. Any other type is stored as its toString and reads
            // back only as a String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    public static long getLong(String key, long defaultValue) {
        // The long is boxed to Long, so the typed branch in get is taken.
        return get(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }
}
