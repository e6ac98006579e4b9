/*
 * Asks for a bank card number within a card-binding or password-recovery process. The number field
 * gets a bank-card formatter, a link opens the list of supported banks, and the submit listener
 * works with the check handler built last. Pressing back shows a process-error dialog whose
 * message depends on the process type.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.data.FormatterUtils;
import com.norlatix.counter.R;

public class CheckBankCardNumberFragment extends BasePaymentProcessFragment {

    EditText mCardNumInput;
    private TextView mBankListView;
    ProgressButton mSubmitButton;

    CheckBankCardNumberHandler mCheckTask;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.norlatix_bank_number, container, false);
        mCardNumInput = (EditText) v.findViewById(R.id.card_num);
        mBankListView = (TextView) v.findViewById(R.id.bank_list);
        mSubmitButton = (ProgressButton) v.findViewById(R.id.button);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FormatterUtils.formatEditText(mCardNumInput, FormatterUtils.FormatterType.TYPE_BANK_CARD);
        String listText = getString(R.string.norlatix_bank_card_support_list);
        SpannableStringBuilder ssb = new SpannableStringBuilder(listText);
        int listTextLen = listText.length();
        // The whole text is one clickable span. LinkMovementMethod, set below, is what lets the
        // span receive taps.
        ssb.setSpan(new BankListClickListener(this), 0, listTextLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBankListView.setText(ssb);
        mBankListView.setClickable(true);
        mBankListView.setMovementMethod(LinkMovementMethod.getInstance());
        mSubmitButton.setOnClickListener(mSubmitClickListener);
        mCheckTask = new CheckBankCardNumberHandler(this, getActivity(), getSession(), getLifecycle());
    }

    @Override
    public void onBackPressed() {
        // Both binding types share the same cancel text. Any other type leaves the message empty,
        // but the dialog is still shown.
        String message = "";
        if (TextUtils.equals(mProcessType, "BINDCARD")
                || TextUtils.equals(mProcessType, "BINDCARD_PAY")) {
            message = getString(R.string.norlatix_cancel_bind_bank_card);
        } else if (TextUtils.equals(mProcessType, "FORGET_PAYPASS")){
            message = getString(R.string.norlatix_cancel_forget_password);
        }
        showProcessError(message);
    }

    private View.OnClickListener mSubmitClickListener = new BankCardNumberClickListener(this);

}
