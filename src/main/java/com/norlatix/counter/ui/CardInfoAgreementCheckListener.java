/*
 * Ties the submit button of CheckBankCardInfoFragment to the agreement checkbox: the button is
 * enabled only while the box is checked.
 */
package com.norlatix.counter.ui;

import android.widget.CompoundButton;

class CardInfoAgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBankCardInfoFragment fragment;

    CardInfoAgreementCheckListener(CheckBankCardInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment.mSubmitButton.setEnabled(isChecked);
    }
}
