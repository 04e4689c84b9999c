/*
 * Writes each byte as two lowercase hex digits; masking with 255 stops negative bytes from
 * sign-extending.
 */
package tellanor;

abstract public class HexEncoder {
    public static String toHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            sb.append(String.format("%02x", b & 255));
        }
        return sb.toString();
    }
}
