package com.garvovex.tcmlive.project.func;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 身份证号码校验 (GB 11643-1999): 18-digit numbers with their check character, and the older
 * 15-digit ones. Both need a known province code and a real birth date not in the future.
 */
public class IdcardValidator {

    /**
     * The first two digits must be one of these, or both lengths fail.
     */
    private static final Set<String> PROVINCES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));

    /**
     * Weights of the first 17 digits; the weighted sum mod 11 picks the check character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11, which is 0 to 10.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * true for a valid 15- or 18-digit number (a final x may be lower case).
     */
    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        // Only this entry point trims; the two checks below reject surrounding spaces.
        idcard = idcard.trim();
        if (idcard.length() == 15) {
            return isValidate15Idcard(idcard);
        }
        // Any length other than 15 ends up here and fails the 18-character pattern.
        return isValidate18Idcard(idcard);
    }

    public boolean isValidate18Idcard(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dxX]")) {
            return false;
        }
        if (!PROVINCES.contains(idcard.substring(0, 2))) {
            return false;
        }
        // Characters 7 to 14 are the birth date, as yyyyMMdd.
        if (!isValidBirthday(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // E.g. a weighted sum of 189 gives 189 % 11 = 2, so the last character must be 'X' (or
        // 'x').
        return CHECK_CODES[sum % 11] == Character.toUpperCase(idcard.charAt(17));
    }

    /**
     * 15 digits, the birth date as yyMMdd of the 1900s; there is no check character.
     */
    public boolean isValidate15Idcard(String idcard) {
        if (idcard == null || !idcard.matches("\\d{15}")) {
            return false;
        }
        if (!PROVINCES.contains(idcard.substring(0, 2))) {
            return false;
        }
        // Prefixing "19" turns the six-digit yyMMdd into a 1900s yyyyMMdd, e.g. 850312 becomes
        // 19850312.
        return isValidBirthday("19" + idcard.substring(6, 12));
    }

    /**
     * yyyyMMdd, a real day from 1900 up to today.
     */
    private boolean isValidBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing makes 19990230 fail instead of rolling over to 2 March.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            // A birthday of today passes, since the parsed midnight is not after now.
            return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
