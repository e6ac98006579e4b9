package com.norlatix.counter.ui;

import android.widget.CompoundButton;

/**
 * Enables the confirm button only while the agreement box is checked.
 */
class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CheckOrderPayTypeListener fragment;

    AgreementCheckListener(CheckOrderPayTypeListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        fragment.fragment.mSubmitButton.setEnabled(isChecked);
    }
}
