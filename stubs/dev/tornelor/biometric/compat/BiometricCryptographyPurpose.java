// Stand-in for the biometric-prompt compat library (renamed package, not served); the hardware
// behind it is BiometricDevice.
package dev.tornelor.biometric.compat;

public class BiometricCryptographyPurpose {
    public static final int ENCRYPT = 1000;
    public static final int DECRYPT = 1001;

    private final int purpose;
    private final byte[] initVector;

    public BiometricCryptographyPurpose(int purpose) {
        this(purpose, null);
    }

    public BiometricCryptographyPurpose(int purpose, byte[] initVector) {
        this.purpose = purpose;
        this.initVector = initVector;
    }

    public int getPurpose() {
        return purpose;
    }

    public byte[] getInitVector() {
        return initVector;
    }
}
