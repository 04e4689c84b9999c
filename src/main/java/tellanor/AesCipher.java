/*
 * Decrypts AES/CBC/PKCS5Padding data with the class-wide IV and only the first 16 key bytes. It
 * wraps any checked failure, such as a bad key or padding, in a RuntimeException, so callers need
 * no throws clause.
 */
package tellanor;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

abstract public class AesCipher {
	public static byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 13, 14, 15, 16};

	public static byte[] decryptAes(byte[] input, byte[] key) {
		try {
			// AES-128 only uses the first 16 bytes of the key
			if (key.length != 16) {
				// A key shorter than 16 bytes is padded with zero bytes, since copyOfRange fills
				// positions past the source end with zeros.
				key = Arrays.copyOfRange(key, 0, 16);
			}
			KeyGenerator.getInstance("AES");
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
			byte[] result = cipher.doFinal(input);
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
    
    public static String decryptAesToString(byte[] input, byte[] key) {
		// The decrypted bytes are turned into text with the platform default charset.
		return new String(decryptAes(input, key));
	}
}
