/*
 * Turns bytes into lower-case hex, two characters per byte, high nibble first.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util.secure;

public class HEX {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Lower-case hex of the bytes. */
    public static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // & 0xf drops the sign extension: byte -1 shifts to -1, masks to 15, so it encodes as
            // ff.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(out);
    }
}
