/*
 * Sends an order string to CreateTradeOrderTask and opens CheckOrderFragment with the result.
 * start(order) stores the order before calling start() so that createParams can read it.
 * onFinished routes through handleResult, which finishes the fragment.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.CreateTradeOrderTask;

class CreateOrderHandler extends
        PaymentTaskHandler<CreateTradeOrderTask.Result> {
    final CreateOrderFragment fragment;

    /**
     * Set only by start(String); it stays null if the inherited start() is called directly.
     */
    private String mOrder;

    public CreateOrderHandler(CreateOrderFragment fragment, Context context, Session session, TaskScheduler scheduler) {
        super(context, scheduler, new CreateTradeOrderTask(context, session));
        this.fragment = fragment;
    }

    public void start(String order) {
        mOrder = order;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs params = new RequestArgs();
        params.put("order", mOrder);
        return params;
    }

    @Override
    protected boolean isHandlingEnabled() {
        // Closes the progress dialog opened by CheckUpdateHandler.onPrepare. Dismissing with state
        // loss allowed avoids the exception a plain dismiss raises after state is saved.
        fragment.progressDialog.dismissAllowingStateLoss();
        return true;
    }

    @Override
    protected void showError(String message, int code, CreateTradeOrderTask.Result result) {
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        fragment.session.onError(code, message);
    }

    @Override
    protected boolean tryHandleRange2(String message, int code, CreateTradeOrderTask.Result result) {
        // Only code 2010001 is handled here; it goes through showError, which passes 7 to
        // session.onError. Returning false leaves every other code to the base class.
        if (code == 2010001) {
            showError(message, 7, result);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onSuccess(CreateTradeOrderTask.Result result) {
        Bundle args = new Bundle();
        // The whole result goes into the Bundle as a Serializable under the key "order".
        args.putSerializable("order", result);
        fragment.startFragment(CheckOrderFragment.class, args, "order", CommonActivity.class);
    }

    @Override
    protected void onFinished(CreateTradeOrderTask.Result result) {
        handleResult(result);
    }

    /**
     * Overridable hook whose default finishes the fragment.
     */
    protected void handleResult(CreateTradeOrderTask.Result result) {
        fragment.finish();
    }
}
