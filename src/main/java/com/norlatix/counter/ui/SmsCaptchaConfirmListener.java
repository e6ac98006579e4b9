/*
 * Confirms the entered SMS captcha and sends it to the presenter that matches the fragment's
 * process type. An empty captcha does nothing.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;

class SmsCaptchaConfirmListener implements View.OnClickListener {
    final CheckSmsCaptchaFragment fragment;

    SmsCaptchaConfirmListener(CheckSmsCaptchaFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View v) {
        String smsCaptcha = fragment.smsCaptchaInput.getCaptcha();
        if (TextUtils.isEmpty(smsCaptcha)) {
            return;
        }

        // In "BINDCARD_PAY" without a bind id, the card is bound first using the captcha. When a
        // bind id already exists, payment starts directly and the captcha is not passed on.
        if (TextUtils.equals(fragment.mProcessType, "BINDCARD_PAY")) {
            if (TextUtils.isEmpty(fragment.mBindId)) {
                fragment.bindCardPresenter.start(smsCaptcha);
            } else {
                fragment.payPresenter.startPay(fragment.mTradeId,
                        fragment.mBindId);
            }
        } else if (TextUtils.equals(fragment.mProcessType, "BINDCARD")) {
            fragment.bindCardPresenter.start(smsCaptcha);
        } else if (TextUtils.equals(fragment.mProcessType, "FORGET_PAYPASS")) {
            // Process types other than these three are ignored.
            fragment.checkCaptchaPresenter.start(smsCaptcha);
        }
    }
}
