// Stand-in for the biometric-prompt compat library (renamed package, not served); the hardware
// behind it is BiometricDevice.
package dev.tornelor.biometric.compat;

public class BiometricManagerCompat {
    public static boolean isHardwareDetected(BiometricAuthRequest request) {
        return BiometricDevice.hardware;
    }

    public static boolean hasEnrolled(BiometricAuthRequest request) {
        return BiometricDevice.hardware && BiometricDevice.enrolled;
    }

    public static boolean isBiometricSensorPermanentlyLocked(BiometricAuthRequest request) {
        return BiometricDevice.permanentlyLocked;
    }

    public static boolean isLockOut(BiometricAuthRequest request) {
        return BiometricDevice.lockedOut;
    }
}
