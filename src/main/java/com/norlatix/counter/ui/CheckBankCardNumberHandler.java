/*
 * Sends a typed card number for checking and, on success, stores the returned card details in
 * session state and opens the card info screen. start records the number and launches the task,
 * createParams sends it with the fragment's process id, and onPrepare and isHandlingEnabled
 * bracket the request with the submit button's progress. Failures are recorded on the fragment and
 * shown, and an expired process shows its own notice.
 */
package com.norlatix.counter.ui;

import android.content.Context;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.CheckBankCardNumberTask;

public class CheckBankCardNumberHandler extends PaymentTaskHandler<CheckBankCardNumberTask.Result> {
    /**
     * Set by start before the base start runs, so createParams sends the number from this call.
     */
    private String cardNumber;
    final CheckBankCardNumberFragment fragment;

    public CheckBankCardNumberHandler(CheckBankCardNumberFragment fragment, Context context, Session session, TaskScheduler scheduler) {
        super(context, scheduler, new CheckBankCardNumberTask(context, session));
        this.fragment = fragment;
    }

    /**
     * 执行任务
     *
     * @param cardNumber 银行卡卡号
     */
    public void start(final String cardNumber) {
        this.cardNumber = cardNumber;
        super.start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs args = new RequestArgs();
        args.put("processId", fragment.mProcessId);
        args.put("cardNo", cardNumber);
        return args;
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
    protected void showError(final String errDesc, final int errCode, CheckBankCardNumberTask.Result result) {
        fragment.setErrorResult(errCode, errDesc);
        fragment.showErrorMessage(errDesc);
    }

    @Override
    protected void onSuccess(CheckBankCardNumberTask.Result result) {
        fragment.setRetryResult();
        // Stored under the process id and the "bankCard" key before the info fragment is opened,
        // so the result is already in state when that screen starts.
        fragment.getSession().getState().put(fragment.mProcessId, "bankCard", result);
        fragment.startFragment(CheckBankCardInfoFragment.class, null);
    }

    @Override
    protected boolean tryHandleRange2(String errDesc, int errCode, CheckBankCardNumberTask.Result result) {
        boolean bHandled = true;
        // Only 2020001 is handled here, reported through showError with code 2; returning false
        // passes every other code back to the base class.
        if (errCode == 2020001) {
            showError(errDesc, 2, result);
        } else {
            bHandled = false;
        }
        return bHandled;
    }

    @Override
    protected void onErrorCode2000004(String errDesc, CheckBankCardNumberTask.Result result) {
        fragment.showProcessExpired();
    }
}
