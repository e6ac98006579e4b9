/*
 * Runs a CheckUpdateTask in front of the bank card list and drives the list fragment's views from
 * the outcome. onPrepare swaps the list for a loading state, and isHandlingEnabled hides the
 * progress once a result arrives. Success, or code 2000005 after posting an update notification,
 * starts fragment.mRefreshTask. Code 2000006 shows an update dialog and the error panel, and any
 * other code goes to the base class's range handling.
 */
package com.norlatix.counter.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.component.DialogBuilder;
import com.norlatix.common.component.SimpleDialogFragment;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.Session;
import com.norlatix.counter.R;
import com.norlatix.counter.task.CheckUpdateTask;

import java.net.URISyntaxException;

class BankCardUpdateHandler extends PaymentTaskHandler<CheckUpdateTask.Result> {
    /**
     * Its view fields and mRefreshTask are used in every callback, so they must be set before the
     * task starts.
     */
    final BankCardListFragment fragment;

    public BankCardUpdateHandler(BankCardListFragment fragment, Context context, Session session,
            TaskScheduler scheduler) {
        super(context, scheduler, new CheckUpdateTask(context, session));
        this.fragment = fragment;
    }

    @Override
    protected void onPrepare() {
        // Hides the list and shows the empty view in its loading form. Progress bar and text
        // become visible and both error widgets are hidden, which clears an error left from an
        // earlier run.
        fragment.mListView.setVisibility(View.GONE);

        fragment.mEmptyView.setVisibility(View.VISIBLE);
        fragment.mProgressBar.setVisibility(View.VISIBLE);
        fragment.mProgressText.setVisibility(View.VISIBLE);
        fragment.mErrorView.setVisibility(View.GONE);
        fragment.mErrorIconView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isHandlingEnabled() {
        // Progress is hidden before the result is dispatched, whatever that result is; this method
        // returns true in every case.
        fragment.mProgressBar.setVisibility(View.GONE);
        fragment.mProgressText.setVisibility(View.GONE);
        return true;
    }

    @Override
    protected final void onSuccess(CheckUpdateTask.Result result) {
        // A passing check goes straight on to loading the card list.
        fragment.mRefreshTask.start();
    }

    @Override
    protected final void showError(String message, int code, CheckUpdateTask.Result result) {
        // The list stays hidden from onPrepare, so the empty view carries the error text and its
        // icon.
        fragment.mEmptyView.setVisibility(View.VISIBLE);
        fragment.mErrorView.setVisibility(View.VISIBLE);
        fragment.mErrorIconView.setVisibility(View.VISIBLE);
        fragment.mErrorView.setText(message);
    }

    @Override
    protected boolean tryHandleRange2(String message, int code, CheckUpdateTask.Result result) {
        // Code 2000006 shows the update dialog and also fills the error panel with message. Code
        // 2000005 posts a notification for mDetailUrl and still loads the list. Both of these
        // return true; any other code is left to super.
        if (code == 2000006) {
            showUpdateDialog(result.mDetailUrl, result.mVersionHint);
            showError(message, 2, result);
        } else if (code == 2000005) {
            openDetailUrl(result.mDetailUrl, result.mVersionHint);
            fragment.mRefreshTask.start();
        } else {
            return super.tryHandleRange2(message, code, result);
        }
        return true;
    }

    private void showUpdateDialog(final String url, String hint) {
        // The dialog cannot be cancelled, so only its buttons close it: ParseUriFinishListener
        // gets the url, and the negative button gets DialogDismissFinishListener. It is shown
        // under the tag "update".
        DialogBuilder builder = new DialogBuilder(1);
        builder.setTitle(fragment.getString(R.string.norlatix_update_title));
        builder.setMessage(hint);
        SimpleDialogFragment dialog = builder.create();
        dialog.setPositiveButton(
                R.string.norlatix_button_update,
                new ParseUriFinishListener(this, url, dialog));
        dialog.setNegativeButton(R.string.norlatix_button_cancel, new DialogDismissFinishListener(this, dialog));
        dialog.setCancelable(false);
        dialog.show(fragment.getFragmentManager(), "update");
    }

    private void openDetailUrl(String url, String hint) {
        Intent intent;
        try {
            // An unparsable url returns without any notification, and the 2000005 branch still
            // starts the refresh afterwards.
            intent = Intent.parseUri(url, 0);
        } catch (URISyntaxException e) {
            return;
        }
        // Each notification gets a fresh request code from PayUtils.nextNotificationId, and
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(fragment.getActivity(),
                PayUtils.nextNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT);
        PayUtils.showNotification(fragment.getActivity(), fragment.getString(R.string.norlatix_update_title), hint, pendingIntent, null);
    }
}
