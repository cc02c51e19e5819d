package com.dravilix.encoder.utils;

public class StringUtils {

	/**
	 * True for null and for the empty string; a string of spaces is not empty.
	 */
	public static boolean isEmpty(CharSequence str) {
		// Accepts any CharSequence, such as a StringBuilder, not only a String.
		return str == null || str.length() == 0;
	}
}
