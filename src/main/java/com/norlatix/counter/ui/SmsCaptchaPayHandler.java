/*
 * Pays a trade order with PayTradeOrderTask from the SMS captcha step of CheckSmsCaptchaFragment.
 * startPay stores the trade and bind ids, and createParams adds the fragment's process id to them.
 * On success, the fragment is marked for retry and its statsPresenter polls the trade with
 * SmsCaptchaPayResultCallback. On error, the code is recorded and ResultFragment opens with status
 * 2, the error code and the message.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.os.Bundle;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.PayTradeOrderTask;

class SmsCaptchaPayHandler extends PaymentTaskHandler<PayTradeOrderTask.Result> {
    final CheckSmsCaptchaFragment fragment;

    private String mTradeId;
    private String mBindId;

    public SmsCaptchaPayHandler(CheckSmsCaptchaFragment fragment,
            Context context,
            Session session,
            TaskScheduler scheduler) {
        super(context, scheduler, new PayTradeOrderTask(context, session));
        this.fragment = fragment;
    }

    public void startPay(String tradeId, String bindId) {
        mTradeId = tradeId;
        mBindId = bindId;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs data = new RequestArgs();
        data.put("processId", fragment.mProcessId);
        data.put("tradeId", mTradeId);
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

    protected void onSuccess(PayTradeOrderTask.Result result) {
        fragment.setRetryResult();
        fragment.statsPresenter.startPolling(mTradeId, new SmsCaptchaPayResultCallback(this));
    }

    protected void showError(String failureMessage, int errorCode,
            PayTradeOrderTask.Result result) {
        fragment.setErrorResult(errorCode, failureMessage);

        Bundle bundle = new Bundle();
        bundle.putInt("status", 2);
        bundle.putInt("errcode", errorCode);
        bundle.putString("errDesc", failureMessage);
        fragment.startFragment(ResultFragment.class, bundle);
    }

    protected boolean tryHandleRange2(String failureMessage, int errorCode,
            PayTradeOrderTask.Result result) {
        // These codes are remapped before display: the listed ones are shown as code 2, 2030002 is
        // shown as code 9, and any other code returns false, leaving it unhandled here.
        switch (errorCode) {
            case 2010002:
            case 2010003:
            case 2020002:
            case 2020001:
            case 2030001:
            case 2030003:
                // For example, error 2020001 records code 2 on the fragment and opens
                // ResultFragment with errcode 2 and the server's message.
                showError(failureMessage, 2, result);
                return true;
            case 2030002:
                showError(failureMessage, 9, result);
                return true;
            default:
                return false;
        }
    }

    protected void onErrorCode2000004(String failureMessage, PayTradeOrderTask.Result result) {
        fragment.showProcessExpired();
    }
}
