package host;

import dev.tornelor.biometric.compat.BiometricDevice;

/**
 * Step "finger ok|wrong|cancel": answers the biometric prompt that is open with an enrolled
 * finger, another finger, or cancel (the sensor is a device: BiometricDevice stands in for it).
 * "finger none|locked|ready": no enrolled finger, a locked-out sensor, or a ready one.
 */
public class FingerStep {
    public static void run(Host h, String rest) {
        switch (rest.trim()) {
            case "ok": BiometricDevice.touch(true); break;
            case "wrong": BiometricDevice.touch(false); break;
            case "cancel": BiometricDevice.cancel(); break;
            default:
                BiometricDevice.enrolled = !rest.trim().equals("none");
                BiometricDevice.lockedOut = rest.trim().equals("locked");
        }
    }
}
