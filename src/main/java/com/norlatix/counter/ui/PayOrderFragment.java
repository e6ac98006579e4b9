/*
 * Payment confirmation screen for one trade. isSessionValid takes the bank card, trade id and
 * price from the session for this process. onActivityCreated shows either a CVV2 step or a
 * password step depending on the card, and wires the cancel, resend and confirm buttons to
 * listeners built with this fragment. It also creates the process, countdown, pay and status
 * objects on the shared session and lifecycle, but none of them is started here.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatix.common.component.PasswordEditText;
import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.component.SmsCaptchaEditText;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.SessionState;
import com.norlatix.common.model.BriefBankCard;
import com.norlatix.counter.R;

public class PayOrderFragment extends BasePaymentProcessFragment {
    TextView titleText;
    TextView summaryText;
    ImageView summaryImage;
    PasswordEditText passwordInput;
    EditText cvv2Input;
    SmsCaptchaEditText smsCaptchaInput;
    Button cancelButton;
    Button resendButton;
    ProgressButton confirmButton;

    PayProcessHandler sendCaptchaPresenter;
    SmsCountdownHandler countdownPresenter;
    PayTradeTask payTradeTask;
    TradeStatusPoller statsPresenter;

    final int captchaIntervalSeconds = 60;

    BriefBankCard mBankCard;

    String mTradeId;
    long mPrice;

    private View.OnClickListener cancelClickListener = new PayOrderCloseListener(this);
    private View.OnClickListener resendClickListener = new PayOrderStartListener(this);
    private View.OnClickListener confirmClickListener = new PayOrderSubmitListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.norlatix_pay, container, false);
        this.titleText = (TextView) contentView.findViewById(R.id.title);
        this.summaryText = (TextView) contentView.findViewById(R.id.summary);
        this.summaryImage = (ImageView) contentView.findViewById(R.id.summary_image);
        this.passwordInput = (PasswordEditText) contentView.findViewById(R.id.check_password);
        this.cvv2Input = (EditText) contentView.findViewById(R.id.cvv2);
        this.smsCaptchaInput = (SmsCaptchaEditText) contentView.findViewById(R.id.sms_captcha);
        this.cancelButton = (Button) contentView.findViewById(R.id.cancel);
        this.resendButton = (Button) contentView.findViewById(R.id.resend);
        this.confirmButton = (ProgressButton) contentView.findViewById(R.id.confirm);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Precondition: mBankCard is non-null, which isSessionValid requires of the session.
        if (this.mBankCard.mNeedCvv2) {
            this.titleText.setText(R.string.norlatix_pay_check_cvv2_title);
            this.summaryImage.setImageResource(R.drawable.norlatix_cvv2_hint);

            // Both branches set every toggled view explicitly, so the layout's own visibility
            // defaults do not matter; in this branch the image hint replaces the text summary and
            // the CVV2 field replaces the password field.
            this.summaryText.setVisibility(View.GONE);
            this.summaryImage.setVisibility(View.VISIBLE);
            this.passwordInput.setVisibility(View.GONE);
            this.cvv2Input.setVisibility(View.VISIBLE);
            this.smsCaptchaInput.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.resendButton.setVisibility(View.GONE);
        }
        else {
            this.titleText.setText(R.string.norlatix_pay_check_password_title);
            // The long price goes through PayUtils.formatAmount before it fills the summary's
            // format argument.
            this.summaryText.setText(getString(R.string.norlatix_pay_order_denom_summary,
                    PayUtils.formatAmount(this.mPrice)));

            this.summaryText.setVisibility(View.VISIBLE);
            this.summaryImage.setVisibility(View.GONE);
            this.passwordInput.setVisibility(View.VISIBLE);
            this.cvv2Input.setVisibility(View.GONE);
            // The SMS captcha field and resend button start hidden in both modes, while the
            // confirm button's visibility is left as the layout sets it.
            this.smsCaptchaInput.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.resendButton.setVisibility(View.GONE);
        }

        this.cancelButton.setOnClickListener(this.cancelClickListener);
        // The resend listener is attached even though the button is hidden at this point.
        this.resendButton.setOnClickListener(this.resendClickListener);
        this.confirmButton.setOnClickListener(this.confirmClickListener);

        this.sendCaptchaPresenter = new PayProcessHandler(this, this.getActivity(), this.session, this.getLifecycle());
        this.countdownPresenter = new SmsCountdownHandler(this, this.getLifecycle());
        this.payTradeTask = new PayTradeTask(this, this.getActivity(), this.session, this.getLifecycle());
        this.statsPresenter = new TradeStatusPoller(this.getActivity(), this.session, this.getLifecycle());
    }

    @Override
    protected boolean isSessionValid(SessionState session) {
        // All three values are read before any check, so the fields are filled even when the
        // session is rejected.
        this.mBankCard = (BriefBankCard) session.get(this.mProcessId, "bankCard");
        this.mTradeId = session.getString(this.mProcessId, "tradeId");
        this.mPrice = session.getLong(this.mProcessId, "price");

        if (this.mBankCard == null) {
            return false;
        }

        // Only the trade id is checked for emptiness; the price is not validated here.
        if (!PayUtils.allNotEmpty(this.mTradeId)) {
            return false;
        }

        return super.isSessionValid(session);
    }
}
