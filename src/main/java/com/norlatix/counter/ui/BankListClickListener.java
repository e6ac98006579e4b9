/*
 * A clickable text span that, when tapped, starts WebFragment inside CommonProgressActivity
 * through the fragment it was built with, passing a title and the bank list URL under the keys
 * "title" and "url".
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norlatix.common.data.PayUtils;
import com.norlatix.counter.R;

/**
 * Opens the list of supported banks.
 */
class BankListClickListener extends ClickableSpan {
    final CheckBankCardNumberFragment fragment;

    BankListClickListener(CheckBankCardNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        Bundle args = new Bundle();
        // The title is read at click time, not when the span is made.
        args.putString("title", fragment.getString(R.string.norlatix_bank_card_support_list));
        args.putString("url", PayUtils.BANK_LIST_URL);
        fragment.startFragment(WebFragment.class, args, null, CommonProgressActivity.class);
    }
}
