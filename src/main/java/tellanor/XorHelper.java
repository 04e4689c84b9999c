/*
 * Applies XOR with a secret to the last byte of an array, to an int against a long, or to a short
 * against an int.
 */
package tellanor;

abstract public class XorHelper {
	public static byte[] xorLastByte(short xorSecret, byte[] data) {
		// Because & binds before ^, only the data byte is masked to 0-255; the array is changed in
		// place, and an empty array throws.
		data[data.length-1] = (byte)(xorSecret ^ data[data.length-1] & 255);
		return data;
	}

	public static int xorIntWithLong(int value, long xorSecret) {
		return (int)(value ^ xorSecret);
	}

	public static short xorShortWithInt(short secret, int value) {
		return (short)(secret ^ value & 65535);
	}

}
