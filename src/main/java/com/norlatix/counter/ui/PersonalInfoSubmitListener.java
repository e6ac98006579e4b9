/*
 * Validates the personal info form and, only when every check passes, starts the presenter with
 * the name, ID card and phone number.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;

import com.norlatix.common.data.FormatterUtils;
import com.norlatix.common.data.PayUtils;
import com.norlatix.counter.R;

class PersonalInfoSubmitListener implements View.OnClickListener {
    final CheckPersonalInfoFragment fragment;

    PersonalInfoSubmitListener(CheckPersonalInfoFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View v) {
        String name = fragment.nameInput.getText().toString().trim();
        // The name is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            fragment.showErrorCode(R.string.norlatix_check_personal_info_error);
            return;
        }
        String idCard = FormatterUtils.cleanValue(fragment.idCardInput.getText().toString().trim(),
                FormatterUtils.FormatterType.TYPE_ID_CARD);
        // The length is checked after cleanValue with the ID card type, so the cleaned value must
        // be exactly 18 characters. For example, a 15-character value is rejected.
        if (idCard.length() != 18) {
            fragment.showErrorCode(R.string.norlatix_check_personal_info_error);
            return;
        }
        String phoneNo =
                FormatterUtils
                        .cleanValue(fragment.phoneInput.getText().toString().trim(),
                                FormatterUtils.FormatterType.TYPE_PHONE);
        // Phone errors use the bank card info message, while the name and ID card errors share the
        // personal info message.
        if (TextUtils.isEmpty(phoneNo) || !PayUtils.isDialable(phoneNo)) {
            fragment.showErrorCode(R.string.norlatix_bank_card_info_error);
            return;
        }

        fragment.personalInfoPresenter.startWithPersonalInfo(name, idCard, phoneNo);
    }
}
