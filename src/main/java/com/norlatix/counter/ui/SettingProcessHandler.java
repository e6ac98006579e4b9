/*
 * Starts a password-related process from SettingActivity and routes the user to its first step.
 * start(String) stores the type, the activity's progress dialog covers the request, and errors
 * appear as toasts. On success, a "CHANGE_PAYPASS" process opens CheckPasswordFragment. A
 * "FORGET_PAYPASS" process picks its first fragment by the server's forget type: "NEVER" opens
 * CheckLoginPasswordFragment, "BIND" opens CheckPersonalInfoFragment and "UNBIND" opens
 * CheckBankCardNumberFragment. Before launching, the process type and a title are saved in session
 * state under the process id, which is also passed as the fragment argument and flag.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.data.SessionState;
import com.norlatix.counter.R;
import com.norlatix.counter.task.StartProcessTask;

class SettingProcessHandler extends PaymentTaskHandler<StartProcessTask.Result> {
    final SettingActivity activity;

    private String mProcessType;

    public SettingProcessHandler(SettingActivity activity,
            Context context,
            Session session,
            TaskScheduler scheduler) {
        super(context, scheduler, new StartProcessTask(context, session));
        this.activity = activity;
    }

    /**
     * The type must be stored before start(), because createParams() reads it when the request is
     * built.
     */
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
        activity.progressDialog.show(activity.getFragmentManager(), "dialog");
    }

    @Override
    protected boolean isHandlingEnabled() {
        // dismissAllowingStateLoss lets the dialog close even after the activity's state has been
        // saved, where a plain dismiss would throw.
        activity.progressDialog.dismissAllowingStateLoss();
        return true;
    }

    protected void showError(String failureMessage, int errorCode, StartProcessTask.Result result) {
        PayUtils.showToast(activity, failureMessage);
    }

    protected void onSuccess(StartProcessTask.Result result) {
        // A success with any other process type starts no activity.
        if (TextUtils.equals(result.mProcessType, "CHANGE_PAYPASS")) {
            SessionState state = activity.getSession().getState();
            state.put(result.mProcessId,
                    "processType",
                    result.mProcessType);
            state.put(result.mProcessId,
                    "processTitle",
                    activity.getString(R.string.norlatix_process_modify_password));

            Bundle fragmentData = new Bundle();
            fragmentData.putString("processId", result.mProcessId);

            Intent intent = new Intent(activity, CommonActivity.class);
            intent.putExtra("fragment", CheckPasswordFragment.class);
            intent.putExtra("fragmentArguments", fragmentData);
            intent.putExtra("fragmentFlag", result.mProcessId);

            // Each route here starts CommonActivity with request code 100000; unlike
            // BankCardProcessHandler, no fragmentRequestCode extra is added.
            activity.startActivityForResult(intent, 100000);
        } else if (TextUtils.equals(result.mProcessType, "FORGET_PAYPASS")) {
            SessionState state = activity.getSession().getState();
            state.put(result.mProcessId,
                    "processType",
                    result.mProcessType);
            state.put(result.mProcessId,
                    "processTitle",
                    activity.getString(R.string.norlatix_process_forget_password));
            // Unlike the change flow, the forget flow also stores the forget type under the
            // process id.
            state.put(result.mProcessId, "forgetType", result.mForgetType);

            Bundle fragmentData = new Bundle();
            fragmentData.putString("processId", result.mProcessId);

            // A forget type other than these three opens nothing, even though the session state
            // above has already been written.
            if (TextUtils.equals(result.mForgetType, "NEVER")) {
                Intent intent = new Intent(activity, CommonActivity.class);
                intent.putExtra("fragment",
                        CheckLoginPasswordFragment.class);
                intent.putExtra("fragmentArguments", fragmentData);
                intent.putExtra("fragmentFlag", result.mProcessId);
                activity.startActivityForResult(intent, 100000);
            } else if (TextUtils.equals(result.mForgetType, "BIND")) {
                Intent intent = new Intent(activity, CommonActivity.class);
                intent.putExtra("fragment",
                        CheckPersonalInfoFragment.class);
                intent.putExtra("fragmentArguments", fragmentData);
                intent.putExtra("fragmentFlag", result.mProcessId);
                activity.startActivityForResult(intent, 100000);
            } else if (TextUtils.equals(result.mForgetType, "UNBIND")) {
                Intent intent = new Intent(activity, CommonActivity.class);
                intent.putExtra("fragment",
                        CheckBankCardNumberFragment.class);
                intent.putExtra("fragmentArguments", fragmentData);
                intent.putExtra("fragmentFlag", result.mProcessId);
                activity.startActivityForResult(intent, 100000);
            }
        }
    }
}
