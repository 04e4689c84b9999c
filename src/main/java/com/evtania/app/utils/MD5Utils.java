/*
 * Computes MD5 digests of UTF-8 strings or of whole files and writes them as two lower-case hex
 * digits per byte, so a 16-byte digest gives 32 characters. checkMD5 reads the file in 8 KB blocks
 * and compares without regard to case.
 */
package com.evtania.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Utils {

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns a negative byte such as -1 into 255, so it prints as "ff" rather than
            // a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeToString(String text) {
        return hex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Whether the file's MD5 is the given one (hex, either case).
     */
    public static boolean checkMD5(String md5, File file) {
        if (md5 == null || file == null || !file.isFile()) {
            return false;
        }
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        // trim drops spaces around the expected value. An unreadable file has already returned
        // false above rather than throwing.
        return md5.trim().equalsIgnoreCase(hex(digest.digest()));
    }
}
