/*
 * Drives PayOrderFragment's resend button from a CountdownTask scheduled on the TaskScheduler.
 * start(count) stores the count for createParams. onStart disables the button and shows the wait
 * label, each progress value rewrites that label, and onResult restores the resend text and
 * re-enables the button.
 */
package com.norlatix.counter.ui;

import com.norlatix.common.base.ScheduledTask;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.counter.R;
import com.norlatix.counter.task.CountdownTask;

class SmsCountdownHandler extends ScheduledTask<Integer, Void> {

    final PayOrderFragment fragment;

    /**
     * Set by start(int) and sent as "count"; it stays 0 if the base start() is called directly.
     */
    private int mCount;

    public SmsCountdownHandler(PayOrderFragment fragment, TaskScheduler scheduler) {
        super(scheduler, new CountdownTask(true));
        this.fragment = fragment;
    }

    public void start(int count) {
        mCount = count;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs args = new RequestArgs();
        args.put("count", mCount);
        return args;
    }

    @Override
    public void onProgress(Integer progress) {
        // Each progress value is put into the same wait string that onStart uses, so the label
        // counts down from the task's values.
        updateCountdown(progress);
    }

    @Override
    public void onStart() {
        // The first label is fixed at captchaIntervalSeconds. Progress updates from the task
        // replace it.
        fragment.resendButton.setText(
                fragment.getString(R.string.norlatix_check_sms_captcha_wait, fragment.captchaIntervalSeconds));
        fragment.resendButton.setEnabled(false);
    }

    @Override
    public void onResult(Void progress) {
        onResendEnabled(progress);
    }

    public void updateCountdown(Integer progress) {
        fragment.resendButton.setText(
                fragment.getString(R.string.norlatix_check_sms_captcha_wait, progress));
    }

    public void onResendEnabled(Void progress) {
        fragment.resendButton.setText(
                fragment.getString(R.string.norlatix_check_sms_captcha_resend));
        // This is the only place the button is re-enabled after onStart disables it.
        fragment.resendButton.setEnabled(true);
    }
}
