/*
 * A clickable text span bound to one agreement: a tap passes its fixed title and URL to the owning
 * checkbox's listener, and does nothing when no listener is set.
 */
package com.norlatix.common.component;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span for agreement link.
 */
class AgreementLinkSpan extends ClickableSpan {

    final AgreementCheckBox agreementCheckBox;
    final String title;
    final String url;

    AgreementLinkSpan(AgreementCheckBox agreementCheckBox, String title, String url) {
        this.agreementCheckBox = agreementCheckBox;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // The listener is read at click time, so one set after the span was built still gets the
        // tap.
        if (agreementCheckBox.mAgreementListener != null) {
            agreementCheckBox.mAgreementListener.onAgreementSelected(title, url);
        }
    }

}
