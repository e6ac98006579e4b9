/*
 * Handles a tap on a row of the agreement chooser dialog by forwarding that agreement's title and
 * URL to the checkbox's listener.
 */
package com.norlatix.common.component;

import android.content.DialogInterface;

import com.norlatix.common.model.Agreement;

class AgreementDialogClickListener implements DialogInterface.OnClickListener {

    final AgreementListSpan span;

    AgreementDialogClickListener(AgreementListSpan span) {
        this.span = span;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The tapped row index is used as a list index, because the dialog rows are built from
        // mAgreements in the same order.
        Agreement agreement = span.agreementCheckBox.mAgreements.get(which);
        if (span.agreementCheckBox.mAgreementListener != null) {
            span.agreementCheckBox.mAgreementListener.onAgreementSelected(agreement.mTitle,
                    agreement.mUrl);
        }
    }

}
