package com.obvolio.radar.tv.util;

import java.util.regex.Pattern;

/**
 * Checks of the sign-up and login input: the email format and the password rules (8 to 16
 * characters, letters and digits only, with at least one of each).
 */
public class EmailValidator {

    /**
     * The rule every email field uses, VerifyEmailActivity's too: the local part is letters and
     * digits, optionally split by single '-', '|' or '.', and the domain ends in at least two
     * letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^(?=[^@]{2})[a-z0-9A-Z]+(?:[-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

    public static boolean isValidEmail(String email) {
        // null counts as invalid instead of throwing.
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isLengthInRange(String text, int min, int max) {
        return text != null && text.length() >= min && text.length() <= max;
    }

    public static boolean isNumericOnly(String text) {
        // Unlike the checks above, these three throw on null. An empty string fails all three,
        // since each pattern needs at least one character.
        return text.matches("[0-9]+");
    }

    public static boolean isAlphabeticOnly(String text) {
        return text.matches("[a-zA-Z]+");
    }

    /**
     * Checks the characters only. A password that passes but is all digits or all letters is told
     * apart with isNumericOnly or isAlphabeticOnly.
     */
    public static boolean isPasswordFormatValid(String password) {
        return password.matches("[a-zA-Z0-9]+");
    }
}
