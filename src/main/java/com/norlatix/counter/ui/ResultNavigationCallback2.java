package com.norlatix.counter.ui;

import android.os.Bundle;

/**
 * Same status mapping as AlipayWebCallback, but it opens ResultFragment without CommonActivity.
 * The confirm button shows progress from onStart until any outcome.
 */
class ResultNavigationCallback2 implements PaymentCallback {

    final SmsCaptchaPayHandler owner;

    ResultNavigationCallback2(SmsCaptchaPayHandler owner) {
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
        owner.fragment.confirmButton.stopProgress();
    }

    @Override
    public void onResult(String processId) {
        Bundle args = new Bundle();
        args.putInt("status", 1);
        // The value received as processId is stored under "result".
        args.putString("result", processId);
        owner.fragment.startFragment(ResultFragment.class, args);
        owner.fragment.confirmButton.stopProgress();
    }

    @Override
    public void onFailed(int errcode, String errdesc) {
        Bundle args = new Bundle();
        args.putInt("status", 2);
        args.putInt("errcode", errcode);
        args.putString("errDesc", errdesc);
        owner.fragment.startFragment(ResultFragment.class, args);
        owner.fragment.confirmButton.stopProgress();
    }
}
