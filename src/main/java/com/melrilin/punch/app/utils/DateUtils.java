package com.melrilin.punch.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of today in the app's fixed patterns.
 */
public class DateUtils {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DAY_FORMAT = "yyyyMMdd";

    /** Today's date formatted with the given pattern. */
    public static String format(String pattern) {
        // The default time zone and locale apply, so "today" follows the device clock. DAY_FORMAT
        // gives eight digits in year, month, day order.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(now()));
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
