/*
 * Runs UnbindCardTask with a process id and a bind id on behalf of CheckPasswordFragment.
 * startVerify stores both ids for createParams and starts the task. The confirm button shows
 * progress from onPrepare until isHandlingEnabled stops it. Success sets RESULT_SUCCESS and
 * finishes the fragment, errors are shown as messages, and the hook for code 2000004 shows the
 * process-expired state.
 */
package com.norlatix.counter.ui;

import android.content.Context;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.UnbindCardTask;

class CheckPasswordBindHandler extends PaymentTaskHandler<BasePaymentTask.Result> {
    final CheckPasswordFragment fragment;

    private String mProcessId;
    private String mBindId;

    public CheckPasswordBindHandler(CheckPasswordFragment fragment,
            Context context,
            Session session,
            TaskScheduler scheduler) {
        super(context, scheduler, new UnbindCardTask(context, session));
        this.fragment = fragment;
    }

    public void startVerify(String processId, String bindId) {
        mProcessId = processId;
        mBindId = bindId;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs data = new RequestArgs();
        data.put("processId", mProcessId);
        data.put("bindId", mBindId);
        return data;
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

    /**
     * Unlike the other handlers, this one records no error result on the fragment; only the
     * message is shown.
     */
    protected void showError(String failureMessage, int errorCode, BasePaymentTask.Result result) {
        fragment.showErrorMessage(failureMessage);
    }

    @Override
    protected void onSuccess(BasePaymentTask.Result result) {
        fragment.setResult(BasePaymentFragment.RESULT_SUCCESS);
        fragment.finish();
    }

    @Override
    protected void onErrorCode2000004(String failureMessage, BasePaymentTask.Result result) {
        fragment.showProcessExpired();
    }
}
