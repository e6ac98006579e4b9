/*
 * Sends a payment request for a trade and bound card through PayTradeOrderTask, then reacts to the
 * outcome on PayOrderFragment. startPayment stores the trade, card and credentials, and
 * createParams reads them when the request is built. On success the fragment's status poller
 * starts polling the trade and reports to a ResultPageCallback. Error code 3000002 switches the
 * form to SMS captcha entry and starts the resend countdown. Other handled errors either show a
 * message inline or open the result page with status 2.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.R;
import com.norlatix.counter.task.PayTradeOrderTask;

class PayTradeTask extends PaymentTaskHandler<PayTradeOrderTask.Result> {
    /**
     * These fields keep the arguments of the last startPayment call until the next call replaces
     * them.
     */
    private String mTradeId;
    private String mBindId;
    private String payPass;
    private String cvv2;
    private String smsCaptcha;

    final PayOrderFragment fragment;

    public PayTradeTask(PayOrderFragment owner, Context context, Session session,
                        TaskScheduler scheduler) {
        super(context, scheduler, new PayTradeOrderTask(context, session));
        this.fragment = owner;
    }

    public void startPayment(String tradeId, String bindId, String payPass,
                             String cvv2, String smsCaptcha) {
        mTradeId = tradeId;
        mBindId = bindId;
        this.payPass = payPass;
        this.cvv2 = cvv2;
        this.smsCaptcha = smsCaptcha;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        // All six keys are put even when a value is null, as happens for the steps
        // PayOrderSubmitListener did not collect.
        RequestArgs args = new RequestArgs();
        args.put("processId", fragment.mProcessId);
        args.put("tradeId", mTradeId);
        args.put("bindId", mBindId);
        args.put("cvv2", cvv2);
        args.put("payPass", payPass);
        args.put("smsCaptcha", smsCaptcha);
        return args;
    }

    @Override
    protected void onPrepare() {
        fragment.confirmButton.startProgress();
    }

    /**
     * Stops the confirm button's spinner started in onPrepare. It returns true unconditionally.
     */
    @Override
    protected boolean isHandlingEnabled() {
        fragment.confirmButton.stopProgress();
        return true;
    }

    @Override
    protected void onSuccess(PayTradeOrderTask.Result result) {
        fragment.setRetryResult();
        // The trade id stored by startPayment is reused for polling, so the status query targets
        // the same trade as the payment.
        fragment.statsPresenter.startPolling(mTradeId, new ResultPageCallback(this));
    }

    @Override
    protected void showError(String error, int errcode, PayTradeOrderTask.Result extra) {
        // Status 2 matches the failure status used by AlipayWebCallback.onFailed, and the code and
        // text travel as "errcode" and "errDesc".
        fragment.setErrorResult(errcode, error);
        Bundle bundle = new Bundle();
        bundle.putInt("status", 2);
        bundle.putInt("errcode", errcode);
        bundle.putString("errDesc", error);
        fragment.startFragment(ResultFragment.class, bundle,
                null, CommonActivity.class);
    }

    @Override
    protected boolean tryHandleRange3(String error, int errcode, PayTradeOrderTask.Result extra) {
        boolean handled = false;
        // 3000002 is not shown as an error. Instead, the next submit takes
        // PayOrderSubmitListener's SMS branch because smsCaptchaInput is now the visible input.
        if (errcode == 3000002) {
            handled = true;
            fragment.titleText.setText(R.string.norlatix_pay_check_sms_captcha_title);
            fragment.summaryText.setText(
                    fragment.getString(R.string.norlatix_pay_sms_captcha_summary, extra.mMobileNum));
            fragment.passwordInput.setVisibility(View.GONE);
            fragment.cvv2Input.setVisibility(View.GONE);
            fragment.cancelButton.setVisibility(View.GONE);
            fragment.smsCaptchaInput.setVisibility(View.VISIBLE);
            fragment.resendButton.setVisibility(View.VISIBLE);
            fragment.smsCaptchaInput.requestFocus();
            // The countdown length is the fragment's captchaIntervalSeconds.
            fragment.countdownPresenter.start(fragment.captchaIntervalSeconds);
        }
        return handled;
    }

    @Override
    protected boolean tryHandleRange2(String error, int errcode, PayTradeOrderTask.Result extra) {
        // handled starts out true and is set to false only in the final else branch, so every code
        // listed here counts as handled.
        boolean handled = true;
        if (errcode == 2010002 || errcode == 2010003) {
            // 2010002 and 2010003 leave the form as it is and show the message in place, so the
            // user can retry.
            fragment.showErrorMessage(error);

        } else if (errcode == 2020002
                || errcode == 2020001) {
            // These four codes open the result page with code 2 in place of the server code.
            // 2030002 below uses code 9.
            showError(error, 2, extra);
        } else if (errcode == 2030001
                || errcode == 2030003) {
            showError(error, 2, extra);
        } else if (errcode == 2030002) {
            showError(error, 9, extra);
        } else {
            // Unlisted range-2 codes return false and are left to the base handler.
            handled = false;
        }
        return handled;
    }

    @Override
    protected void onErrorCode2000004(String error, PayTradeOrderTask.Result extra) {
        fragment.showProcessExpired();
    }

}
