/*
 * Runs a CheckUpdateTask before an order is created from CreateOrderFragment. onPrepare opens a
 * progress dialog. Success, or code 2000005 after posting an update notification, hands
 * fragment.mOrder to createOrderPresenter. Any error shows a toast, reports to the session and
 * finishes the fragment. Code 2000006 replaces the progress dialog with an update dialog.
 */
package com.norlatix.counter.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.component.DialogBuilder;
import com.norlatix.common.component.SimpleDialogFragment;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.Session;
import com.norlatix.counter.R;
import com.norlatix.counter.task.CheckUpdateTask;

import java.net.URISyntaxException;

class CheckUpdateHandler extends PaymentTaskHandler<CheckUpdateTask.Result> {
    final CreateOrderFragment fragment;

    public CheckUpdateHandler(CreateOrderFragment fragment, Context context, Session session,
            TaskScheduler scheduler) {
        super(context, scheduler, new CheckUpdateTask(context, session));
        this.fragment = fragment;
    }

    @Override
    protected void onPrepare() {
        // Success leaves this dialog open; CreateOrderHandler.isHandlingEnabled dismisses it once
        // order creation returns.
        fragment.progressDialog.show(fragment.getFragmentManager(), "dialog");
    }

    @Override
    protected final void onSuccess(CheckUpdateTask.Result result) {
        fragment.createOrderPresenter.start(fragment.mOrder);
    }

    @Override
    protected final void showError(String message, int code, CheckUpdateTask.Result result) {
        // The toast is shown and the dialog dismissed first. The code and message then reach
        // session.onError before the fragment finishes.
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        fragment.progressDialog.dismissAllowingStateLoss();
        fragment.session.onError(code, message);
        fragment.finish();
    }

    @Override
    protected boolean tryHandleRange2(String message, int code, CheckUpdateTask.Result result) {
        // Code 2000006 only dismisses progress and waits on the update dialog, so no order is
        // started here. Code 2000005 posts a notification and then continues with order creation.
        // Any other code goes to super.
        if (code == 2000006) {
            showUpdateDialog(result.mDetailUrl, result.mVersionHint);
            fragment.progressDialog.dismissAllowingStateLoss();
        } else if (code == 2000005) {
            openDetailUrl(result.mDetailUrl, result.mVersionHint);
            fragment.createOrderPresenter.start(fragment.mOrder);
        } else {
            return super.tryHandleRange2(message, code, result);
        }
        return true;
    }

    private void showUpdateDialog(final String url, String hint) {
        // Both listeners here also receive the hint, and the negative button uses
        // DialogOwnerFinishListener. The dialog is not cancelable.
        DialogBuilder builder = new DialogBuilder(1);
        builder.setTitle(fragment.getString(R.string.norlatix_update_title));
        builder.setMessage(hint);
        SimpleDialogFragment dialog = builder.create();
        dialog.setPositiveButton(
                R.string.norlatix_button_update,
                new ParseUriConfirmListener(this, url, dialog, hint));
        dialog.setNegativeButton(R.string.norlatix_button_cancel, new DialogOwnerFinishListener(this, dialog, hint));
        dialog.setCancelable(false);
        dialog.show(fragment.getFragmentManager(), "update");
    }

    private void openDetailUrl(String url, String hint) {
        Intent intent;
        try {
            // A URISyntaxException skips the notification, and the 2000005 branch still starts the
            // order.
            intent = Intent.parseUri(url, 0);
        } catch (URISyntaxException e) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(fragment.getActivity(),
                PayUtils.nextNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT);
        PayUtils.showNotification(fragment.getActivity(), fragment.getString(R.string.norlatix_update_title), hint, pendingIntent, null);
    }
}
