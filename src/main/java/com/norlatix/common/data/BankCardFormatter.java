/*
 * Groups card digits in fours with spaces and masks all but the last four digits, running format
 * before it masks.
 */
package com.norlatix.common.data;

import android.text.Editable;

public class BankCardFormatter extends TextFormatter {

    @Override
    public boolean isSeparator(char c) {
        return c == ' ';
    }

    @Override
    public boolean isValidChar(char c) {
        return Character.isDigit(c);
    }

    @Override
    public void format(Editable text) {
        stripInvalid(text);

        // Every character is counted as a digit here, so this relies on stripInvalid leaving only
        // digits; for "123456789" spaces go in before the fifth and ninth digits, giving "1234
        // 5678 9" with no trailing space.
        int digitCount = 0;
        if (text.length() > 4) {
            // the length grows with every inserted separator
            for (int i = 0; i < text.length(); i++) {
                if (digitCount % 4 == 0 && digitCount != 0) {
                    text.insert(i, " ");
                    // Skips the inserted space, so digitCount counts digits only.
                    i++;
                }
                digitCount++;
            }
        }
    }

    @Override
    public void mask(Editable text) {
        format(text);

        int digitCount = 0;

        // Walking from the end keeps the last four digits, so "1234 5678 9012" becomes "**** ****
        // 9012" with its spaces untouched.
        for (int i = text.length() - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (!isSeparator(c)) {
                digitCount++;
                if (digitCount > 4) {
                    text.replace(i, i + 1, "*");
                }
            }
        }
    }

}
