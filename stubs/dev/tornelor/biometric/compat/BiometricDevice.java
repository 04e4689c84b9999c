// Stand-in for the fingerprint/face hardware and its secure key store (no such class in the
// library): whether a sensor is there, enrolled or locked, and the answer to the prompt that is
// open: a matching finger, another finger, or cancel. The key never leaves it; a matching finger
// unlocks an AES cipher for the prompt's cryptography purpose.
package dev.tornelor.biometric.compat;

import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class BiometricDevice {
    public static boolean hardware = true;
    public static boolean enrolled = true;
    public static boolean permanentlyLocked;
    public static boolean lockedOut;

    private static SecretKey key;
    private static BiometricCryptographyPurpose purpose;
    private static BiometricPromptCompat.AuthenticationCallback prompt;

    static void open(BiometricCryptographyPurpose p, BiometricPromptCompat.AuthenticationCallback callback) {
        purpose = p;
        prompt = callback;
    }

    /** True while a prompt waits for a finger. */
    public static boolean isPrompting() {
        return prompt != null;
    }

    /** A finger on the sensor: an enrolled one (matching) or another. */
    public static void touch(boolean matching) {
        BiometricPromptCompat.AuthenticationCallback callback = take();
        if (!matching) {
            callback.onFailed(AuthenticationFailureReason.AUTHENTICATION_FAILED, null);
            return;
        }
        Cipher cipher;
        try {
            cipher = cipher();
        } catch (Exception e) {
            callback.onFailed(AuthenticationFailureReason.CRYPTO_ERROR, null);
            return;
        }
        callback.onSucceeded(Collections.singleton(new AuthenticationResult(BiometricType.BIOMETRIC_ANY, cipher)));
    }

    /** The user closes the prompt. */
    public static void cancel() {
        take().onCanceled();
    }

    private static BiometricPromptCompat.AuthenticationCallback take() {
        BiometricPromptCompat.AuthenticationCallback callback = prompt;
        if (callback == null) {
            throw new IllegalStateException("no biometric prompt is open");
        }
        prompt = null;
        callback.onUIClosed();
        return callback;
    }

    private static Cipher cipher() throws Exception {
        if (purpose == null) {
            return null;
        }
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            key = generator.generateKey();
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (purpose.getPurpose() == BiometricCryptographyPurpose.ENCRYPT) {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, purpose.getInitVector()));
        }
        return cipher;
    }
}
