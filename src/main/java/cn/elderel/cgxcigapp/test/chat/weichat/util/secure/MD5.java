/*
 * Hashes text to an MD5 digest written as lower-case hex.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util.secure;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String encryptHex(String text) {
        try {
            // The 16-byte digest becomes a 32-character string through HEX.encode.
            return HEX.encode(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }
}
