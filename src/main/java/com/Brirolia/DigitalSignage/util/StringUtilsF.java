package com.Brirolia.DigitalSignage.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String helpers of the protocol: its encryption (AES-GCM keyed by the SHA-256 of the key string,
 * Base64 text, so free of the separators ':' '^' ','), number checks, separator positions and
 * UTF-8 buffers.
 */
public class StringUtilsF {
	private static final int IV_LENGTH = 12;
	private static final SecureRandom random = new SecureRandom();

	private static SecretKeySpec keyOf(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}

	public static String getEncryptedString(String key, String text) {
		if (key == null || text == null) return null;
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			return null;
		}
	}

	/** @return the plain text, or null for another key or text that is not this cipher's */
	public static String getDecryptedString(String key, String text) {
		if (key == null || text == null) return null;
		try {
			byte[] in = Base64.getDecoder().decode(text.trim());
			if (in.length <= IV_LENGTH) return null;
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new GCMParameterSpec(128, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNumeric(String str) {
		if (str == null || str.isEmpty()) return false;
		for (int i = 0; i < str.length(); i++) {
			if (!isNumeric(str.charAt(i))) return false;
		}
		return true;
	}

	public static boolean isNumeric(char c) {
		return c >= '0' && c <= '9';
	}

	/** @return the index of the n-th (1-based) occurrence of c in str, -1 when there are fewer */
	public static int nthOccurrence(String str, char c, int n) {
		int pos = -1;
		for (int i = 0; i < n; i++) {
			pos = str.indexOf(c, pos + 1);
			if (pos < 0) return -1;
		}
		return pos;
	}

	public static ByteBuffer String2ByteBuffer(String str) {
		return ByteBuffer.wrap(str.getBytes(StandardCharsets.UTF_8));
	}

	public static String ByteBuffer2String(ByteBuffer buffer) {
		return StandardCharsets.UTF_8.decode(buffer).toString();
	}
}
