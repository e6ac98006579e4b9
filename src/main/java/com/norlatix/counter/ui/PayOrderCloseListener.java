/*
 * Closes the pay order screen by calling the fragment's finish() when its view is clicked.
 */
package com.norlatix.counter.ui;

import android.view.View;

class PayOrderCloseListener implements View.OnClickListener {
    final PayOrderFragment fragment;

    PayOrderCloseListener(PayOrderFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.finish();
    }
}
