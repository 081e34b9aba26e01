package com.garvovex.tcmlive;

public class Constants {

    /**
     * The server sends flags as strings: "1" is true.
     */
    public static boolean isTrue(String flag) {
        return "1".equals(flag);
    }
}
