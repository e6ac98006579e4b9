/*
 * Formats phone numbers with the platform's phone number watcher rather than the shared
 * FormatTextWatcher, and masks the middle digits for display.
 */
package com.norlatix.common.data;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.widget.EditText;

import java.util.Locale;

public class PhoneFormatter extends TextFormatter {

  @Override
  public boolean isSeparator(char c) {
    return !PhoneNumberUtils.isDialable(c) && !Character.isLetter(c);
  }

  @Override
  public boolean isValidChar(char c) {
    return PhoneNumberUtils.isDialable(c);
  }

  @Override
  public void attachTo(EditText editText) {
    editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
  }

  @Override
  public void format(Editable text) {
    PhoneNumberUtils.formatNumber(text,
        PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault()));
  }

  @Override
  public void mask(Editable text) {
    int start = 3;
    int end = 9;
    // Positions count every character, separators included: 13812345678 becomes 138******78 and
    // 12345678 becomes 12***678. maskRange clamps the end to the text length.
    if (text.length() <= 8) {
      start = 2;
      end = 5;
    }
    maskRange(text, start, end);
  }
}
