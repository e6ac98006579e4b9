/*
 * Reacts to the pay type chosen in the order's radio group by showing or hiding the agreement
 * checkbox and enabling the submit button. A bank card type with agreements shows the checkbox and
 * leaves the submit state alone. Every other choice enables submit and hides the checkbox.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.norlatix.counter.task.CreateTradeOrderTask;

import java.util.ArrayList;

class CheckOrderPayTypeListener implements RadioGroup.OnCheckedChangeListener {
    final CheckOrderFragment fragment;

    CheckOrderPayTypeListener(CheckOrderFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        CreateTradeOrderTask.Result.PayType payType =
                (CreateTradeOrderTask.Result.PayType) fragment.mOrder.mPayTypes.get(checkedId);
        if (TextUtils.equals(payType.mPayType, "BANKCARD")) {
            ArrayList agreements = payType.mAgreements;
            // When agreements exist, this branch returns early and skips enabling submit below.
            // The submit state is then left to the listeners attached to the checkbox.
            if (!agreements.isEmpty()) {
                fragment.mAgreementCheckBox.setVisibility(View.VISIBLE);
                fragment.mAgreementCheckBox.setAgreement(agreements);
                fragment.mAgreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
                fragment.mAgreementCheckBox.setOnAgreementClickedListener(new AgreementClickListener(fragment));
                fragment.mAgreementCheckBox.setChecked(true);
                return;
            }
        }

        // This line is reached for every non-"BANKCARD" type and also for a "BANKCARD" type with
        // an empty agreement list.
        fragment.mSubmitButton.setEnabled(true);
        fragment.mAgreementCheckBox.setVisibility(View.GONE);
    }
}
