/*
 * Shows an order passed in as a serialized trade-order result and lets the user choose how to pay.
 * One radio button is built for each offered pay type and the first is preselected. Submit goes to
 * a listener that can use two handlers, one for the web pay order and one that starts a process.
 * Session validation stores the order's isMibi flag. Child results finish the session with a
 * result or an error. On destroy, the fragment reports either its stored error or error code 2
 * with a cancel message.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlatix.common.component.AgreementCheckBox;
import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.SessionState;
import com.norlatix.common.model.BriefBankCard;
import com.norlatix.counter.R;
import com.norlatix.counter.task.CreateTradeOrderTask;

public class CheckOrderFragment extends BasePaymentFragment {

    CreateTradeOrderTask.Result mOrder;

    private TextView mOrderTitleView;
    private TextView mDenomView;
    private TextView mOrderIdView;
    RadioGroup mPayTypeGroup;
    AgreementCheckBox mAgreementCheckBox;
    ProgressButton mSubmitButton;

    AlipayOrderHandler mPayTask;
    ProcessStartCallback mProcessTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.norlatix_order, container, false);
        mOrderTitleView = (TextView) v.findViewById(R.id.order_title);
        mDenomView = (TextView) v.findViewById(R.id.denom);
        mOrderIdView = (TextView) v.findViewById(R.id.order_id);
        mPayTypeGroup = (RadioGroup) v.findViewById(R.id.pay_type);
        mAgreementCheckBox = (AgreementCheckBox) v.findViewById(R.id.agreement);
        mSubmitButton = (ProgressButton) v.findViewById(R.id.button);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mOrderTitleView.setText(mOrder.mTitle);
        mDenomView.setText(PayUtils.formatAmount(mOrder.mPrice));
        mOrderIdView.setText(mOrder.mOrderId);
        mSubmitButton.setOnClickListener(mSubmitClickListener);
        mPayTypeGroup.setOnCheckedChangeListener(mPayTypeChangeListener);
        mPayTypeGroup.removeAllViews();
        // Each button's id is its index in mPayTypes, so a checked id is the position of its pay
        // type and check(0) selects the first one.
        for (int i = 0; i < mOrder.mPayTypes.size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            button.setId(i);
            button.setBackgroundResource(100794866);
            CreateTradeOrderTask.Result.PayType type = (CreateTradeOrderTask.Result.PayType) mOrder.mPayTypes.get(i);

            // A pay type that matches none of these three gets a button with no text.
            if (TextUtils.equals(type.mPayType, "ALIPAY")) {
                button.setText(getString(R.string.norlatix_alipay));
            } else if (TextUtils.equals(type.mPayType, "BINDCARD")) {
                button.setText(getString(R.string.norlatix_add_bank_card));
            } else if (TextUtils.equals(type.mPayType, "BANKCARD")) {
                BriefBankCard card = type.mBankCard;
                button.setText(getString(R.string.norlatix_bank_card_item,
                        card.mBankName, card.mCardTailNum));
            }
            ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPayTypeGroup.addView(button, layout);
        }
        mPayTypeGroup.check(0);
        mPayTask = new AlipayOrderHandler(this, getActivity(), getSession(), getLifecycle());
        mProcessTask = new ProcessStartCallback(this, getActivity(), getSession(), getLifecycle());
    }

    @Override
    protected boolean isArgumentsValid(Bundle args) {
        mOrder = (CreateTradeOrderTask.Result) args.getSerializable("order");
        return mOrder != null && super.isArgumentsValid(args);
    }

    @Override
    protected boolean isSessionValid(SessionState session) {
        // Validation also stores the isMibi flag in the session for later steps.
        session.put("isMibi", mOrder.mIsMibi);
        return super.isSessionValid(session);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stored error's code and message are forwarded, defaulting to 2 and an empty string
        // when missing. Any other result code is reported as code 2 with a cancel message.
        if (getResultCode() == RESULT_ERROR) {
            Bundle result = getResultData();
            int code = result.getInt("errcode", 2);
            String desc = result.getString("errDesc", "");
            session.onError(code, desc);
        } else {
            session.onError(2, "user cancelled");
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Success copies only the result string into a new bundle for the session. Failure reports
        // the child's error code, defaulting to 2, and its message. Both close the screen. The
        // other codes leave it open.
        if (resultCode == RESULT_SUCCESS) {
            String result = data.getString("result");
            Bundle resultData = new Bundle();
            resultData.putString("result", result);
            session.onResult(resultData);
            finish();
        } else if (resultCode == RESULT_FAILED) {
            int code = data.getInt("errcode", 2);
            String desc = data.getString("errDesc", "");
            session.onError(code, desc);
            finish();
        } else if (resultCode == RESULT_RETRY) {
        } else if (resultCode == RESULT_ERROR) {
        } else if (resultCode == RESULT_CANCELED){
            // nothing
        }
    }

    private RadioGroup.OnCheckedChangeListener mPayTypeChangeListener = new CheckOrderPayTypeListener(this);

    private View.OnClickListener mSubmitClickListener = new CheckOrderSubmitListener(this);
}
