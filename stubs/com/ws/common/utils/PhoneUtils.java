/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

/** Phone number helpers for mainland China numbers. */
public final class PhoneUtils {

    private static final String CHINA_MOBILE = "中国移动";
    private static final String CHINA_UNICOM = "中国联通";
    private static final String CHINA_TELECOM = "中国电信";
    private static final String CHINA_BROADNET = "中国广电";
    private static final String UNKNOWN = "未知";

    /** Four-digit segments that differ from their three-digit block. */
    private static final String[][] SEGMENTS_4 = {
            {"1349", CHINA_TELECOM},              // satellite
            {"1440", CHINA_MOBILE},
            {"1700", CHINA_TELECOM}, {"1701", CHINA_TELECOM}, {"1702", CHINA_TELECOM},
            {"1703", CHINA_MOBILE}, {"1705", CHINA_MOBILE}, {"1706", CHINA_MOBILE},
            {"1704", CHINA_UNICOM}, {"1707", CHINA_UNICOM}, {"1708", CHINA_UNICOM}, {"1709", CHINA_UNICOM},
    };

    private static final String[][] SEGMENTS_3 = {
            {"134", CHINA_MOBILE}, {"135", CHINA_MOBILE}, {"136", CHINA_MOBILE}, {"137", CHINA_MOBILE},
            {"138", CHINA_MOBILE}, {"139", CHINA_MOBILE}, {"147", CHINA_MOBILE}, {"148", CHINA_MOBILE},
            {"150", CHINA_MOBILE}, {"151", CHINA_MOBILE}, {"152", CHINA_MOBILE}, {"157", CHINA_MOBILE},
            {"158", CHINA_MOBILE}, {"159", CHINA_MOBILE}, {"165", CHINA_MOBILE}, {"172", CHINA_MOBILE},
            {"178", CHINA_MOBILE}, {"182", CHINA_MOBILE}, {"183", CHINA_MOBILE}, {"184", CHINA_MOBILE},
            {"187", CHINA_MOBILE}, {"188", CHINA_MOBILE}, {"195", CHINA_MOBILE}, {"197", CHINA_MOBILE},
            {"198", CHINA_MOBILE},
            {"130", CHINA_UNICOM}, {"131", CHINA_UNICOM}, {"132", CHINA_UNICOM}, {"145", CHINA_UNICOM},
            {"146", CHINA_UNICOM}, {"155", CHINA_UNICOM}, {"156", CHINA_UNICOM}, {"166", CHINA_UNICOM},
            {"167", CHINA_UNICOM}, {"171", CHINA_UNICOM}, {"175", CHINA_UNICOM}, {"176", CHINA_UNICOM},
            {"185", CHINA_UNICOM}, {"186", CHINA_UNICOM}, {"196", CHINA_UNICOM},
            {"133", CHINA_TELECOM}, {"149", CHINA_TELECOM}, {"153", CHINA_TELECOM}, {"162", CHINA_TELECOM},
            {"173", CHINA_TELECOM}, {"174", CHINA_TELECOM}, {"177", CHINA_TELECOM}, {"180", CHINA_TELECOM},
            {"181", CHINA_TELECOM}, {"189", CHINA_TELECOM}, {"190", CHINA_TELECOM}, {"191", CHINA_TELECOM},
            {"193", CHINA_TELECOM}, {"199", CHINA_TELECOM},
            {"192", CHINA_BROADNET},
    };

    private PhoneUtils() {
    }

    /**
     * The carrier that issued a mainland China mobile number, by its number segment: "中国移动",
     * "中国联通", "中国电信", "中国广电", or "未知" when the number is not an 11-digit mobile
     * number or its segment is not known. Spaces, dashes and a +86 / 0086 / 86 prefix are ignored.
     */
    public static String getPhoneOperator(String phone) {
        if (phone == null) {
            return UNKNOWN;
        }
        String digits = phone.replaceAll("[^0-9+]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        if (digits.length() != 11 || !digits.matches("1[0-9]{10}")) {
            return UNKNOWN;
        }
        String four = digits.substring(0, 4);
        for (String[] segment : SEGMENTS_4) {
            if (segment[0].equals(four)) {
                return segment[1];
            }
        }
        String three = digits.substring(0, 3);
        for (String[] segment : SEGMENTS_3) {
            if (segment[0].equals(three)) {
                return segment[1];
            }
        }
        return UNKNOWN;
    }
}
