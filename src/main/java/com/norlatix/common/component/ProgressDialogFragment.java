package com.norlatix.common.component;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * An indeterminate progress dialog with a message. Cancelling it reaches the listener set with
 * setOnCancelListener.
 */
public class ProgressDialogFragment extends DialogFragment {

    private DialogInterface.OnCancelListener mOnCancelListener;

    /**
     * The framework recreates the fragment through this constructor; the message stays in the
     * arguments.
     */
    public ProgressDialogFragment() {
    }

    public ProgressDialogFragment(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString("message"));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }
}
