/*
 * Submits an auth value with the fragment's mProcessId through SubmitAuthUrlTask. The submit
 * button shows progress from onPrepare until isHandlingEnabled. On success the retry result is
 * set, and a "FORGET_PAYPASS" process opens SetPasswordFragment. Code 2010007 and other errors
 * record and show the message, while code 2000004 shows the process as expired.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.SubmitAuthUrlTask;

class PayPassAuthHandler extends PaymentTaskHandler<BasePaymentTask.Result> {
    final CheckLoginPasswordFragment fragment;

    /**
     * Set by start(String) and read by createParams. The processId beside it is read from the
     * fragment at request time.
     */
    private String mAuth;

    public PayPassAuthHandler(CheckLoginPasswordFragment fragment, Context context,
            Session session, TaskScheduler scheduler) {
        super(context, scheduler, new SubmitAuthUrlTask(context, session));
        this.fragment = fragment;
    }

    public void start(String auth) {
        mAuth = auth;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs params = new RequestArgs();
        params.put("processId", fragment.mProcessId);
        params.put("authUrl", mAuth);
        return params;
    }

    @Override
    protected void onPrepare() {
        fragment.mSubmitButton.startProgress();
    }

    @Override
    protected boolean isHandlingEnabled() {
        fragment.mSubmitButton.stopProgress();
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
    protected boolean tryHandleRange2(String message, int code, BasePaymentTask.Result result) {
        // Code 2010007 goes through showError with code 2 in place of the server code, so
        // setErrorResult records 2. Any other code returns false to the base class.
        if (code == 2010007) {
            showError(message, 2, result);
            return true;
        }

        return false;
    }

    @Override
    protected void showError(String message, int code, BasePaymentTask.Result result) {
        fragment.setErrorResult(code, message);
        fragment.showErrorMessage(message);
    }

    @Override
    protected void onErrorCode2000004(String message,
            BasePaymentTask.Result result) {
        // For code 2000004 this method only calls showProcessExpired; it does not call
        // setErrorResult.
        fragment.showProcessExpired();
    }
}
