/*
 * Builds random strings by drawing each character separately from a fixed alphabet with one shared
 * SecureRandom. ofLength draws from lowercase letters only, and randomString also draws from
 * digits.
 */
package com.evtania.app.utils;

import java.security.SecureRandom;

/**
 * Random strings for ids and event prefixes.
 */
public class CodeStrings {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";

    private static final String ALPHANUMERIC = LETTERS + "0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A length of 0 gives an empty string. A negative length throws NegativeArraySizeException
     * from the StringBuilder capacity.
     */
    private static String pick(String from, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(n) returns 0 to n-1, so each of the 36 alphanumeric characters has a 1-in-36
            // chance per position.
            sb.append(from.charAt(RANDOM.nextInt(from.length())));
        }
        return sb.toString();
    }

    /**
     * length random letters
     */
    public static String ofLength(int length) {
        return pick(LETTERS, length);
    }

    /**
     * length random letters and digits
     */
    public static String randomString(int length) {
        return pick(ALPHANUMERIC, length);
    }
}
