/*
 * Checks for digit-only strings and formats numbers with the default locale's grouping separators.
 */
package com.obvolio.radar.tv.util;

import java.text.NumberFormat;
import java.util.regex.Pattern;

public class NumberFormatUtil {
	/**
	 * 验证字符串是不是数字
     */
	public static boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static String formatNumericString(String string) {
		String result = "";
		// The pattern also matches an empty string, hence the isEmpty check. Digits beyond int
		// range make parseInt throw.
		if (isNumeric(string) && !string.isEmpty()) {
			result = NumberFormat.getInstance().format(Integer.parseInt(string));
		}
		return result;
	}

	public static String formatNumber(int number) {
		return NumberFormat.getInstance().format(number);
	}
}
