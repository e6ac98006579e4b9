/*
 * Loads pay records page by page into PayRecordFragment. Each start() requests nextPageNo, and the
 * result decides the next page: a non-empty page advances it, an empty page sets it to -1 so that
 * later starts do nothing, and an error keeps the same page for a retry. Page 1 swaps the list for
 * a full-screen loading and error view and replaces the adapter's items. Later pages show a small
 * progress footer, append their items and report errors through the fragment's message.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.view.View;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.R;
import com.norlatix.counter.task.GetPayRecordTask;

import java.util.ArrayList;

class PayRecordLoader extends PaymentTaskHandler<GetPayRecordTask.Result> {
    final PayRecordFragment fragment;
    private int pageNo;
    // -1 once the last page has been loaded
    private int nextPageNo = 1;

    public PayRecordLoader(PayRecordFragment fragment, Context context, Session session, TaskScheduler scheduler) {
        super(context, scheduler, new GetPayRecordTask(context, session));
        this.fragment = fragment;
    }

    @Override
    public void start() {
        // pageNo is fixed here, before the base start, because createParams and the callbacks read
        // it for the page being loaded.
        if (nextPageNo != -1) {
            pageNo = nextPageNo;
            super.start();
        }
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs data = new RequestArgs();
        data.put("pageNo", pageNo);
        return data;
    }

    @Override
    protected void onPrepare() {
        if (pageNo == 1) {
            fragment.recordList.setVisibility(View.GONE);
            fragment.mEmptyView.setVisibility(View.VISIBLE);
            fragment.mProgressBar.setVisibility(View.VISIBLE);
            fragment.progressText.setVisibility(View.VISIBLE);
            fragment.errorText.setVisibility(View.GONE);
            fragment.errorIcon.setVisibility(View.GONE);
        } else {
            fragment.appendProgress.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected boolean isHandlingEnabled() {
        fragment.mProgressBar.setVisibility(View.GONE);
        fragment.progressText.setVisibility(View.GONE);
        fragment.appendProgress.setVisibility(View.GONE);
        return true;
    }

    protected void onSuccess(GetPayRecordTask.Result result) {
        fragment.mEmptyView.setVisibility(View.GONE);
        fragment.recordList.setVisibility(View.VISIBLE);

        ArrayList list = result.mPayList;

        if (list == null || list.isEmpty()) {
            nextPageNo = -1;
            // An empty page after the first still reports the empty-record text, but through the
            // fragment's message rather than in the empty view.
            showMessage(fragment.getString(R.string.norlatix_pay_record_empty));
        } else {
            // Example: after page 3 returns items, nextPageNo becomes 4; if page 4 then comes back
            // empty, it becomes -1.
            nextPageNo = pageNo + 1;

            if (pageNo == 1) {
                fragment.recordAdapter.setItems(list);
            } else {
                fragment.recordAdapter.appendItems(list, true);
            }
        }
    }

    protected void showError(String failureMessage, int errorCode,
            GetPayRecordTask.Result result) {
        // Setting nextPageNo back to the failed page lets the next start() retry that page instead
        // of skipping past it.
        nextPageNo = pageNo;
        showMessage(failureMessage);
    }

    private void showMessage(String message) {
        if (pageNo == 1) {
            fragment.mEmptyView.setVisibility(View.VISIBLE);
            fragment.errorText.setVisibility(View.VISIBLE);
            fragment.errorIcon.setVisibility(View.VISIBLE);
            fragment.errorText.setText(message);
        } else {
            fragment.showErrorMessage(message);
        }
    }
}
