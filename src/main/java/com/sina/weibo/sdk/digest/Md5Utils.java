/*
 * Computes MD5 digests and renders them as 32-character lowercase hex strings. md5 turns a string
 * into bytes and hands them to md5Hex, which does the hashing and hex encoding. Both methods print
 * and swallow any exception and return null instead.
 */
package com.sina.weibo.sdk.digest;

import java.security.MessageDigest;

public final class Md5Utils {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String md5(String string) {
        String s = null;
        try {
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently on devices with different defaults.
            s = md5Hex(string.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String md5Hex(byte[] b) {
        String s = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(b);
            byte[] digest = messagedigest.digest();
            // MD5 yields 16 bytes and each byte becomes two hex digits, hence 32 chars.
            char[] hexChars = new char[32];
            int i = 0;
            for (int j = 0;; j++) {
                if (j >= 16) {
                    s = new String(hexChars);
                    break;
                }
                int value = digest[j];
                int next = i + 1;
                // Masking removes sign extension: byte 0xFE reads as -2, and (-2 >>> 4) & 0xF is
                // 15, giving 'f'; (-2 & 0xF) is 14, giving 'e'.
                hexChars[i] = HEX_DIGITS[(0xF & value >>> 4)];
                i = next + 1;
                hexChars[next] = HEX_DIGITS[(value & 0xF)];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if an exception was caught before the loop finished.
        return s;
    }
}
