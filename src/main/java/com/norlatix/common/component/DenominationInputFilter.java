/*
 * Checks each edit to a DenominationEditText against the text as it would read after the edit. It
 * rejects the edit by returning an empty string when the amount would exceed mMaxFen, have more
 * than two decimals, or be zero with extra digits. Returning null keeps the edit as typed.
 */
package com.norlatix.common.component;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

class DenominationInputFilter implements InputFilter {

    final DenominationEditText editText;

    DenominationInputFilter(DenominationEditText editText) {
        this.editText = editText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {

        // A disabled field accepts any edit without checks.
        if (!editText.isEnabled()) {
            return null;
        }

        String newText = new SpannableStringBuilder(dest).replace(dstart, dend, source, start, end)
                .toString();

        // An edit that empties the field is always allowed, so the user can clear it.
        if (TextUtils.isEmpty(newText)) {
            return null;
        }

        long fen = editText.toFen(newText);
        if (fen > editText.mMaxFen) {
            return "";
        }

        // at most two decimals, and no leading zeros for a zero amount
        String[] groups = newText.split("\\.");
        // A trailing point, as in "12.", yields only one group, because split drops trailing empty
        // strings.
        if (1 < groups.length) {
            String tail = groups[1];
            // A zero amount may keep at most one decimal digit, and any amount at most two; for
            // example "1.255" is refused for its three-digit tail.
            if (((tail.length() > 1 && 0 == fen) || (tail.length() > 2))) {
                return "";
            }
        } else if (1 == groups.length) {
            if (groups[0].length() > 1 && 0 == fen) {
                return "";
            }
        }

        return null;
    }
}
