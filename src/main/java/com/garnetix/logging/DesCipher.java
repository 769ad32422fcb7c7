/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns it as lowercase hex; the
 * text is URL-encoded first, and the key's UTF-8 bytes serve as both key and IV.
 */
package com.garnetix.logging;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密工具类
 */
public class DesCipher {

	private static byte[] encryptBytes(String text, String secretKey)
			throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// Key and IV both come from these bytes, so the key must encode to exactly 8 UTF-8 bytes.
		DESKeySpec desKeySpec = new DESKeySpec(secretKey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(desKeySpec);

		// 对数据进行加密，方式为DES，CBC
		cipher.init(Cipher.ENCRYPT_MODE, key,
				new IvParameterSpec(secretKey.getBytes("UTF-8")));
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	private static String toHex(byte[] encrypted) throws Exception {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < encrypted.length; i++) {
			// Masking gives 0..255 and one-digit results are padded, so byte 10 becomes 0a.
			String hex = Integer.toHexString(0xFF & encrypted[i]);
			if (hex.length() < 2)
				hex = "0" + hex;
			hexString.append(hex);
		}
		return hexString.toString();
	}

	public static String encrypt(String text, String secretKey) {
		try {
			return toHex(encryptBytes(URLEncoder.encode(text, "utf-8"),
					secretKey));
		} catch (Exception e) {
			// Any failure, such as a key of the wrong size, yields null instead of an exception.
			return null;
		}
	}
}
