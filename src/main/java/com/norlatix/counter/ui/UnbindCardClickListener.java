/*
 * On click, starts BankCardDetailFragment's mPresenter with "UNBINDCARD"; the clicked view is not
 * used.
 */
package com.norlatix.counter.ui;

import android.view.View;

class UnbindCardClickListener implements View.OnClickListener {
    final BankCardDetailFragment fragment;

    UnbindCardClickListener(BankCardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mPresenter.start("UNBINDCARD");
    }
}
