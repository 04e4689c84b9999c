package com.evtania.app.utils;

import java.io.IOException;

/**
 * Base64 text for the byte forms the SDK keeps in strings (e.g. Params in the database).
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
