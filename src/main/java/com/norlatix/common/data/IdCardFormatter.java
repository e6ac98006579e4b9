/*
 * Formats identity-card input as digits and x, grouped by spaces into 6, 4, 4 and the rest, and
 * masks all but the last four characters.
 */
package com.norlatix.common.data;

import android.text.Editable;

public class IdCardFormatter extends TextFormatter {
  // Positions, counted in input characters without separators, where a space is inserted.
  private static int[] GROUP_BREAKS = new int[] {6, 10, 14};

  @Override
  public boolean isSeparator(char c) {
    return ' ' == c;
  }

  @Override
  public boolean isValidChar(char c) {
    return Character.isDigit(c) || 'x' == Character.toLowerCase(c);
  }

  @Override
  public void format(Editable s) {
    int breakIndex = 0;
    stripInvalid(s);
    int digits = 0;
    int index = 0;
    while (index < s.length()) {
      // For 123456789012345678, spaces go before the 7th, 11th and 15th characters, giving 123456
      // 7890 1234 5678. No trailing space appears after exactly six characters.
      if (breakIndex < GROUP_BREAKS.length && digits == GROUP_BREAKS[breakIndex]) {
        s.insert(index, " ");
        breakIndex++;
        index++;
      }

      index++;
      digits++;
    }
  }

  @Override
  public void mask(Editable s) {
    format(s);
    int index = s.length() - 1;
    int count = 0;
    while (index >= 0) {
      if (!isSeparator(s.charAt(index))) {
        count++;
        if (count > 4) {
          // That example becomes ****** **** **** 5678; separators are neither counted nor
          // replaced.
          s.replace(index, index + 1, "*");
        }
      }

      index--;
    }
  }
}
