/*
 * Opens the result screen in CommonActivity for each payment outcome of the owning task's
 * fragment: status 1 with the result, 2 with the error code and description, 3 on timeout. onStart
 * begins the confirm button's progress and each outcome method stops it after navigating.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;

class ResultPageCallback implements PaymentCallback {
    final PayTradeTask owner;

    ResultPageCallback(PayTradeTask owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.fragment.confirmButton.startProgress();
    }

    @Override
    public void onTimeout() {
        final Bundle bundle = new Bundle();
        bundle.putInt("status", 3);
        owner.fragment.startFragment(ResultFragment.class, bundle, null, CommonActivity.class);
        owner.fragment.confirmButton.stopProgress();
    }

    @Override
    public void onResult(final String result) {
        final Bundle bundle = new Bundle();
        bundle.putInt("status", 1);
        bundle.putString("result", result);
        owner.fragment.startFragment(ResultFragment.class, bundle, null, CommonActivity.class);
        owner.fragment.confirmButton.stopProgress();
    }

    @Override
    public void onFailed(int errCode, final String errDesc) {
        final Bundle bundle = new Bundle();
        // Error code and description travel under the "errcode" and "errDesc" keys next to the
        // status.
        bundle.putInt("status", 2);
        bundle.putInt("errcode", errCode);
        bundle.putString("errDesc", errDesc);
        owner.fragment.startFragment(ResultFragment.class, bundle, null, CommonActivity.class);
        owner.fragment.confirmButton.stopProgress();
    }

}
