/*
 * Starts the fragment's SMS captcha send presenter each time the view is clicked, with no checks
 * of its own.
 */
package com.norlatix.counter.ui;

import android.view.View;

class SmsCaptchaRequestListener implements View.OnClickListener {
    final CheckSmsCaptchaFragment fragment;

    SmsCaptchaRequestListener(CheckSmsCaptchaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sendCaptchaPresenter.start();
    }
}
