/*
 * Pins EmailValidator's rules with example inputs: which e-mail forms pass, and the pieces of the
 * password check, namely length bounds, digits only, letters only and allowed characters.
 */
package com.obvolio.radar.tv.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmailValidatorTest {

    @Test
    public void emailNeedsLettersOrDigitsSplitBySingleSeparatorsAndALetterDomainEnd() {
        assertTrue(EmailValidator.isValidEmail("ann.lee@mail.example.com"));
        assertTrue(EmailValidator.isValidEmail("ann-7@my-mail.io"));
        // Underscores, doubled or trailing dots, a domain with no dot and a digit in the final
        // part are all refused; null gives false rather than an exception.
        assertFalse(EmailValidator.isValidEmail("ann_lee@mail.com"));
        assertFalse(EmailValidator.isValidEmail("ann..lee@mail.com"));
        assertFalse(EmailValidator.isValidEmail("ann.@mail.com"));
        assertFalse(EmailValidator.isValidEmail("ann@mail"));
        assertFalse(EmailValidator.isValidEmail("ann@mail.c0m"));
        assertFalse(EmailValidator.isValidEmail(null));
    }

    @Test
    public void passwordIsEightToSixteenLettersAndDigitsWithBothKinds() {
        // Both bounds are inclusive: 7 and 17 characters fail, while 8 and 16 pass.
        assertFalse(EmailValidator.isLengthInRange("abc1234", 8, 16));
        assertTrue(EmailValidator.isLengthInRange("abc12345", 8, 16));
        assertTrue(EmailValidator.isLengthInRange("abcdefgh12345678", 8, 16));
        assertFalse(EmailValidator.isLengthInRange("abcdefgh123456789", 8, 16));

        assertTrue(EmailValidator.isNumericOnly("12345678"));
        assertFalse(EmailValidator.isNumericOnly("1234567a"));
        assertTrue(EmailValidator.isAlphabeticOnly("abcdEFGH"));
        assertFalse(EmailValidator.isAlphabeticOnly("abcdEFG1"));

        assertTrue(EmailValidator.isPasswordFormatValid("abc12345"));
        // A space or an underscore makes the format invalid.
        assertFalse(EmailValidator.isPasswordFormatValid("abc 12345"));
        assertFalse(EmailValidator.isPasswordFormatValid("abc_12345"));
    }
}
