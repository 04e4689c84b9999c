/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding and a fixed IV,
 * carrying the ciphertext as Base64 without line breaks; the key must be 16, 24 or 32 bytes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util.secure;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC/PKCS5 with a zero IV, text as Base64. */
public class AES {
    /**
     * Sixteen bytes, the AES block size; decryption only works with the same IV used to encrypt.
     */
    private static final byte[] IV = new byte[16];

    public static String decryptStringFromBase64(String content, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        // Bad Base64, a wrong key or damaged data makes decode or doFinal throw, and the exception
        // reaches the caller.
        return new String(c.doFinal(android.util.Base64.decode(content, android.util.Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public static String encryptBase64(String content, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        return android.util.Base64.encodeToString(c.doFinal(content.getBytes(StandardCharsets.UTF_8)), android.util.Base64.NO_WRAP);
    }
}
