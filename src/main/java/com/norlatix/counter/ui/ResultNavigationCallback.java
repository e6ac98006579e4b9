/*
 * Turns payment outcomes into navigation to the result screen for the fragment reached through the
 * owner's host, showing submit button progress from onStart until an outcome arrives. Each outcome
 * opens ResultFragment in CommonActivity with a "status" of 1 for a result, 2 for a failure with
 * its code and description, or 3 for a timeout.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;

class ResultNavigationCallback implements PaymentCallback {
    final AlipayResultHandler owner;

    ResultNavigationCallback(AlipayResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.host.fragment.mSubmitButton.startProgress();
    }

    @Override
    public void onTimeout() {
        final Bundle bundle = new Bundle();
        bundle.putInt("status", 3);
        owner.host.fragment.startFragment(ResultFragment.class, bundle, null, CommonActivity.class);
        // The button's progress stops only after the result screen has been started, in all three
        // outcome methods.
        owner.host.fragment.mSubmitButton.stopProgress();
    }

    @Override
    public void onResult(final String result) {
        final Bundle bundle = new Bundle();
        bundle.putInt("status", 1);
        bundle.putString("result", result);
        owner.host.fragment.startFragment(ResultFragment.class, bundle, null, CommonActivity.class);
        owner.host.fragment.mSubmitButton.stopProgress();
    }

    @Override
    public void onFailed(int errCode, final String errDesc) {
        final Bundle bundle = new Bundle();
        bundle.putInt("status", 2);
        bundle.putInt("errcode", errCode);
        bundle.putString("errDesc", errDesc);
        owner.host.fragment.startFragment(ResultFragment.class, bundle, null, CommonActivity.class);
        owner.host.fragment.mSubmitButton.stopProgress();
    }

}
