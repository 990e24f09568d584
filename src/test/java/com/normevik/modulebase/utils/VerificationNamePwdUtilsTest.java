/*
 * Checks the sign-in name and password rules. A name is type 1 for a mail address, type 2 for a
 * mobile number and −1 for anything else. A password must be 6 to 16 characters with no spaces.
 */
package com.normevik.modulebase.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account and password rules of sign-in, registration and password reset: the name type picks
 * the code channel (1 mail, 2 SMS), anything else (an empty field too) is refused.
 */
public class VerificationNamePwdUtilsTest {

    @Test
    public void acceptsMailPhoneAndPasswordsAndRefusesTheRest() {
        assertEquals(1, VerificationNamePwdUtils.getUserNameType("user.name@example.com"));
        assertEquals(2, VerificationNamePwdUtils.getUserNameType("13812345678"));
        assertEquals(-1, VerificationNamePwdUtils.getUserNameType(""));
        // Three names are refused: a mail address whose domain has no dot, an eleven-digit number
        // whose second digit is 2, and a ten-digit number.
        assertEquals(-1, VerificationNamePwdUtils.getUserNameType("user@example"));
        assertEquals(-1, VerificationNamePwdUtils.getUserNameType("12812345678"));
        assertFalse(VerificationNamePwdUtils.isMobilePhone("1381234567"));
        // A null address is refused rather than throwing.
        assertFalse(VerificationNamePwdUtils.isEmailOk(null));

        assertTrue(VerificationNamePwdUtils.isPwdOk("abc123"));
        assertTrue(VerificationNamePwdUtils.isPwdOk("Abcdef1234567890"));
        assertFalse(VerificationNamePwdUtils.isPwdOk(""));
        // Five and seventeen characters fall just outside the 6 to 16 length range. A space fails
        // even when the length fits.
        assertFalse(VerificationNamePwdUtils.isPwdOk("abc12"));
        assertFalse(VerificationNamePwdUtils.isPwdOk("Abcdef12345678901"));
        assertFalse(VerificationNamePwdUtils.isPwdOk("abc 123"));
    }
}
