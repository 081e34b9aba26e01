/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting in the device's time zone.
 * <ul>
 * <li>{@link #millis2String(long)} / {@link #second2String(long)}: "yyyy-MM-dd HH:mm"</li>
 * <li>{@link #millis2String2(long)}: "yyyy年MM月dd日" (day headings)</li>
 * <li>{@link #millis2String3(long)}: "yyyy-MM-dd"</li>
 * <li>{@link #getNowString3()}: "yyyyMMdd" (date folder names)</li>
 * <li>{@link #getNowSecondString()}: the current Unix time in seconds</li>
 * <li>{@link #int2String(int)}: a duration in seconds as "mm:ss", or "H:mm:ss" from one hour</li>
 * <li>{@link #int2String2(int)}: a number of seconds, at least two digits ("03")</li>
 * <li>{@link #getDate(long)}: a short chat-list time ("HH:mm", "昨天", "MM-dd", "yyyy-MM-dd")</li>
 * </ul>
 */
public final class TimeUtils {

    private static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_DAY_CN = "yyyy年MM月dd日";
    private static final String PATTERN_DAY = "yyyy-MM-dd";
    private static final String PATTERN_DAY_COMPACT = "yyyyMMdd";

    /** Epoch values below this are taken as seconds by {@link #getDate(long)} (10^11 s is year 5138). */
    private static final long SECONDS_LIMIT = 100000000000L;

    private TimeUtils() {
    }

    /** The current Unix time in whole seconds, e.g. "1500000000". */
    public static String getNowSecondString() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /** Today's date as "yyyyMMdd", e.g. "20170714". */
    public static String getNowString3() {
        return format(System.currentTimeMillis(), PATTERN_DAY_COMPACT);
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm". */
    public static String millis2String(long millis) {
        return format(millis, PATTERN_MINUTE);
    }

    /** Epoch milliseconds as "yyyy年MM月dd日". */
    public static String millis2String2(long millis) {
        return format(millis, PATTERN_DAY_CN);
    }

    /** Epoch milliseconds as "yyyy-MM-dd". */
    public static String millis2String3(long millis) {
        return format(millis, PATTERN_DAY);
    }

    /** Epoch seconds as "yyyy-MM-dd HH:mm". */
    public static String second2String(long seconds) {
        return format(seconds * 1000L, PATTERN_MINUTE);
    }

    /**
     * A duration in seconds as a clock: "mm:ss" under an hour (65 gives "01:05"), "H:mm:ss" from
     * an hour on (3725 gives "1:02:05"). Negative values count as 0.
     */
    public static String int2String(int seconds) {
        int s = Math.max(seconds, 0);
        int hours = s / 3600;
        int minutes = (s % 3600) / 60;
        int secs = s % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** A number of seconds with at least two digits: 3 gives "03", 75 gives "75". */
    public static String int2String2(int seconds) {
        return String.format(Locale.US, "%02d", Math.max(seconds, 0));
    }

    /**
     * A short time for message lists: "HH:mm" for today, "昨天" for yesterday, "MM-dd" earlier this
     * year and "yyyy-MM-dd" before that. The value may be epoch seconds or epoch milliseconds;
     * values below 10^11 are taken as seconds.
     */
    public static String getDate(long time) {
        long millis = Math.abs(time) < SECONDS_LIMIT ? time * 1000L : time;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(now, then)) {
            return format(millis, "HH:mm");
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天";
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format(millis, "MM-dd");
        }
        return format(millis, PATTERN_DAY);
    }

    static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    static String format(long millis, String pattern) {
        // SimpleDateFormat is not thread-safe, so each call gets its own.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
