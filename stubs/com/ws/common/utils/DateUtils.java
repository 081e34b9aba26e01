/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import java.util.Calendar;

/** Friendly list times relative to now, in the device's time zone. */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats epoch milliseconds for a list row: "HH:mm" for today, "昨天" for yesterday,
     * "MM-dd" earlier this year and "yyyy-MM-dd" before that. When {@code showTime} is true the
     * clock time is added to every day that is not today, e.g. "昨天 18:05" or "07-14 09:30".
     */
    public static String getTime(long millis, boolean showTime) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (TimeUtils.sameDay(now, then)) {
            return TimeUtils.format(millis, "HH:mm");
        }
        String day;
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (TimeUtils.sameDay(yesterday, then)) {
            day = "昨天";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            day = TimeUtils.format(millis, "MM-dd");
        } else {
            day = TimeUtils.format(millis, "yyyy-MM-dd");
        }
        return showTime ? day + " " + TimeUtils.format(millis, "HH:mm") : day;
    }
}
