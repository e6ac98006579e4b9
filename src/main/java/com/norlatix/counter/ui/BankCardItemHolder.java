/*
 * Holds the two text views of one bank card row for BankCardListAdapter, with a link back to that
 * adapter.
 */
package com.norlatix.counter.ui;

import android.widget.TextView;

class BankCardItemHolder {
    TextView primaryText;
    TextView secondaryText;
    final BankCardListAdapter adapter;

    BankCardItemHolder(BankCardListAdapter owner) {
        this.adapter = owner;
    }
}
