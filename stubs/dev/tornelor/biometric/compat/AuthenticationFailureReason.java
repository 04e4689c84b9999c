// Stand-in for the biometric-prompt compat library (renamed package, not served); the hardware
// behind it is BiometricDevice.
package dev.tornelor.biometric.compat;

public enum AuthenticationFailureReason {
    AUTHENTICATION_FAILED,
    CRYPTO_ERROR
}
