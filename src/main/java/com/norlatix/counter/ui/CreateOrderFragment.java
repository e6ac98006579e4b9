/*
 * Order-creation fragment: isArgumentsValid requires a non-empty order string. onActivityCreated
 * then builds a cancelable progress dialog plus the update-check and order-creation handlers, and
 * starts the update check.
 */
package com.norlatix.counter.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.common.base.BaseFragment;
import com.norlatix.common.component.ProgressDialogFragment;
import com.norlatix.counter.R;

public class CreateOrderFragment extends BaseFragment {
    private CheckUpdateHandler checkUpdatePresenter;

    CreateOrderHandler createOrderPresenter;

    ProgressDialogFragment progressDialog;

    String mOrder;

    private DialogInterface.OnCancelListener mOnCancelListener = new OrderCancelListener(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog gets its cancel listener, built with this fragment, before any handler is
        // created or started.
        this.progressDialog = new ProgressDialogFragment(this.getString(R.string.norlatix_create_order_progress));
        this.progressDialog.setOnCancelListener(this.mOnCancelListener);

        this.checkUpdatePresenter = new CheckUpdateHandler(this, this.getActivity(), this.session, this.getLifecycle());
        this.createOrderPresenter = new CreateOrderHandler(this, this.getActivity(), this.session, this.getLifecycle());

        // Only CheckUpdateHandler is started here; createOrderPresenter is created but not started
        // in this method.
        this.checkUpdatePresenter.start();
    }

    @Override
    protected boolean isArgumentsValid(Bundle args) {
        // An absent or empty order rejects the arguments before the base check runs; the value is
        // kept in mOrder whether or not it passes.
        this.mOrder = args.getString("order");

        if (TextUtils.isEmpty(this.mOrder)) {
            return false;
        }

        return super.isArgumentsValid(args);
    }
}
