/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import android.util.Log;

/**
 * Logging through {@link android.util.Log}. With two or more arguments whose first is a
 * CharSequence, the first is the tag and the rest form the message; otherwise the tag is the
 * calling class's simple name and every argument is part of the message. Arguments are joined by
 * spaces; a Throwable argument is written with its stack trace.
 */
public final class LogUtils {

    /** Log lines longer than this are split, since logcat truncates long entries. */
    private static final int MAX_CHUNK = 3000;

    private LogUtils() {
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object[] contents) {
        if (contents == null) {
            contents = new Object[]{null};
        }
        String tag;
        int first;
        if (contents.length >= 2 && contents[0] instanceof CharSequence) {
            tag = contents[0].toString();
            first = 1;
        } else {
            tag = callerTag();
            first = 0;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = first; i < contents.length; i++) {
            if (i > first) {
                sb.append(' ');
            }
            Object o = contents[i];
            if (o instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) o));
            } else {
                sb.append(String.valueOf(o));
            }
        }
        String msg = sb.toString();
        if (msg.length() <= MAX_CHUNK) {
            Log.println(priority, tag, msg);
            return;
        }
        for (int start = 0; start < msg.length(); start += MAX_CHUNK) {
            Log.println(priority, tag, msg.substring(start, Math.min(msg.length(), start + MAX_CHUNK)));
        }
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            String cls = element.getClassName();
            if (!cls.equals(LogUtils.class.getName())) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                if (inner > 0) {
                    simple = simple.substring(0, inner);
                }
                return simple;
            }
        }
        return "LogUtils";
    }
}
