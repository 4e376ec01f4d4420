package com.oz.screencapture.support;

/**
 * Tells whether a recognised text is a number.
 */
public class DigitChecker {

    /** True for a non-empty string of the digits 0 to 9 only. */
    public static boolean isDigits(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
