/*
 * When the dialog is cancelled, reports code 2 with "user cancelled" to the session, then finishes
 * CreateOrderFragment.
 */
package com.norlatix.counter.ui;

import android.content.DialogInterface;

class OrderCancelListener implements DialogInterface.OnCancelListener {
    final CreateOrderFragment fragment;

    OrderCancelListener(CreateOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.session.onError(2, "user cancelled");
        fragment.finish();
    }
}
