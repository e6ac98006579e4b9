/*
 * Submits a new pay password for a process and, on success, continues the flow according to the
 * process type. start keeps the password and launches the task, createParams sends it with the
 * fragment's process id, and the confirm button shows progress from onPrepare until
 * isHandlingEnabled. Errors are recorded on the fragment and shown, and an expired process shows
 * its own notice.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.ChangePayPassTask;

class SetPasswordHandler extends PaymentTaskHandler<BasePaymentTask.Result> {
    /**
     * Overwritten by each start call before the base start, so createParams sends the latest
     * password.
     */
    private String payPassword;
    final SetPasswordFragment fragment;


    public SetPasswordHandler(SetPasswordFragment fragment, Context context, Session session, TaskScheduler scheduler) {
        super(context, scheduler, new ChangePayPassTask(context, session));
        this.fragment = fragment;
    }

    /**
     * 开始任务
     */
    public void start(final String payPassword) {
        this.payPassword = payPassword;
        super.start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs args = new RequestArgs();
        args.put("processId", fragment.mProcessId);
        args.put("payPass", payPassword);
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
    protected void showError(final String errDesc, final int errCode, BasePaymentTask.Result result) {
        fragment.setErrorResult(errCode, errDesc);
        fragment.showErrorMessage(errDesc);
    }


    @Override
    protected void onSuccess(BasePaymentTask.Result result) {
        fragment.setRetryResult();
        // Bind-card flows go on to card number entry; CHANGE_PAYPASS and FORGET_PAYPASS return
        // through popFragment with the process id; any other type stays on this screen.
        if (TextUtils.equals(fragment.mProcessType, "BINDCARD")
                || TextUtils.equals(fragment.mProcessType, "BINDCARD_PAY")) {
            fragment.startFragment(CheckBankCardNumberFragment.class, null);
        } else {
            if (TextUtils.equals(fragment.mProcessType, "CHANGE_PAYPASS")
                    || TextUtils.equals(fragment.mProcessType, "FORGET_PAYPASS")) {
                fragment.popFragment(fragment.mProcessId);
            }
        }
    }

    @Override
    protected void onErrorCode2000004(String errDesc, BasePaymentTask.Result result) {
        fragment.showProcessExpired();
    }


}
