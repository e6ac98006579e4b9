package com.norlatix.counter.ui;

import android.widget.TextView;

/**
 * View holder that caches a pay record row's four text views.
 */
class OrderItemHolder {
    TextView titleView;
    TextView labelView;
    TextView valueView;
    TextView actionView;
    final PayRecordAdapter adapter;

    OrderItemHolder(PayRecordAdapter owner) {
        this.adapter = owner;
    }
}
