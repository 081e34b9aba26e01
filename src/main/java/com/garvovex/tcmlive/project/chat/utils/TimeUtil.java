/*
 * Turns a message timestamp into its chat time label, picking the shortest pattern that still
 * identifies the day.
 */
package com.garvovex.tcmlive.project.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间
 */
public class TimeUtil {

    /**
     * The time label above a chat message: "HH:mm" today, "昨天 HH:mm" yesterday,
     * "M月d日 HH:mm" earlier this year and "yyyy年M月d日 HH:mm" before that.
     */
    public static String getNewChatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Calendar.add rolls over month and year boundaries, so on the first day of a year
        // "yesterday" is the last day of the previous year.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String pattern;
        if (sameDay(now, then)) {
            pattern = "HH:mm";
        } else if (sameDay(yesterday, then)) {
            pattern = "昨天 HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "M月d日 HH:mm";
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        // Formats in the default time zone, the same one Calendar.getInstance() used to classify
        // the day.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Year is compared as well, because day-of-year alone would match the same day of different
     * years.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
