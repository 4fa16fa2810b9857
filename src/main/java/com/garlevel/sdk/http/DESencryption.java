/*
 * DES in CBC mode with PKCS5 padding and a fixed 8-byte IV, using either a class-wide key built
 * lazily from keyStr or a key string passed by the caller. getEncCode and getDesCode work on raw
 * bytes with the class key, and getDesString adds Base64 decoding and UTF-8 text on top of
 * decryption. Failures are printed and come back as null bytes or "" instead of exceptions.
 */
package com.garlevel.sdk.http;

import com.garlevel.sdk.pay.Base64;
import com.rensabex.Jni;

import java.io.IOException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESencryption {

	private static final String ALGORITHM = "DES";

	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	/**
	 * Every encrypt and decrypt uses this same IV, so bytes from getEncCode decrypt with
	 * getDesCode under the class key.
	 */
	private static final byte[] iv = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };

	private static final IvParameterSpec ivSpec = new IvParameterSpec(iv);

	private static String keyStr = "DES_KEY_PLACEHOLDER";

	private static Key key = null;

	private static void createKey(String keySeed) {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance(ALGORITHM);
			SecureRandom secureRandom = new SecureRandom(keySeed.getBytes());
			keyGen.init(secureRandom);
			key = keyGen.generateKey();
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on any failure, for example input whose length is not a multiple of 8 bytes or
	 * whose padding does not check out.
	 */
	public static byte[] getDesCode(byte[] input) {
		if (key == null) {
			initKey();
		}
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
			result = cipher.doFinal(input);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getDesString(String str) {
		String output = "";
		try {
			// A null from getDesCode makes the String constructor throw into the catch, so bad
			// Base64, a wrong key or corrupt data all yield "".
			output = new String(getDesCode(Base64.decode(str)), "UTF8");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	public static byte[] getEncCode(byte[] input) {
		if (key == null) {
			initKey();
		}
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
			result = cipher.doFinal(input);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getEncString(String str) {
		// This overload does no Java-side cipher work and returns whatever the native
		// encryptString returns; MainRequestNew uses it for request bodies.
		return Jni.getInstance().encryptString(str);
	}

	/**
	 * DES/CBC/PKCS5 with the given key and the class's iv, as Base64 text.
	 */
	public static String getEncString(String str, String desKey) {
		String output = "";
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, toKey(desKey.getBytes()), ivSpec);
			output = Base64.encode(cipher.doFinal(str.getBytes("UTF8")));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	private static void initKey() {
		try {
			key = toKey(keyStr.getBytes());
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * DESKeySpec keeps only the first 8 bytes and rejects shorter arrays; the bytes come from the
	 * platform default charset.
	 */
	private static Key toKey(byte[] key) throws Exception {
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		return keyFactory.generateSecret(dks);
	}

}
