/*
 * Enables the owning fragment's submit button only while the agreement box is checked, reaching
 * that fragment through the stored pay-type listener.
 */
package com.norlatix.counter.ui;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CheckOrderPayTypeListener payTypeListener;

    AgreementCheckListener(CheckOrderPayTypeListener payTypeListener) {
        this.payTypeListener = payTypeListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        payTypeListener.fragment.mSubmitButton.setEnabled(isChecked);
    }
}
