/*
 * Builds the check box text from the label captured at construction plus the titles of the
 * agreements, and covers the titles with one clickable span that holds a reference to the box.
 * Each call to setAgreement starts again from that label, so repeated calls replace the titles
 * rather than add to them. Setting the listener does not rebuild the text.
 */
package com.norlatix.common.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.norlatix.common.model.Agreement;

import java.util.ArrayList;

/**
 * A check box whose text, after the label from the layout, names the agreements to accept. One
 * agreement's title opens that agreement; several titles together open a list to pick from.
 */
public class AgreementCheckBox extends CheckBox {

    ArrayList<Agreement> mAgreements = new ArrayList<Agreement>();
    OnAgreementSelectedListener mAgreementListener;
    private final CharSequence mLabel;

    public AgreementCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, from the layout text; the setText calls in setAgreement do not change it.
        mLabel = getText();
        // Lets the spans take clicks.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setAgreement(ArrayList<Agreement> agreements) {
        // The list is kept by reference, not copied.
        mAgreements = agreements;
        SpannableStringBuilder text = new SpannableStringBuilder(mLabel);
        // start marks where the titles begin, so the span covers only the titles and never the
        // label.
        int start = text.length();
        // With one agreement the span carries its title and URL; with several, the titles are
        // joined by ", " under one span, e.g. A and B give "A, B"; an empty list adds nothing and
        // leaves only the label.
        if (agreements.size() == 1) {
            Agreement agreement = agreements.get(0);
            text.append(agreement.mTitle);
            text.setSpan(new AgreementLinkSpan(this, agreement.mTitle, agreement.mUrl), start,
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (agreements.size() > 1) {
            for (int i = 0; i < agreements.size(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(agreements.get(i).mTitle);
            }
            text.setSpan(new AgreementListSpan(this), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    public void setOnAgreementClickedListener(OnAgreementSelectedListener listener) {
        mAgreementListener = listener;
    }
}
