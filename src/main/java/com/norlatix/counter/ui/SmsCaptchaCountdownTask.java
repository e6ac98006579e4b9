/*
 * Runs a CountdownTask for the SMS captcha resend button. start(count) stores the count, and
 * createParams sends it as "count". onStart disables the button, onProgress shows each remaining
 * value, and onResult re-enables the button with the resend text.
 */
package com.norlatix.counter.ui;

import com.norlatix.common.base.ScheduledTask;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.counter.R;
import com.norlatix.counter.task.CountdownTask;

class SmsCaptchaCountdownTask extends ScheduledTask<Integer, Void> {
    final CheckSmsCaptchaFragment fragment;
    /**
     * Holds the count given to the last start(count) call, which createParams reads when the task
     * runs.
     */
    private int mCount;

    public SmsCaptchaCountdownTask(CheckSmsCaptchaFragment owner, TaskScheduler scheduler) {
        super(scheduler, new CountdownTask(true));
        this.fragment = owner;
    }

    public void start(int count) {
        this.mCount = count;
        this.start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs params = new RequestArgs();
        params.put("count", this.mCount);
        return params;
    }

    @Override
    public void onProgress(Integer progress) {
        // The value shown is the one CountdownTask reports, not mCount.
        this.fragment.resendButton.setText(fragment.getString(R.string.norlatix_check_sms_captcha_wait, progress));
    }

    @Override
    public void onStart() {
        // Always shows captchaIntervalSeconds, whatever mCount is. Resend stays disabled until
        // onResult.
        this.fragment.resendButton.setText(fragment.getString(R.string.norlatix_check_sms_captcha_wait, fragment.captchaIntervalSeconds));
        this.fragment.resendButton.setEnabled(false);
    }

    @Override
    public void onResult(Void p) {
        // The button is enabled again only after the countdown reports its result.
        this.fragment.resendButton.setText(fragment.getString(R.string.norlatix_check_sms_captcha_resend));
        this.fragment.resendButton.setEnabled(true);
    }
}
