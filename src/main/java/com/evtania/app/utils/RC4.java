/*
 * Wraps RC4 in one of two modes fixed at construction. The no-argument constructor gives native
 * mode, where encodeNative and decodeNative pass the data and a 15-character key from fixedKey to
 * native functions. The String constructor gives crypto mode, where the byte methods use a
 * javax.crypto RC4 Cipher. Calling a crypto method in native mode throws IllegalStateException.
 */
package com.evtania.app.utils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * A RC4 wrapper of javax.crypto, or of native encode/decode functions.
 *
 */
public class RC4 {

	public final static int MODE_NATIVE = 1;
	public final static int MODE_CRYPTO = 2;
	
	private Key mRC4Key;
	private Cipher mCipher;						// Set only in MODE_CRYPTO.
	
	private final int mCipherMode;
	
	/**
	 * Construct an RC4 instance with native encrypt/decrypt functions.
	 */
	public RC4() {
		mCipherMode = MODE_NATIVE;
	}
	
	/**
	 * Turns a password into exactly 15 characters: null or blank input gives a fixed default,
	 * shorter trimmed input is padded with 'x', and longer input is cut; for example "  abc "
	 * trims to "abc" and gets 12 x's appended.
	 */
	private String fixedKey(String passwd) {
		if(passwd == null || passwd.trim().length() == 0) {
			return "1x01x01x01x01x0";
		}
		
		final String key_ = passwd.trim();
		
		if(key_.length() < 15) {
			StringBuilder sb = new StringBuilder(key_);
			for(int i = 0; i < (15 - key_.length()); ++i) {
				sb.append("x");
			}
			
			return sb.toString();
		}
		
		return key_.substring(0, 15);
	}
	
	/**
	 * Guards every crypto method, since mCipher and mRC4Key stay null in native mode.
	 */
	private void throwIfNative() {
		if(mCipherMode == MODE_NATIVE) {
			throw new IllegalStateException("Not in MODE_CRYPTO mode.");
		}
	}
	
	/**
	 * The key must be exactly 16 characters or InvalidKeyException is thrown; its bytes in the
	 * platform default charset become the RC4 key.
	 */
	public RC4(String Key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		if(Key.length() != 16) {
			throw new InvalidKeyException();
		}
		
		mRC4Key = new SecretKeySpec(Key.getBytes(), "RC4");
		mCipher = Cipher.getInstance("RC4");
		
		mCipherMode = MODE_CRYPTO; 
	}
	
	public String encodeNative(String data, String pwd) {
		return encodeInternal(data, fixedKey(pwd));
	}
	
	public byte[] encryptByte(byte[] msg) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		throwIfNative();

		// Re-initialising before each call restarts the RC4 keystream, so each call starts from
		// the key's beginning and decryptByte with the same key reverses a single encryptByte
		// result.
		mCipher.init(Cipher.ENCRYPT_MODE, mRC4Key);
		return mCipher.doFinal(msg); 
	}
	
	public byte[] encryptStringToByte(String msg) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		throwIfNative();

		mCipher.init(Cipher.ENCRYPT_MODE, mRC4Key);
		return mCipher.doFinal(msg.getBytes());
	}
	
	
	public String decodeNative(String data, String pwd) {
		return decodeInternal(data, fixedKey(pwd));
	}
	
	public byte[] decryptByte(byte[] encrypted) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		throwIfNative();
		
		mCipher.init(Cipher.DECRYPT_MODE, mRC4Key);
		
		return mCipher.doFinal(encrypted);
	}

	private native String decodeInternal(String data, String key);

	private native String encodeInternal(String data, String key);
}
