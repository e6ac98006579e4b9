/*
 * Collects the card holder's details for a card found by an earlier number check: name, ID number
 * and phone, plus CVV2 and validity period when the card needs them. The card and its agreement
 * list come from the number-check result stored in the session under this process id. If that
 * entry is missing, the session is invalid. Details already known for the card are filled in and
 * locked. Submit, date picking and agreement clicks go to listeners that receive this fragment,
 * and the verify handler is built last.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.norlatix.common.component.AgreementCheckBox;
import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.data.FormatterUtils;
import com.norlatix.common.data.SessionState;
import com.norlatix.common.model.BriefBankCard;
import com.norlatix.counter.R;
import com.norlatix.counter.task.CheckBankCardNumberTask;

import java.util.ArrayList;

public class CheckBankCardInfoFragment extends BasePaymentProcessFragment {

    private ImageView mCardLogoView;
    private TextView mCardTypeView;
    private TextView mCardTailView;
    private TableRow mCvv2Row;
    private TableRow mValidDateRow;
    EditText mNameInput;
    EditText mIdCardInput;
    EditText mCvv2Input;
    TextView mValidDateView;
    EditText mPhoneInput;
    AgreementCheckBox mAgreementCheckBox;
    ProgressButton mSubmitButton;
    CheckBankCardInfoHandler mVerifyTask;

    BriefBankCard mBankCard;

    /**
     * A raw list taken from the number-check result and passed unchanged to the agreement
     * checkbox.
     */
    private ArrayList mAgreements;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.norlatix_bank_info, container, false);
        mCardLogoView = (ImageView) v.findViewById(R.id.card_logo);
        mCardTypeView = (TextView) v.findViewById(R.id.card_type);
        mCardTailView = (TextView) v.findViewById(R.id.card_tail_number);
        mNameInput = (EditText) v.findViewById(R.id.name);
        mIdCardInput = (EditText) v.findViewById(R.id.id_card);
        mCvv2Row = (TableRow) v.findViewById(R.id.cvv2_row);
        mCvv2Input = (EditText) v.findViewById(R.id.cvv2);
        mValidDateRow = (TableRow) v.findViewById(R.id.valid_date_row);
        mValidDateView = (TextView) v.findViewById(R.id.valid_date);
        mPhoneInput = (EditText) v.findViewById(R.id.phone_num);
        mAgreementCheckBox = (AgreementCheckBox) v.findViewById(R.id.agreement);
        mSubmitButton = (ProgressButton) v.findViewById(R.id.button);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isDebit = mBankCard.mCardType == 1;
        String cardTypeText = getString(isDebit ?
                R.string.norlatix_bank_card_type_debit :
                R.string.norlatix_bank_card_type_credit);
        mCardTypeView.setText(getString(R.string.norlatix_bank_card_type,
                mBankCard.mBankName, cardTypeText));
        mCardTailView.setText(getString(R.string.norlatix_bank_card_tail_number,
                mBankCard.mCardTailNum));
        // A non-empty mCoverdName is shown read-only. An empty one leaves the field editable.
        if (!TextUtils.isEmpty(mBankCard.mCoverdName)) {
            mNameInput.setText(mBankCard.mCoverdName);
            mNameInput.setEnabled(false);
        }
        if (!TextUtils.isEmpty(mBankCard.mCoverdIdCard)) {
            mIdCardInput.setText(mBankCard.mCoverdIdCard);
            mIdCardInput.setEnabled(false);
        }
        mCvv2Row.setVisibility(mBankCard.mNeedCvv2 ? View.VISIBLE : View.GONE);
        mValidDateRow.setVisibility(mBankCard.mNeedValidPeriod ? View.VISIBLE : View.GONE);
        // Focus goes to the name if it is editable, otherwise to CVV2 if that row is shown,
        // otherwise to the phone. For example, a card with a known name that needs CVV2 focuses
        // the CVV2 field. The ID field never gets focus here, even when it is editable.
        if (mNameInput.isEnabled()) {
            mNameInput.requestFocus();
        } else if (mCvv2Row.getVisibility() == View.VISIBLE) {
            mCvv2Input.requestFocus();
        } else {
            mPhoneInput.requestFocus();
        }
        FormatterUtils.formatEditText(mIdCardInput, FormatterUtils.FormatterType.TYPE_ID_CARD);
        FormatterUtils.formatEditText(mPhoneInput, FormatterUtils.FormatterType.TYPE_PHONE);
        mValidDateView.setOnClickListener(mValidDateClickListener);
        mAgreementCheckBox.setAgreement(mAgreements);
        mAgreementCheckBox.setOnCheckedChangeListener(new CardInfoAgreementCheckListener(this));
        mAgreementCheckBox.setOnAgreementClickedListener(new AgreementClickListener(this));
        mSubmitButton.setOnClickListener(mSubmitClickListener);

        // The screen starts with the agreement checked and submit enabled. The check listener
        // attached above can change that later.
        mAgreementCheckBox.setChecked(true);
        mSubmitButton.setEnabled(true);
        mVerifyTask = new CheckBankCardInfoHandler(this, getActivity(), session, getLifecycle());
    }

    @Override
    protected boolean isSessionValid(SessionState session) {
        // The number-check step stores its result under the bankCard key of this process. Without
        // it, there is no card to show.
        CheckBankCardNumberTask.Result result = (CheckBankCardNumberTask.Result) session.get(mProcessId,
                "bankCard");
        if (result == null) {
            return false;
        }
        mBankCard = result.mBankCard;
        mAgreements = result.mAgreements;
        return super.isSessionValid(session);
    }

    private View.OnClickListener mValidDateClickListener = new ValidPeriodClickListener(this);

    private View.OnClickListener mSubmitClickListener = new CardInfoSubmitListener(this);
}
