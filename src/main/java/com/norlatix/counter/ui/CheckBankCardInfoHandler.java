/*
 * Sends the bank card check form (name, ID card, CVV2, expiry and phone) through a BindCardTask.
 * startCheck stores the values, and createParams later turns them into the request, so the values
 * must be set before start(). While the request runs, the agreement checkbox and submit button are
 * locked. On success the masked phone number is saved and the flow moves to
 * CheckSmsCaptchaFragment. Handled errors record an error result and show the message inline on
 * the same page.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.FormatterUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.BindCardTask;

public class CheckBankCardInfoHandler extends PaymentTaskHandler<BasePaymentTask.Result> {
    /**
     * These fields hold the last values given to startCheck until the next call replaces them.
     */
    private String realName;
    private String idCard;
    private String cvv2;
    private String validMonth;
    private String validYear;
    private String mobileNo;

    final CheckBankCardInfoFragment fragment;

    public CheckBankCardInfoHandler(CheckBankCardInfoFragment owner, Context context, Session session,
                                    TaskScheduler scheduler) {
        super(context, scheduler, new BindCardTask(context, session));
        this.fragment = owner;
    }

    public void startCheck(String realName, String idCard, String cvv2,
                           String validMonth, String validYear, String mobileNo) {
        this.realName = realName;
        this.idCard = idCard;
        this.cvv2 = cvv2;
        this.validMonth = validMonth;
        this.validYear = validYear;
        this.mobileNo = mobileNo;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs args = new RequestArgs();
        args.put("processId", fragment.mProcessId);
        // Name and ID card are sent only when non-empty, so a form without them sends neither key.
        // The remaining four keys are put in every case, even when empty.
        if (!TextUtils.isEmpty(realName)) args.put("realName", realName);
        if (!TextUtils.isEmpty(idCard)) args.put("idCard", idCard);
        args.put("cvv2", cvv2);
        args.put("validMonth", validMonth);
        args.put("validYear", validYear);
        args.put("mobileNo", mobileNo);
        return args;
    }

    @Override
    protected void onPrepare() {
        fragment.mAgreementCheckBox.setEnabled(false);
        fragment.mSubmitButton.startProgress();
    }

    /**
     * Undoes the locking done in onPrepare so that the form can be used again. It returns true
     * unconditionally.
     */
    @Override
    protected boolean isHandlingEnabled() {
        fragment.mAgreementCheckBox.setEnabled(true);
        fragment.mSubmitButton.stopProgress();
        return true;
    }

    @Override
    protected void onSuccess(BasePaymentTask.Result result) {
        // setRetryResult runs before navigation, so the fragment's recorded result is reset before
        // the SMS step starts.
        fragment.setRetryResult();

        // Saves the masked phone number in session state, under this process id and the key
        // "mobileNo", for the SMS captcha summary.
        fragment.getSession().getState()
                .put(fragment.mProcessId, "mobileNo", FormatterUtils.maskValue(mobileNo,
                        FormatterUtils.FormatterType.TYPE_PHONE));

        fragment.startFragment(CheckSmsCaptchaFragment.class, null);
    }

    @Override
    protected boolean tryHandleRange2(String error, int errcode, BasePaymentTask.Result extra) {
        boolean handled = false;
        if (errcode == 2020001
                || errcode == 2020002) {
            handled = true;
            showError(error, 2, extra);
        }
        return handled;
    }

    @Override
    protected void onErrorCode2000004(String error, BasePaymentTask.Result extra) {
        fragment.showProcessExpired();
    }

    @Override
    protected void showError(String error, int errcode, BasePaymentTask.Result extra) {
        // The error is recorded on the fragment and shown in place, and the user stays on the
        // form. PayTradeTask, by contrast, opens a result page.
        fragment.setErrorResult(errcode, error);
        fragment.showErrorMessage(error);
    }

}
