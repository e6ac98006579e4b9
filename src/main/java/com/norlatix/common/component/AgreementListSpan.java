/*
 * A clickable text span that, when tapped, lists the title of each of the owning checkbox's
 * agreements in a single-choice dialog; AgreementDialogClickListener handles the picked row.
 */
package com.norlatix.common.component;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;

class AgreementListSpan extends ClickableSpan {

    final AgreementCheckBox agreementCheckBox;

    AgreementListSpan(AgreementCheckBox agreementCheckBox) {
        this.agreementCheckBox = agreementCheckBox;
    }

    @Override
    public void onClick(View widget) {
        CharSequence[] items = new CharSequence[agreementCheckBox.mAgreements.size()];
        for (int i = 0; i < agreementCheckBox.mAgreements.size(); i++) {
            items[i] = agreementCheckBox.mAgreements.get(i).mTitle;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(agreementCheckBox.getContext());
        // Passing -1 leaves no row preselected; the click listener receives the tapped row's
        // index.
        builder.setSingleChoiceItems(items, -1, new AgreementDialogClickListener(this));
        builder.create().show();
    }

}
