/*
 * Starts a server-side process for CheckOrderFragment's order and opens the next screen according
 * to the process type the server returns. Callers go through startProcess, which records the
 * requested type and card before start(), because createParams sends that type and onSuccess later
 * stores that card. On success, a title, the order's trade id and price, and for payments the
 * chosen card, are written into the session state under the returned process id. The same id is
 * also passed in the Bundle to the next fragment.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.data.SessionState;
import com.norlatix.common.model.BriefBankCard;
import com.norlatix.counter.R;
import com.norlatix.counter.task.StartProcessTask;

class ProcessStartCallback extends PaymentTaskHandler<StartProcessTask.Result> {
    /**
     * Card chosen in startProcess; it is only read in the PAY branch of onSuccess.
     */
    private BriefBankCard mBankCard;
    private String mProcessType;
    final CheckOrderFragment fragment;

    public ProcessStartCallback(CheckOrderFragment fragment, Context context, Session session,
            TaskScheduler scheduler) {
        super(context, scheduler, new StartProcessTask(context, session));
        this.fragment = fragment;
    }

    public void startProcess(String processType, BriefBankCard card) {
        mProcessType = processType;
        mBankCard = card;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs params = new RequestArgs();
        params.put("processType", mProcessType);
        return params;
    }

    @Override
    protected void onPrepare() {
        fragment.mSubmitButton.startProgress();
    }

    @Override
    protected boolean isHandlingEnabled() {
        // Stops the submit button's progress and always returns true.
        fragment.mSubmitButton.stopProgress();
        return true;
    }

    @Override
    protected void showError(String errorMsg, int errorCode, StartProcessTask.Result data) {
        // Stores the error code and message on the fragment before displaying the message.
        fragment.setErrorResult(errorCode, errorMsg);
        fragment.showErrorMessage(errorMsg);
    }

    @Override
    protected void onSuccess(StartProcessTask.Result data) {
        // A process type other than these two strings writes nothing to the state and opens no
        // screen.
        if (TextUtils.equals(data.mProcessType, "BINDCARD_PAY")) {

            SessionState state = fragment.getSession().getState();
            state.put(data.mProcessId, "processType", data.mProcessType);
            state.put(data.mProcessId, "processTitle",
                    fragment.getString(R.string.norlatix_process_bind_bank_card));
            state.put(data.mProcessId, "tradeId", fragment.mOrder.mTradeId);
            state.put(data.mProcessId, "price", fragment.mOrder.mPrice);

            Bundle args = new Bundle();
            args.putString("processId", data.mProcessId);
            // The bind-card flow stores no card; if the server reports no password yet, the user
            // sets one, otherwise they enter the existing one.
            if (!data.mIsPassSet) {
                fragment.startFragment(SetPasswordFragment.class, args,
                        data.mProcessId);
            } else {
                fragment.startFragment(CheckPasswordFragment.class, args,
                        data.mProcessId);
            }
        } else if (TextUtils.equals(data.mProcessType, "PAY")) {
            SessionState state = fragment.getSession().getState();
            state.put(data.mProcessId, "processType", data.mProcessType);
            state.put(data.mProcessId, "processTitle",
                    fragment.getString(R.string.norlatix_process_pay));
            state.put(data.mProcessId, "tradeId", fragment.mOrder.mTradeId);
            state.put(data.mProcessId, "price",
                    fragment.mOrder.mPrice);
            // Only the PAY flow stores the card, under the key bankCard, next to the title, trade
            // id and price.
            state.put(data.mProcessId, "bankCard", mBankCard);

            Bundle args = new Bundle();
            args.putString("processId", data.mProcessId);
            // Unlike the bind-card branch, this uses the startFragment overload that also passes
            // DialogActivity.class.
            fragment.startFragment(PayOrderFragment.class, args, data.mProcessId,
                    DialogActivity.class);
        }
    }
}
