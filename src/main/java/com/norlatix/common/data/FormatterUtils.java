/*
 * Static entry points that take the formatter held by a FormatterType constant and pass the
 * EditText or string to it. Each constant builds its formatter once, so every caller using the
 * same type shares one instance.
 */
package com.norlatix.common.data;

import android.widget.EditText;

public class FormatterUtils {

    public static void formatEditText(EditText editText, FormatterType type) {
        type.getFormatter().attachTo(editText);
    }

    public static String cleanValue(String str, FormatterType type) {
        return type.getFormatter().clean(str);
    }

    public static String maskValue(String str, FormatterType type) {
        return type.getFormatter().maskText(str);
    }

    public static enum FormatterType {

        TYPE_NORMAL(new BankCardFormatter()),
        TYPE_BANK_CARD(new BankCardFormatter()),
        TYPE_PHONE(new PhoneFormatter()),
        TYPE_ID_CARD(new IdCardFormatter()),
        TYPE_EMAIL(new EmailFormatter()),;

        private TextFormatter mFormatter;

        FormatterType(TextFormatter formatter) {
            mFormatter = formatter;
        }

        public TextFormatter getFormatter() {
            return mFormatter;
        }


    }


}
