/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests of UTF-8 text as hexadecimal strings. */
public final class EncryptUtils {

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private EncryptUtils() {
    }

    /** MD5 of the UTF-8 bytes of {@code data} as 32 upper-case hex digits; "" for null. */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        byte[] digest = md5Bytes(data.getBytes(UTF_8));
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[2 * i] = HEX_UPPER[(digest[i] >> 4) & 0x0F];
            out[2 * i + 1] = HEX_UPPER[digest[i] & 0x0F];
        }
        return new String(out);
    }

    /** MD5 of the UTF-8 bytes of {@code data} as 32 lower-case hex digits; "" for null. */
    public static String md5(String data) {
        return encryptMD5ToString(data).toLowerCase(java.util.Locale.US);
    }

    private static byte[] md5Bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
