/*
 * Leaves email text unformatted and accepts every character; masking covers only the text before
 * the first "@", with a span chosen from that part's length.
 */
package com.norlatix.common.data;

import android.text.Editable;

public class EmailFormatter extends TextFormatter {

    @Override
    public boolean isSeparator(char c) {
        return false;
    }

    @Override
    public boolean isValidChar(char c) {
        return true;
    }

    @Override
    public void format(Editable text) {
    }

    private void maskLocalPart(Editable text, int start, int end) {
        int len = end - start;

        // Worked values: a local part of length 1 gives maskRange(0, 1), 3 gives (1, 3), 8 gives
        // (2, 7) and 20 gives (2, 11), each offset by start.
        int maskLen = 1;
        int maskStart;
        if (len == 1) {
            maskStart = 0;
        } else if (len == 2 || len == 3) {
            maskLen = len;
            maskStart = 1;
        } else if (len == 4 || len == 5) {
            maskLen = len;
            maskStart = 2;
        } else if (len > 12) {
            maskLen = 11;
            maskStart = 2;
        } else {
            maskLen = len - 1;
            maskStart = 2;
        }

        maskRange(text, maskStart + start, maskLen + start);
    }

    @Override
    public void mask(Editable text) {
        // With no "@", atIndex is -1, so len is -1 and the else branch passes 2 and -2.
        int atIndex = text.toString().indexOf("@");
        // Text starting with "@" gives a local part of length 0, which also reaches the else
        // branch and passes 2 and -1.
        maskLocalPart(text, 0, atIndex);
    }

}
