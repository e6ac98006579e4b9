/*
 * Drives the bound-card list screen of BankCardListFragment with a GetBoundBankCardTask built from
 * the given context and session, switching the fragment's views between a loading state, the card
 * list and an error message. The callback holds no UI state of its own: it writes straight into
 * the fragment's package-visible views, its adapter and its mIsPassSet flag, so that state is
 * shared with the fragment.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.view.View;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.GetBoundBankCardTask;

class BoundCardQueryCallback extends PaymentTaskHandler<GetBoundBankCardTask.Result> {
    final BankCardListFragment fragment;

    public BoundCardQueryCallback(BankCardListFragment fragment, Context context, Session session,
            TaskScheduler scheduler) {
        // A new task is built for each callback, so every query uses the session passed to this
        // constructor.
        super(context, scheduler, new GetBoundBankCardTask(context, session));
        this.fragment = fragment;
    }

    @Override
    protected void onPrepare() {
        // Loading state: the list is hidden and the empty view carries the progress bar and text,
        // with both error views cleared.
        fragment.mListView.setVisibility(View.GONE);
        fragment.mEmptyView.setVisibility(View.VISIBLE);
        fragment.mProgressBar.setVisibility(View.VISIBLE);
        fragment.mProgressText.setVisibility(View.VISIBLE);
        fragment.mErrorView.setVisibility(View.GONE);
        fragment.mErrorIconView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isHandlingEnabled() {
        // Hides both progress views and returns true in every case, so this override never blocks
        // the handling that follows.
        fragment.mProgressBar.setVisibility(View.GONE);
        fragment.mProgressText.setVisibility(View.GONE);
        return true;
    }

    @Override
    protected void onSuccess(GetBoundBankCardTask.Result data) {
        fragment.mEmptyView.setVisibility(View.GONE);
        fragment.mListView.setVisibility(View.VISIBLE);
        // The adapter receives the result's pay types as they are; no filtering or sorting happens
        // here.
        fragment.mAdapter.setItems(data.mPayTypes);

        // The setting button is only touched when the server's password flag differs from the
        // cached one; for example, cached false and result true stores true and shows the button.
        if (fragment.mIsPassSet != data.mIsPassSet) {
            fragment.mIsPassSet = data.mIsPassSet;
            fragment.setSettingButtonVisible(fragment.mIsPassSet);
        }
    }

    @Override
    protected void showError(String errorMsg, int errorCode, GetBoundBankCardTask.Result data) {
        // The list view's visibility is left as it was, and the error text goes into the
        // empty-view area together with its icon.
        fragment.mEmptyView.setVisibility(View.VISIBLE);
        fragment.mErrorView.setVisibility(View.VISIBLE);
        fragment.mErrorIconView.setVisibility(View.VISIBLE);
        fragment.mErrorView.setText(errorMsg);
    }
}
