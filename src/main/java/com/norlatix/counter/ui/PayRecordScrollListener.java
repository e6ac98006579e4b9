/*
 * Starts recordPresenter when scrolling stops with the list's end in view. onScroll refreshes
 * atBottom, and onScrollStateChanged reads it on the idle state.
 */
package com.norlatix.counter.ui;

import android.widget.AbsListView;

class PayRecordScrollListener implements AbsListView.OnScrollListener {
    final PayRecordFragment fragment;

    private boolean atBottom;

    PayRecordScrollListener(PayRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && atBottom) {
            fragment.recordPresenter.start();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: first 10, visible 5, total 15 gives true. An empty list gives 0 + 0 == 0, which
        // is also true.
        atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
    }
}
