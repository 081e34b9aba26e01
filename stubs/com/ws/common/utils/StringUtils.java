/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

/** String helpers. */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Drops the zeros at the end of a decimal fraction, and the point if nothing is left after it:
     * "10.00" gives "10", "12.50" gives "12.5", "100" stays "100". Text that does not end in a
     * fraction (null, "", "abc", "1.5元") is returned unchanged.
     */
    public static String stripTrailingZeros(String value) {
        if (value == null) {
            return null;
        }
        int dot = value.lastIndexOf('.');
        if (dot < 0 || (dot == value.length() - 1 && (dot == 0 || !Character.isDigit(value.charAt(dot - 1))))) {
            // No point, or a point with no digit on either side.
            return value;
        }
        for (int i = dot + 1; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < '0' || c > '9') {
                return value;
            }
        }
        int end = value.length();
        while (end > dot + 1 && value.charAt(end - 1) == '0') {
            end--;
        }
        if (end == dot + 1) {
            end = dot;
        }
        if (end == 0 || (end == 1 && (value.charAt(0) == '-' || value.charAt(0) == '+'))) {
            // ".00" or "-.0": keep a digit in front.
            return "0";
        }
        return value.substring(0, end);
    }
}
