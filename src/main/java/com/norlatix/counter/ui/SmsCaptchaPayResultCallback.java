/*
 * Receives a payment outcome for an SMS captcha handler and turns each of timeout, result and
 * failure into a ResultFragment screen with status 3, 1 or 2, plus any result or error details.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;

/**
 * Same status mapping as AlipayWebCallback, but it opens ResultFragment without CommonActivity.
 * The confirm button shows progress from onStart until any outcome.
 */
class SmsCaptchaPayResultCallback implements PaymentCallback {

    /**
     * Only its fragment is used, for confirmButton and startFragment.
     */
    final SmsCaptchaPayHandler owner;

    SmsCaptchaPayResultCallback(SmsCaptchaPayHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.fragment.confirmButton.startProgress();
    }

    @Override
    public void onTimeout() {
        Bundle args = new Bundle();
        args.putInt("status", 3);
        owner.fragment.startFragment(ResultFragment.class, args);
        // Each outcome starts the result screen first and stops the button's progress after it.
        owner.fragment.confirmButton.stopProgress();
    }

    @Override
    public void onResult(String result) {
        Bundle args = new Bundle();
        args.putInt("status", 1);
        args.putString("result", result);
        owner.fragment.startFragment(ResultFragment.class, args);
        owner.fragment.confirmButton.stopProgress();
    }

    @Override
    public void onFailed(int errcode, String errdesc) {
        Bundle args = new Bundle();
        args.putInt("status", 2);
        // The description goes under "errDesc", not "errdesc".
        args.putInt("errcode", errcode);
        args.putString("errDesc", errdesc);
        owner.fragment.startFragment(ResultFragment.class, args);
        owner.fragment.confirmButton.stopProgress();
    }
}
