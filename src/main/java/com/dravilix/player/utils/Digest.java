/*
 * Hashes a string to MD5 hex; both checked exceptions come back as IllegalStateException, so
 * callers need no try block, and a null text throws NullPointerException from getBytes.
 */
package com.dravilix.player.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {

	/**
	 * The MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
	 */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xF drops the byte's sign extension, so 0xAB gives 'a' then 'b',
				// and 0x05 keeps its leading '0', giving exactly two digits per byte.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
