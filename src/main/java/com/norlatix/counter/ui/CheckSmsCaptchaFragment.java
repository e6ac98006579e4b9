/*
 * SMS captcha step of a payment process. isSessionValid pulls tradeId and mobileNo out of the
 * session for this process. onActivityCreated shows the mobile number in the summary and attaches
 * the resend and confirm listeners. It then builds the send, countdown, bind-card, pay, check and
 * trade-status objects on the same session and lifecycle. Of these, only the countdown is started
 * here.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.component.SmsCaptchaEditText;
import com.norlatix.common.data.SessionState;
import com.norlatix.counter.R;

public class CheckSmsCaptchaFragment extends BasePaymentProcessFragment {
    private TextView summaryText;
    SmsCaptchaEditText smsCaptchaInput;
    Button resendButton;
    ProgressButton confirmButton;

    SmsCaptchaSendHandler sendCaptchaPresenter;
    SmsCaptchaCountdownTask captchaCountdown;
    SmsCaptchaPayHandler payPresenter;
    SmsCaptchaCheckHandler checkCaptchaPresenter;
    TradeStatusPoller statsPresenter;
    BindBankCardHandler bindCardPresenter;

    /**
     * Value given to captchaCountdown.start when the screen is set up.
     */
    final int captchaIntervalSeconds = 60;

    String mTradeId;
    String mBindId;

    private String mobileNo;

    private View.OnClickListener resendClickListener = new SmsCaptchaRequestListener(this);

    private View.OnClickListener confirmClickListener = new SmsCaptchaConfirmListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.norlatix_check_sms_captcha, container, false);
        this.summaryText = (TextView) contentView.findViewById(R.id.summary);
        this.smsCaptchaInput = (SmsCaptchaEditText) contentView.findViewById(R.id.sms_captcha);
        this.resendButton = (Button) contentView.findViewById(R.id.resend);
        this.confirmButton = (ProgressButton) contentView.findViewById(R.id.button);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.resendButton.setOnClickListener(this.resendClickListener);
        this.confirmButton.setOnClickListener(this.confirmClickListener);

        // mobileNo is filled by isSessionValid; if that check has not run, the summary is
        // formatted with null.
        this.summaryText.setText(this.getString(R.string.norlatix_check_sms_captcha_summary,
                this.mobileNo));

        this.sendCaptchaPresenter = new SmsCaptchaSendHandler(this, this.getActivity(), this.session, this.getLifecycle());
        this.captchaCountdown = new SmsCaptchaCountdownTask(this, this.getLifecycle());
        this.bindCardPresenter = new BindBankCardHandler(this, this.getActivity(), this.session, this.getLifecycle());
        this.payPresenter = new SmsCaptchaPayHandler(this, this.getActivity(), this.session, this.getLifecycle());
        this.checkCaptchaPresenter = new SmsCaptchaCheckHandler(this, this.getActivity(), this.session, this.getLifecycle());
        this.statsPresenter = new TradeStatusPoller(this.getActivity(), this.session, this.getLifecycle());

        // Last step, so the countdown starts only once all the handlers above exist.
        this.captchaCountdown.start(this.captchaIntervalSeconds);
    }

    @Override
    protected boolean isSessionValid(SessionState session) {
        // A missing tradeId only matters for BINDCARD_PAY; other process types pass this check
        // with it empty.
        this.mTradeId = session.getString(this.mProcessId, "tradeId");

        if (TextUtils.equals(this.mProcessType, "BINDCARD_PAY")
                && TextUtils.isEmpty(this.mTradeId)) {
            return false;
        }

        // Unlike tradeId, the mobile number is required for every process type; an empty or absent
        // value rejects the session before the base check runs.
        this.mobileNo = session.getString(this.mProcessId, "mobileNo");

        if (TextUtils.isEmpty(this.mobileNo)) {
            return false;
        }

        return super.isSessionValid(session);
    }
}
