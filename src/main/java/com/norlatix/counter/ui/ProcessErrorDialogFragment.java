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
    BasePaymentProcessFragment fragment;

    /**
     * The framework recreates the dialog through this constructor; the message stays in the
     * arguments and the process's fragment is the target.
     */
    public ProcessErrorDialogFragment() {
    }

    public ProcessErrorDialogFragment(BasePaymentProcessFragment fragment, String message,
            boolean cancelable) {
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putBoolean("cancelable", cancelable);
        setArguments(args);
        setTargetFragment(fragment, 0);
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        fragment = (BasePaymentProcessFragment) getTargetFragment();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new RetryProcessListener(this));
        if (getArguments().getBoolean("cancelable")) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }
}
