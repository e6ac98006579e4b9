/*
 * Starts the SMS captcha send for the pay order form when the resend view is clicked.
 */
package com.norlatix.counter.ui;

import android.view.View;

/**
 * Hands the click to sendCaptchaPresenter.start().
 */
class PayOrderStartListener implements View.OnClickListener {

    /**
     * The fragment must have set sendCaptchaPresenter before the first click.
     */
    final PayOrderFragment fragment;

    PayOrderStartListener(PayOrderFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.sendCaptchaPresenter.start();
    }
}
