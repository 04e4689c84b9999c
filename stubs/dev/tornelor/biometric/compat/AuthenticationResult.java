// Stand-in for the biometric-prompt compat library (renamed package, not served); the hardware
// behind it is BiometricDevice.
package dev.tornelor.biometric.compat;

import javax.crypto.Cipher;

/** One sensor's success; with a cryptography purpose it carries the cipher it unlocked. */
public class AuthenticationResult {
    private final BiometricType confirmed;
    private final Cipher cipher;

    public AuthenticationResult(BiometricType confirmed, Cipher cipher) {
        this.confirmed = confirmed;
        this.cipher = cipher;
    }

    public Cipher getCipher() {
        return cipher;
    }
}
