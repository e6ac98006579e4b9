/*
 * Limits an SMS code field to digits and at most 20 characters, judged on the text as it would
 * read after the edit. An edit that leaves the field empty is always accepted, so clearing works.
 */
package com.norlatix.common.component;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

class SmsCaptchaInputFilter implements InputFilter {

    final SmsCaptchaEditText editText;

    SmsCaptchaInputFilter(SmsCaptchaEditText editText) {
        this.editText = editText;
    }

    // Accepts only digits, and at most 20 characters in the resulting text.
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {

        String text = new SpannableStringBuilder(dest).replace(dstart, dend, source, start,
                end).toString();
        if (TextUtils.isEmpty(text)) {
            return null;
        } else if (text.length() <= 20) {
            // Only the inserted characters are scanned, and one non-digit rejects the whole
            // insertion; pasting "12a4" inserts nothing.
            CharSequence out = source.subSequence(start, end);
            for (int i = 0; i < out.length(); i++) {
                if (!Character.isDigit(out.charAt(i))) {
                    return "";
                }
            }
        } else {
            return "";
        }

        return null;
    }

}
