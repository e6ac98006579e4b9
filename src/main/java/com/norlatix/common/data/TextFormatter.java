package com.norlatix.common.data;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

public abstract class TextFormatter {
  /**
   * Format the input text, maybe strip off invalid characters or add formatting chars.
   * 
   * @param text text to be formatted
   */
  public abstract void format(Editable text);

  /**
   * Mask the input text, use this method before show the text.
   * 
   * @param text text to be masked
   */
  public abstract void mask(Editable text);

  /**
   * Check whether a char is valid.
   * 
   * @param c The char to be checked
   * @return true if it is valid, otherwise, false
   */
  public abstract boolean isValidChar(char c);

  /**
   * Check whether a char is separator.
   * 
   * @param c The char to be checked
   * @return true if it is separator, otherwise, false
   */
  public abstract boolean isSeparator(char c);

  /**
   * Add a callback to {@link EditText} to automatically format user input.
   * 
   * @param editText the field whose input is formatted
   */
  public void attachTo(EditText editText) {
    // Each call adds another watcher, so attach once per field.
    editText.addTextChangedListener(new FormatTextWatcher(this));
  }

  /**
   * Clean to get original input text.
   */
  public String clean(String text) {
    // Works on a copy. For the bank card formatter, "1234 5678" gives "12345678".
    Editable editable = new SpannableStringBuilder(text);
    stripInvalid(editable);
    return editable.toString();
  }

  public void stripInvalid(Editable editable) {
    int index = 0;
    // Advance only when nothing was deleted, because a deletion shifts the next char into this
    // index.
    while (index < editable.length()) {
      if (!isValidChar(editable.charAt(index))) {
        editable.delete(index, index + 1);
      } else {
        index++;
      }
    }
  }

  protected void maskRange(Editable s, int start, int end) {
    // A negative or reversed range changes nothing.
    if (start < 0 || start > end) {
      return;
    }

    // end is clamped to the text: for length 7, range 3..9 masks 3..7 with four stars.
    end = Math.min(end, s.length());
    if (start > end) {
      return;
    }
    StringBuilder masks = new StringBuilder();
    for (int i = 0; i < end - start; i++) {
      masks.append("*");
    }
    s.replace(start, end, masks, 0, end - start);
  }

  /**
   * Masks a copy, and the passed string is unchanged.
   */
  public String maskText(String text) {
    Editable editable = new SpannableStringBuilder(text);
    mask(editable);
    return editable.toString();
  }
}
