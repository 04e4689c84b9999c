/*
 * Computes MD5 digests of bytes or strings and returns either the raw 16-byte digest or hex text
 * produced by HexEncoder.
 */
package tellanor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

abstract public class Md5Util {
    public static byte[] md5BytesOfString(String src) {
        // String bytes come from the platform default charset, so a null src throws here.
        return md5Bytes(src.getBytes());
    }

    public static String md5HexOfBytes(byte[] src) {
        return HexEncoder.toHexString(md5Bytes(src));
    }

    public static byte[] md5Bytes(byte[] src) {
        byte[] mdBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src);
            mdBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return mdBytes;
    }

    public static String md5HexOfString(String src) {
    	// Null or empty input returns an empty string instead of the hash of zero bytes.
    	if(src!=null && !src.isEmpty())
    		return HexEncoder.toHexString(md5BytesOfString(src));
    	return "";
    }

}
