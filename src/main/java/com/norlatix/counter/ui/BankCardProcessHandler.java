/*
 * Starts a server-side process of a given type for the bank card list, and when the server returns
 * a "BINDCARD" process, opens the password step for it. start(String) stores the type for
 * createParams. A loading dialog is shown in onPrepare and dismissed in isHandlingEnabled. On
 * success, the process type and a bind-card title are stored in session state under the process
 * id, and CommonActivity is started hosting SetPasswordFragment or CheckPasswordFragment.
 * Successful results of other process types start nothing.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.data.SessionState;
import com.norlatix.counter.R;
import com.norlatix.counter.task.StartProcessTask;

class BankCardProcessHandler extends PaymentTaskHandler<StartProcessTask.Result> {
    final BankCardListFragment fragment;

    private String mProcessType;

    public BankCardProcessHandler(BankCardListFragment fragment,
            Context context,
            Session session,
            TaskScheduler scheduler) {
        super(context, scheduler, new StartProcessTask(context, session));
        this.fragment = fragment;
    }

    public void start(String processType) {
        mProcessType = processType;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs data = new RequestArgs();
        data.put("processType", mProcessType);
        return data;
    }

    @Override
    protected void onPrepare() {
        fragment.mLoadingDialog.show(fragment.getFragmentManager(), "dialog");
    }

    @Override
    protected boolean isHandlingEnabled() {
        // dismissAllowingStateLoss still closes the dialog after the activity's state has been
        // saved, where a plain dismiss would throw.
        fragment.mLoadingDialog.dismissAllowingStateLoss();
        return true;
    }

    protected void showError(String failureMessage, int errorCode, StartProcessTask.Result result) {
        fragment.setErrorResult(errorCode, failureMessage);
        fragment.showErrorMessage(failureMessage);
    }

    protected void onSuccess(StartProcessTask.Result result) {
        if (TextUtils.equals(result.mProcessType, "BINDCARD")) {
            SessionState state = fragment.getSession().getState();
            state.put(result.mProcessId, "processType", result.mProcessType);
            state.put(result.mProcessId,
                    "processTitle",
                    fragment.getString(R.string.norlatix_process_bind_bank_card));

            Bundle fragmentData = new Bundle();
            fragmentData.putString("processId", result.mProcessId);

            Intent intent = new Intent(fragment.getActivity(), CommonActivity.class);

            // Without a payment password, the user must set one first; otherwise, the existing
            // password is checked.
            if (!result.mIsPassSet) {
                intent.putExtra("fragment", SetPasswordFragment.class);
            } else {
                intent.putExtra("fragment", CheckPasswordFragment.class);
            }

            intent.putExtra("fragmentArguments", fragmentData);
            intent.putExtra("fragmentRequestCode", 0);
            intent.putExtra("fragmentFlag", result.mProcessId);

            fragment.startActivityForResult(intent, 100000);
        }
    }
}
