/*
 * Calls ResultFragment.popFragment with "order" when the bound view is clicked.
 */
package com.norlatix.counter.ui;

import android.view.View;

class OrderButtonClickListener implements View.OnClickListener {
    final ResultFragment fragment;

    OrderButtonClickListener(ResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popFragment("order");
    }
}
