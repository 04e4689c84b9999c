// Stand-in for the biometric-prompt compat library (renamed package, not served); the hardware
// behind it is BiometricDevice.
package dev.tornelor.biometric.compat.crypto;

public class CryptographyResult {
    private final byte[] data;
    private final byte[] initializationVector;

    public CryptographyResult(byte[] data, byte[] initializationVector) {
        this.data = data;
        this.initializationVector = initializationVector;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getInitializationVector() {
        return initializationVector;
    }
}
