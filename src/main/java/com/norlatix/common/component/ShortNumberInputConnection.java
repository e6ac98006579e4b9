/*
 * Feeds keyboard input into a ShortNumberEditText, each of whose child TextViews shows one digit.
 * A single committed character, or the release of a digit key, appends a digit. The release of the
 * delete key removes the last digit. Both paths update the same shared state on the edit text:
 * mInputCount, mInputBuilder and the child view at that index.
 */
package com.norlatix.common.component;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

class ShortNumberInputConnection extends BaseInputConnection {

    final ShortNumberEditText editText;

    public ShortNumberInputConnection(ShortNumberEditText editText, View targetView,
            boolean fullEditor) {
        super(targetView, fullEditor);
        this.editText = editText;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Text longer than one character, such as a paste, is dropped whole; returning true still
        // reports it as handled.
        if (text.length() == 1) {
            // - handle digits
            appendDigit(text.charAt(0));
        }

        // -- ignore other text
        return true;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only key releases count, so one press changes exactly one digit; key downs fall through
        // to the base class.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();

            // - handle backspace
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                deleteDigit();
                return true;
            }

            // - handle digits
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // The digit key codes are consecutive, so KEYCODE_7 maps to '0' + 7, which is '7'.
                appendDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                return true;
            }
        }

        return super.sendKeyEvent(event);
    }

    /**
     * Append a digit(0-9) after the digits already entered
     *
     * @param digit the character to append, ignored if it is not a digit
     */
    private void appendDigit(char digit) {
        // Digits beyond mMaxInputCount are dropped; the current count is also the index of the
        // next empty child.
        if ((editText.mInputCount != editText.mMaxInputCount) && Character.isDigit(digit)) {
            ((TextView) editText.getChildAt(editText.mInputCount)).setText("" + digit);
            editText.mInputCount++;

            editText.mInputBuilder.append(digit);
        }
    }

    /**
     * Delete the last entered digit
     */
    private void deleteDigit() {
        if (editText.mInputCount != 0) {
            // Decrementing first makes the count the index of the last filled child and of the
            // last builder character.
            editText.mInputCount--;
            editText.mInputBuilder.deleteCharAt(editText.mInputCount);

            ((TextView) editText.getChildAt(editText.mInputCount)).setText("");
        }
    }
}
