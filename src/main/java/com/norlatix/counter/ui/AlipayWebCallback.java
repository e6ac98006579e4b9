/*
 * Turns the events of a payment callback into screens on the owning fragment. A start event shows
 * the fragment's progress indicator. Each of the other three events opens ResultFragment in
 * CommonActivity and then hides the progress indicator. The "status" value in the arguments tells
 * the result page which event happened: 1 for a result, 2 for a failure and 3 for a timeout.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;

class AlipayWebCallback implements PaymentCallback {
    final AlipayWebFragment fragment;

    AlipayWebCallback(AlipayWebFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onStart() {
        fragment.showProgress();
    }

    @Override
    public void onTimeout() {
        // A timeout carries no payload, so only the status code 3 goes to the result page.
        Bundle bundle = new Bundle();
        bundle.putInt("status", 3);
        fragment.startFragment(ResultFragment.class, bundle,
                null, CommonActivity.class);
        fragment.hideProgress();
    }

    @Override
    public void onResult(String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", 1);
        // The result string is passed on without being parsed or checked here.
        bundle.putString("result", result);
        fragment.startFragment(ResultFragment.class, bundle,
                null, CommonActivity.class);
        fragment.hideProgress();
    }

    @Override
    public void onFailed(int errcode, String errdesc) {
        Bundle args = new Bundle();
        args.putInt("status", 2);
        args.putInt("errcode", errcode);
        args.putString("errDesc", errdesc);
        fragment.startFragment(ResultFragment.class, args,
                null, CommonActivity.class);
        fragment.hideProgress();
    }
}
