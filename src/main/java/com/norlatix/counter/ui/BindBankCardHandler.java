/*
 * Runs the bind-card request from the SMS captcha screen and turns its outcome into that screen's
 * next step. start stores the captcha and launches the task, createParams pairs it with the
 * fragment's process id, and onPrepare and isHandlingEnabled start and stop the confirm button's
 * progress. On success the new bind id is kept on the fragment and either payment begins or the
 * flow closes, depending on the process type; errors are recorded on the fragment and shown as
 * messages.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.BindBankCardTask;

public class BindBankCardHandler extends PaymentTaskHandler<BindBankCardTask.Result> {

    /**
     * Captcha for the current run, set by start before the base start so that createParams sends
     * this call's value.
     */
    private String smsCaptcha;
    final CheckSmsCaptchaFragment fragment;

    public BindBankCardHandler(CheckSmsCaptchaFragment fragment, Context context, Session session, TaskScheduler scheduler) {
        super(context, scheduler, new BindBankCardTask(context, session));
        this.fragment = fragment;
    }

    /**
     * 执行任务
     *
     * @param smsCaptcha 短信验证码
     */
    public void start(final String smsCaptcha) {
        this.smsCaptcha = smsCaptcha;
        super.start();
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

    /**
     * Stops the progress started in onPrepare and returns true in every case.
     */
    @Override
    protected boolean isHandlingEnabled() {
        fragment.confirmButton.stopProgress();
        return true;
    }

    @Override
    protected void onSuccess(BindBankCardTask.Result result) {
        fragment.setRetryResult();
        // Saved on the fragment before branching, because the BINDCARD_PAY branch passes
        // fragment.mBindId to startPay; any other unmatched process type does nothing more.
        fragment.mBindId = result.mBindId;
        if (TextUtils.equals(fragment.mProcessType, "BINDCARD_PAY")) {
            fragment.payPresenter.startPay(fragment.mTradeId, fragment.mBindId);
        } else if (TextUtils.equals(fragment.mProcessType, "BINDCARD")) {
            fragment.setResult(BasePaymentFragment.RESULT_SUCCESS);
            fragment.popFragment(fragment.mProcessId);
        }
    }

    @Override
    protected void showError(final String errDesc, final int errorCode, BindBankCardTask.Result result) {
        fragment.setErrorResult(errorCode, errDesc);
        fragment.showErrorMessage(errDesc);
    }

    @Override
    protected boolean tryHandleRange2(String errDesc, int errCode, BindBankCardTask.Result result) {
        boolean bHandled = true;
        // 2010002 only shows the message without recording an error result; 2020001 goes through
        // showError with its code replaced by 2; any other code returns false and is left to the
        // base handling.
        if (errCode == 2010002) {
            fragment.showErrorMessage(errDesc);
        } else if (errCode == 2020001) {
            showError(errDesc, 2, result);
        } else {
            bHandled = false;
        }
        return bHandled;
    }

    @Override
    protected void onErrorCode2000004(String errDesc, BindBankCardTask.Result result) {
        fragment.showProcessExpired();
    }
}
