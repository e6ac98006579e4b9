/*
 * Validates a typed bank card number on click and, if it passes, starts the fragment's card number
 * check with the cleaned value.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;

import com.norlatix.common.data.FormatterUtils;
import com.norlatix.counter.R;

class BankCardNumberClickListener implements View.OnClickListener {
    final CheckBankCardNumberFragment fragment;

    BankCardNumberClickListener(CheckBankCardNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final String value = FormatterUtils.cleanValue(fragment.mCardNumInput.getText().toString().trim(),
                FormatterUtils.FormatterType.TYPE_BANK_CARD);
        // The cleaned number must be 15 to 20 characters inclusive: a 16-digit card goes on to the
        // check, while 14 or 21 characters show the error and start nothing.
        if (TextUtils.isEmpty(value) || value.length() < 15 || value.length() > 20) {
            fragment.showErrorCode(R.string.norlatix_bank_card_number_error);
            return;
        }
        fragment.mCheckTask.start(value);
    }
}
