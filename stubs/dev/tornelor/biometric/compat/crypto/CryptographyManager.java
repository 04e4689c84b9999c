// Stand-in for the biometric-prompt compat library (renamed package, not served); the hardware
// behind it is BiometricDevice.
package dev.tornelor.biometric.compat.crypto;

import dev.tornelor.biometric.compat.AuthenticationResult;

import java.util.Set;

import javax.crypto.Cipher;

/**
 * Runs data through the cipher a successful prompt unlocked (its purpose chose encrypt or
 * decrypt); null when there is none or it fails.
 */
public class CryptographyManager {
    public static CryptographyResult encryptData(byte[] data, Set<AuthenticationResult> confirmed) {
        return run(data, confirmed);
    }

    public static CryptographyResult decryptData(byte[] data, Set<AuthenticationResult> confirmed) {
        return run(data, confirmed);
    }

    private static CryptographyResult run(byte[] data, Set<AuthenticationResult> confirmed) {
        for (AuthenticationResult result : confirmed) {
            Cipher cipher = result.getCipher();
            if (cipher != null) {
                try {
                    return new CryptographyResult(cipher.doFinal(data), cipher.getIV());
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }
}
