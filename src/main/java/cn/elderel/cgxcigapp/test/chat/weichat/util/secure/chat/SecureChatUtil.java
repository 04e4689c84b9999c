package cn.elderel.cgxcigapp.test.chat.weichat.util.secure.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.util.secure.MD5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * End-to-end chat keys of the signed-in user: the private keys come from the server encrypted
 * with a password derived from the login, and are kept here per user once decrypted.
 */
public class SecureChatUtil {
    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("secure_chat", Context.MODE_PRIVATE);
    }

    /** The password the private keys are encrypted with, derived from the given text. */
    public static String getLoginPassword(String text) {
        return MD5.encryptHex(text);
    }

    public static String aesDecryptDHPrivateKey(String password, String encrypted) throws Exception {
        return aesDecrypt(password, encrypted);
    }

    public static String aesDecryptRSAPrivateKey(String password, String encrypted) throws Exception {
        return aesDecrypt(password, encrypted);
    }

    /** AES with the MD5 of the password as key; the text is Base64. */
    private static String aesDecrypt(String password, String encrypted) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), Base64.NO_WRAP);
    }

    public static void setDHPrivateKey(String userId, String key) {
        sp().edit().putString("dh_private_" + userId, key).apply();
    }

    public static void setRSAPublicKey(String userId, String key) {
        sp().edit().putString("rsa_public_" + userId, key).apply();
    }

    public static void setRSAPrivateKey(String userId, String key) {
        sp().edit().putString("rsa_private_" + userId, key).apply();
    }

    /** The AES key (Base64) of a message: MD5 of the server's api key and the packet id. */
    public static String getSymmetricKey(String packetId) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest((cn.elderel.cgxcigapp.test.chat.weichat.AppConfig.getApiKey() + packetId)
                    .getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
