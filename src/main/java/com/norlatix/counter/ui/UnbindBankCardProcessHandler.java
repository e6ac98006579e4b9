/*
 * Starts a new process of the given type from the bank card detail screen, then seeds session
 * state for it and opens password checking. start records the type and launches the task,
 * createParams sends only that type, and onPrepare and isHandlingEnabled bracket the request with
 * the confirm button's progress. Errors are recorded on the fragment and shown.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.os.Bundle;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.data.SessionState;
import com.norlatix.counter.R;
import com.norlatix.counter.task.StartProcessTask;

class UnbindBankCardProcessHandler extends PaymentTaskHandler<StartProcessTask.Result> {

    private String mProcessType;
    final BankCardDetailFragment fragment;

    public UnbindBankCardProcessHandler(BankCardDetailFragment fragment, Context context, Session session, TaskScheduler scheduler) {
        super(context, scheduler, new StartProcessTask(context, session));
        this.fragment = fragment;
    }

    /**
     * 开始执行解绑卡流程
     *
     * @param processType 流程类型
     */
    public void start(final String processType) {
        mProcessType = processType;
        super.start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs args = new RequestArgs();
        args.put("processType", mProcessType);
        return args;
    }

    @Override
    protected void onPrepare() {
        fragment.mConfirmButton.startProgress();
    }

    @Override
    protected boolean isHandlingEnabled() {
        fragment.mConfirmButton.stopProgress();
        return true;
    }

    @Override
    protected void showError(final String errDesc, final int errCode, StartProcessTask.Result result) {
        fragment.setErrorResult(errCode, errDesc);
        fragment.showErrorMessage(errDesc);
    }

    @Override
    protected void onSuccess(StartProcessTask.Result result) {
        final SessionState state = fragment.getSession().getState();
        // All three entries are keyed by the process id the server returned, and processType
        // stores the returned type rather than the one requested.
        state.put(result.mProcessId, "processType", result.mProcessType);
        state.put(result.mProcessId, "processTitle", fragment.getString(R.string.norlatix_process_unbind_bank_card));
        // The card's bind id goes into state here, before the password screen opens with only the
        // process id in its bundle.
        state.put(result.mProcessId, "bindId", fragment.mBankCard.mBindId);
        final Bundle bundle = new Bundle();
        bundle.putString("processId", result.mProcessId);
        fragment.startFragment(CheckPasswordFragment.class, bundle,
                0, result.mProcessId);
    }

}
