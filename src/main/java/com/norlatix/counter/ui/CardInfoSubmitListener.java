/*
 * Reads the bank card form of CheckBankCardInfoFragment on submit and hands the values to
 * mVerifyTask in a fixed order of six strings. Fields whose input is disabled, and card-specific
 * fields that the card does not ask for, are passed as empty strings.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;

import com.norlatix.common.data.FormatterUtils;
import com.norlatix.common.data.PayUtils;
import com.norlatix.counter.R;

/**
 * Validates the card form and passes it to startCheck. The first failing field shows the same generic
 * error and stops the submit.
 */
class CardInfoSubmitListener implements View.OnClickListener {
    final CheckBankCardInfoFragment fragment;

    CardInfoSubmitListener(CheckBankCardInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Each optional value starts empty and stays empty when its field is skipped, so a skipped
        // field reaches startCheck as an empty string.
        String name = "";
        String identification = "";
        String cvv2 = "";
        String expireMonth = "";
        String expireYear = "";
        String mobile;

        if (fragment.mNameInput.isEnabled()) {
            name = fragment.mNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                fragment.showErrorCode(R.string.norlatix_bank_card_info_error);
                return;
            }
        }

        if (fragment.mIdCardInput.isEnabled()) {
            // Formatting is stripped from the ID number before its length is counted, and exactly
            // 18 characters are required.
            identification = FormatterUtils.cleanValue(
                    fragment.mIdCardInput.getText().toString().trim(),
                    FormatterUtils.FormatterType.TYPE_ID_CARD);
            if (identification.length() != 18) {
                fragment.showErrorCode(R.string.norlatix_bank_card_info_error);
                return;
            }
        }

        // CVV2 and expiry are read only for card type 2, and each is read only when the card's own
        // flag asks for it.
        if (fragment.mBankCard.mCardType == 2) {
            if (fragment.mBankCard.mNeedCvv2) {
                cvv2 = fragment.mCvv2Input.getText().toString().trim();
                if (cvv2.length() != 3) {
                    fragment.showErrorCode(R.string.norlatix_bank_card_info_error);
                    return;
                }
            }

            if (fragment.mBankCard.mNeedValidPeriod) {
                // The text is read as month/year: "12/25" gives month "12" and year "25". Before a
                // date is picked it is empty, and so are both.
                String validDate = fragment.mValidDateView.getText().toString();
                int index = validDate.indexOf('/');
                // Without a slash, index is -1, so Math.max gives an empty month and the year
                // becomes the whole text; "1225" gives month "" and year "1225", which the
                // empty-month check rejects.
                expireMonth = validDate.substring(0, Math.max(index, 0));
                expireYear = validDate.substring(index + 1);
                if (TextUtils.isEmpty(expireMonth) || TextUtils.isEmpty(expireYear)) {
                    fragment.showErrorCode(R.string.norlatix_bank_card_info_error);
                    return;
                }
            }
        }

        mobile = FormatterUtils.cleanValue(
                fragment.mPhoneInput.getText().toString().trim(),
                FormatterUtils.FormatterType.TYPE_PHONE);

        // The mobile number is always required: it is cleaned as a phone number and accepted only
        // if PayUtils.isDialable passes.
        if (TextUtils.isEmpty(mobile) || !PayUtils.isDialable(mobile)) {
            fragment.showErrorCode(R.string.norlatix_bank_card_info_error);
            return;
        }

        fragment.mVerifyTask.startCheck(name, identification, cvv2,
                expireMonth, expireYear, mobile);
    }
}
