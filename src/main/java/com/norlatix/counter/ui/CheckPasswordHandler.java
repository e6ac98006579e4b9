/*
 * Verifies the pay password for a running process and routes to the next screen by process type.
 * start holds the password and launches the task, createParams sends it with the process id, and
 * the confirm button shows progress from onPrepare until isHandlingEnabled. Failures are recorded
 * on the fragment and shown; an expired process shows its own notice.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.VerifyPayPassTask;

class CheckPasswordHandler extends PaymentTaskHandler<BasePaymentTask.Result> {
    /**
     * Assigned before super.start() so createParams picks up this call's password.
     */
    private String payPassword;
    final CheckPasswordFragment fragment;

    public CheckPasswordHandler(CheckPasswordFragment fragment, Context context, Session session, TaskScheduler scheduler) {
        super(context, scheduler, new VerifyPayPassTask(context, session));
        this.fragment = fragment;
    }

    /**
     * 开始执行任务
     *
     * @param payPassword 支付密码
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
        // Bind-card flows continue to card number entry and CHANGE_PAYPASS to setting a new
        // password; a type matching none of the branches opens nothing.
        if (TextUtils.equals(fragment.mProcessType, "BINDCARD")
                || TextUtils.equals(fragment.mProcessType, "BINDCARD_PAY")) {
            fragment.startFragment(CheckBankCardNumberFragment.class, null);
        } else if (TextUtils.equals(fragment.mProcessType, "CHANGE_PAYPASS")) {
            fragment.startFragment(SetPasswordFragment.class, null);
        } else if (TextUtils.equals(fragment.mProcessType, "UNBINDCARD")) {
            // UNBINDCARD needs a second request, so a new bind handler is built on the fragment's
            // activity, session and lifecycle and asked to verify with the process id and bind id.
            new CheckPasswordBindHandler(fragment, fragment.getActivity(), fragment.session, fragment
                    .getLifecycle()).startVerify(fragment.mProcessId, fragment.mBindId);
        }
    }

    @Override
    protected void onErrorCode2000004(String errDesc, BasePaymentTask.Result result) {
        fragment.showProcessExpired();
    }
}
