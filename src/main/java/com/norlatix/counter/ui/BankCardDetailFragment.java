/*
 * Shows one bound bank card, passed in as a serialized card together with a background drawable,
 * and offers a button that starts unbinding it. The click listener and the unbind handler both
 * receive this fragment. When a child screen started with request code 0 reports success, this
 * screen reports success too and closes. Any other child result is ignored.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.model.BriefBankCard;
import com.norlatix.counter.R;

public class BankCardDetailFragment extends BasePaymentFragment {

    /**
     * Package-visible, like the button and handler, so other classes in this package can use it.
     */
    BriefBankCard mBankCard;
    private int mBackground;

    private View mBankCardView;
    private TextView mBankTitleView;
    private TextView mBankNumberView;
    ProgressButton mConfirmButton;

    /**
     * Created along with the fragment, but attached to the button only in onActivityCreated, after
     * the views exist.
     */
    private View.OnClickListener mClickListener = new UnbindCardClickListener(this);

    UnbindBankCardProcessHandler mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.norlatix_bank_card_detail, container, false);
        mBankCardView = v.findViewById(R.id.bank_card);
        mBankTitleView = (TextView) v.findViewById(R.id.bank_title);
        mBankNumberView = (TextView) v.findViewById(R.id.bank_number);
        mConfirmButton = (ProgressButton) v.findViewById(R.id.button);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.norlatix_bank_cards_title);
        mBankCardView.setBackgroundResource(mBackground);
        // Card type 1 shows the debit label. Any other value shows the credit label.
        boolean isDebit = mBankCard.mCardType == 1;
        String cardTypeText = getString(isDebit ? R.string.norlatix_bank_card_type_debit : R.string.norlatix_bank_card_type_credit);
        mBankTitleView.setText(getString(R.string.norlatix_bank_cards_item_bank_title, mBankCard.mBankName, cardTypeText));
        mBankNumberView.setText(getString(R.string.norlatix_bank_cards_item_bank_number, mBankCard.mCardTailNum));
        mConfirmButton.setOnClickListener(mClickListener);
        // Built last, after the views are filled and the listener is attached. It gets the session
        // and the lifecycle.
        mPresenter = new UnbindBankCardProcessHandler(this, getActivity(), session, getLifecycle());
    }

    @Override
    protected boolean isArgumentsValid(Bundle args) {
        mBankCard = (BriefBankCard) args.getSerializable("bankCard");
        mBackground = args.getInt("background");
        // A background of 0 counts as missing, because getInt returns 0 for an absent key and 0 is
        // not a valid resource id.
        return mBankCard != null && mBackground != 0 && super.isArgumentsValid(args);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // This override does not call the base method, so the base behaviour of copying every
        // child result is skipped here.
        if (requestCode == 0 && resultCode == RESULT_SUCCESS) {
            setResult(RESULT_SUCCESS);
            finish();
        }
    }
}
