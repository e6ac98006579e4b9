/*
 * Checks an SMS captcha for the fragment's process through VerifySmsCaptchaTask. start(captcha)
 * stores the code before start() so that createParams sends it with mProcessId. confirmButton
 * shows progress between onPrepare and isHandlingEnabled. Success sets the retry result and, for
 * "FORGET_PAYPASS", opens SetPasswordFragment. Code 2010002 only shows the message, other errors
 * also record it, and code 2000004 shows the process as expired.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.VerifySmsCaptchaTask;

public class SmsCaptchaCheckHandler extends PaymentTaskHandler<BasePaymentTask.Result> {
    final CheckSmsCaptchaFragment fragment;

    /**
     * Kept between start(String) and createParams; it stays null if the base start() is called
     * alone.
     */
    private String smsCaptcha;

    public SmsCaptchaCheckHandler(CheckSmsCaptchaFragment fragment, Context context, Session session, TaskScheduler scheduler) {
        super(context, scheduler, new VerifySmsCaptchaTask(context, session));
        this.fragment = fragment;

    }

    public void start(String smsCaptcha) {
        this.smsCaptcha = smsCaptcha;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs args = new RequestArgs();
        args.put("processId", fragment.mProcessId);
        args.put("smsCaptcha", smsCaptcha);
        return args;
    }

    @Override
    protected void onPrepare() {
        fragment.confirmButton.startProgress();
    }

    @Override
    protected boolean isHandlingEnabled() {
        fragment.confirmButton.stopProgress();
        return true;
    }

    @Override
    protected void onSuccess(BasePaymentTask.Result result) {
        // setRetryResult runs on every success, before the process type is checked.
        fragment.setRetryResult();
        if (TextUtils.equals(fragment.mProcessType, "FORGET_PAYPASS")) {
            fragment.startFragment(SetPasswordFragment.class, null);
        }
    }

    @Override
    protected void showError(String message, int code, BasePaymentTask.Result result) {
        fragment.setErrorResult(code, message);
        fragment.showErrorMessage(message);
    }

    @Override
    protected boolean tryHandleRange2(String message, int code, BasePaymentTask.Result result) {
        // Unlike showError, this path shows the message without calling setErrorResult, so the
        // recorded error result stays as it was.
        if (code == 2010002) {
            fragment.showErrorMessage(message);
            return true;
        }

        return false;
    }

    @Override
    protected void onErrorCode2000004(String message,
            BasePaymentTask.Result result) {
        // For code 2000004 this method only calls showProcessExpired; no error result is recorded
        // here.
        fragment.showProcessExpired();
    }
}
