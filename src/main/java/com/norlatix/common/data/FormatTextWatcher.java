/*
 * Reformats an EditText through a TextFormatter after each edit, unless the user typed or deleted
 * a separator. Such an edit sets a pending flag that suppresses formatting until the field is
 * emptied, so separators the user edits by hand are left alone.
 */
package com.norlatix.common.data;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Format Text as user inputting.
 */
class FormatTextWatcher implements TextWatcher {
  final TextFormatter mFormatter;
  // Set when a separator is edited; formatting is skipped until the text becomes empty.
  private boolean mPendingReformat;
  /**
   * True while format rewrites the text, so the watcher ignores the callbacks that its own edits
   * trigger instead of recursing.
   */
  private boolean mSelfChange;

  FormatTextWatcher(TextFormatter formatter) {
    mFormatter = formatter;
    mSelfChange = false;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    if (mSelfChange) {
      return;
    }
    // Here count is the number of old characters about to be replaced, so this catches a deleted
    // separator.
    if (!mPendingReformat && count > 0 && containsSeparator(s, start, count)) {
      markPending();
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (mSelfChange) {
      return;
    }
    // Here count is the number of new characters, so this catches a typed or pasted separator.
    if (!mPendingReformat && count > 0 && containsSeparator(s, start, count)) {
      markPending();
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (mPendingReformat) {
      // Emptying the field is the only way out of pending mode, and that same edit is still not
      // formatted.
      mPendingReformat = (s.length() != 0);
    } else if (!mSelfChange) {
      mSelfChange = true;
      mFormatter.format(s);
      mSelfChange = false;
    }
  }

  private boolean containsSeparator(CharSequence s, int start, int count) {
    boolean isSeparator = false;
    for (int i = start; i < start + count; i++) {
      char c = s.charAt(i);
      if (mFormatter.isSeparator(c)) {
        isSeparator = true;
        break;
      }
    }
    return isSeparator;
  }

  private void markPending() {
    mPendingReformat = true;
  }

}
