/*
 * Encrypts and decrypts byte arrays with AES in counter mode under one key given at construction;
 * each call builds a fresh Cipher, so calls share no cipher state.
 */
package cn.elderel.ntkosdk.office.provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String ALGORITHM = "AES/CTR/NoPadding";
    private static final String ALGORITHM_KEY = "AES";
    /**
     * Stored by reference, so changing the caller's array later changes the key.
     */
    private byte[] key;

    public CryptoUtils(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] raw) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM_KEY);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        IvParameterSpec ivParamSpec = new IvParameterSpec(key);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParamSpec);
        // Counter mode has no padding: 5 bytes in give 5 bytes out, and decrypt of that output
        // restores the input.
        byte[] encrypted = cipher.doFinal(raw);
        return encrypted;
    }

    public byte[] decrypt(byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM_KEY);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        IvParameterSpec ivParamSpec = new IvParameterSpec(key);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParamSpec);
        byte[] original = cipher.doFinal(encrypted);
        return original;
    }
}
