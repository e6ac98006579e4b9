/*
 * Holds the title, price, time and status views of one pay record row, linked back to its
 * PayRecordAdapter.
 */
package com.norlatix.counter.ui;

import android.widget.TextView;

class OrderItemHolder {
    TextView titleView;
    TextView priceView;
    TextView timeView;
    TextView statusView;
    final PayRecordAdapter adapter;

    OrderItemHolder(PayRecordAdapter owner) {
        this.adapter = owner;
    }
}
