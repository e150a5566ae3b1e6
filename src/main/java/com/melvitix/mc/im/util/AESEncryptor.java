/*
 * Encrypts and decrypts strings with AES-GCM under a 128-bit key derived from a text seed,
 * producing hex text. encrypt draws a random IV, seals the UTF-8 bytes and returns the IV's hex
 * followed by the cipher text's hex; decrypt splits that same layout back. Both get their Cipher
 * from cipher(), so the same seed always gives the same key.
 */
package com.melvitix.mc.im.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：the 128-bit key is the first 16 bytes of SHA-256 of the seed; each value is sealed
 * with AES-GCM under a fresh 12-byte IV, written as hex in front of the cipher text.
 */
public class AESEncryptor {
	private static final int IV_LENGTH = 12;

	public static String encrypt(String seed, String cleartext) throws Exception {
		// A new IV each call means the same text encrypts differently every time; output is 2 *
		// (12 + n + 16) hex digits, e.g. 5 bytes of text give 66.
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] result = cipher(seed, Cipher.ENCRYPT_MODE, iv).doFinal(cleartext.getBytes("UTF-8"));
		return toHex(iv) + toHex(result);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] sealed = toByte(encrypted);
		byte[] iv = Arrays.copyOf(sealed, IV_LENGTH);
		// doFinal checks the 128-bit GCM tag and throws when the seed or text does not match,
		// rather than returning wrong text.
		byte[] result = cipher(seed, Cipher.DECRYPT_MODE, iv).doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
		return new String(result, "UTF-8");
	}

	private static Cipher cipher(String seed, int mode, byte[] iv) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		byte[] key = new byte[16];
		System.arraycopy(digest, 0, key, 0, key.length);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}

	private static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (byte b : buf) {
			result.append(String.format("%02x", b & 0xff));
		}
		return result.toString();
	}

	private static byte[] toByte(String hex) {
		// Each pair of characters becomes one byte; an odd last character is dropped and a non-hex
		// pair throws NumberFormatException.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
