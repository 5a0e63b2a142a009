package com.melrilin.punch.app.utils;

import android.text.TextUtils;

/**
 * Null-safe string checks.
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** True when both are non-empty and text holds part. */
    public static boolean contains(String text, String part) {
        // An empty part gives false, even though String.contains accepts an empty string.
        return !isEmpty(text) && !isEmpty(part) && text.contains(part);
    }
}
