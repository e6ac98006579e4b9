/*
 * Asks SendSmsCaptchaTask to send a captcha for CheckSmsCaptchaFragment's process, passing only
 * mProcessId. On success the retry result is set and captchaCountdown runs for
 * captchaIntervalSeconds. Errors record and show the message, and code 2000004 shows the process
 * as expired.
 */
package com.norlatix.counter.ui;

import android.content.Context;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.SendSmsCaptchaTask;

public class SmsCaptchaSendHandler extends PaymentTaskHandler<BasePaymentTask.Result> {
    final CheckSmsCaptchaFragment fragment;

    public SmsCaptchaSendHandler(CheckSmsCaptchaFragment fragment, Context context,
            Session session, TaskScheduler scheduler) {
        super(context, scheduler, new SendSmsCaptchaTask(context, session));
        this.fragment = fragment;

    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs args = new RequestArgs();
        args.put("processId", fragment.mProcessId);
        return args;
    }

    @Override
    protected void onSuccess(BasePaymentTask.Result result) {
        fragment.setRetryResult();
        // Started after setRetryResult within the same success callback.
        fragment.captchaCountdown.start(fragment.captchaIntervalSeconds);
    }

    @Override
    protected void showError(String message, int code, BasePaymentTask.Result result) {
        // setErrorResult comes before showErrorMessage, so the code is stored before the message
        // appears.
        fragment.setErrorResult(code, message);
        fragment.showErrorMessage(message);
    }

    @Override
    protected void onErrorCode2000004(String message,
            BasePaymentTask.Result result) {
        // For code 2000004 this override only calls showProcessExpired; setErrorResult is not
        // called.
        fragment.showProcessExpired();
    }
}
