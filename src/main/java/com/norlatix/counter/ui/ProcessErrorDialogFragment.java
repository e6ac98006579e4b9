package com.norlatix.counter.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells that a process cannot go on; confirming pops the process's fragments. A cancelable one
 * also offers to stay in the process.
 */
public class ProcessErrorDialogFragment extends DialogFragment {
    final BasePaymentProcessFragment fragment;
    private final String mMessage;
    private final boolean mCancelable;

    public ProcessErrorDialogFragment(BasePaymentProcessFragment fragment, String message,
            boolean cancelable) {
        this.fragment = fragment;
        this.mMessage = message;
        this.mCancelable = cancelable;
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, new RetryProcessListener(this));
        if (mCancelable) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }
}
