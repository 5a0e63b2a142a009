package com.melrilin.punch.wifimaster.traffic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stores each day's traffic per app and the month's byte-counter snapshots.
 */
public class TrafficDbHelper extends SQLiteOpenHelper {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public TrafficDbHelper(Context context) {
        // Version 1, and onUpgrade does nothing. Raising the version without adding upgrade steps
        // leaves the old tables as they are.
        super(context, "traffic.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key (day, package) lets a save overwrite an app's figure for a day instead of adding
        // a second row.
        db.execSQL("CREATE TABLE daily (day TEXT NOT NULL, package TEXT NOT NULL, usage INTEGER NOT NULL,"
                + " PRIMARY KEY (day, package))");
        // There is no key, so every saveTotal adds a row, duplicates included.
        db.execSQL("CREATE TABLE totals (net_type INTEGER, state TEXT, rx INTEGER, tx INTEGER,"
                + " mobile_rx INTEGER, mobile_tx INTEGER, boot_time INTEGER, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String day(Date date) {
        // A new formatter per call because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII. With the zero-padded, year-first pattern, text order then equals day
        // order.
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(date);
    }

    /** The day's apps with their usage; empty when nothing was stored. */
    public List<AppTrafficInfo> loadDailyTraffic(Date date) {
        List<AppTrafficInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT package, usage FROM daily WHERE day = ?",
                new String[]{day(date)})) {
            while (c.moveToNext()) {
                AppTrafficInfo info = new AppTrafficInfo(c.getString(0));
                info.setUsageBytes(c.getLong(1));
                list.add(info);
            }
        }
        return list;
    }

    /** Replaces the day's usage of each app in the list. */
    public boolean saveDailyTraffic(List<AppTrafficInfo> list, Date date) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (AppTrafficInfo info : list) {
                ContentValues values = new ContentValues();
                values.put("day", day(date));
                values.put("package", info.getPackageName());
                values.put("usage", info.getUsageBytes());
                // REPLACE swaps in the new figure rather than adding it to the stored one.
                db.insertWithOnConflict("daily", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** The days that have stored traffic, newest (today) first. */
    public List<Date> loadDailyDates() {
        List<Date> dates = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.US);
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT day FROM daily ORDER BY day DESC", null)) {
            while (c.moveToNext()) {
                dates.add(format.parse(c.getString(0)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    public void saveTotal(TrafficSnapshot snapshot) {
        ContentValues values = new ContentValues();
        values.put("net_type", snapshot.netType);
        values.put("state", snapshot.state);
        values.put("rx", snapshot.getRxBytes());
        values.put("tx", snapshot.getTxBytes());
        values.put("mobile_rx", snapshot.mobileRxBytes);
        values.put("mobile_tx", snapshot.mobileTxBytes);
        values.put("boot_time", snapshot.bootTime);
        values.put("timestamp", snapshot.getTimestamp());
        getWritableDatabase().insert("totals", null, values);
    }

    public List<TrafficSnapshot> loadTotals() {
        List<TrafficSnapshot> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT net_type, state, rx, tx, mobile_rx, mobile_tx,"
                + " boot_time, timestamp FROM totals ORDER BY timestamp", null)) {
            while (c.moveToNext()) {
                list.add(new TrafficSnapshot(c.getInt(0), c.getString(1), c.getLong(2), c.getLong(3),
                        c.getLong(4), c.getLong(5), c.getLong(6), c.getLong(7)));
            }
        }
        return list;
    }

    /** Drops the snapshots taken before this month. */
    public void clearOldTotals() {
        // Month start in the default time zone: any moment of a month maps to its 1st at
        // 00:00:00.000 local time.
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);
        // The bound string is compared as a number because the column has INTEGER affinity. A
        // snapshot taken exactly at the month start is kept.
        getWritableDatabase().delete("totals", "timestamp < ?",
                new String[]{String.valueOf(monthStart.getTimeInMillis())});
    }
}
