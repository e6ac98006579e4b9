package com.norlatix.counter.ui;

import android.widget.CompoundButton;

class AgreementCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    final CheckBankCardInfoFragment fragment;

    AgreementCheckListener2(CheckBankCardInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Submit is enabled only while the agreement box is checked.
        fragment.mSubmitButton.setEnabled(isChecked);
    }
}
