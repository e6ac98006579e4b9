package com.norlatix.common.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A message dialog with the title and message from {@link DialogBuilder} and up to two buttons.
 */
public class SimpleDialogFragment extends DialogFragment {

    private int mPositiveTextId;
    private DialogInterface.OnClickListener mPositiveListener;
    private int mNegativeTextId;
    private DialogInterface.OnClickListener mNegativeListener;

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mPositiveTextId = textId;
        mPositiveListener = listener;
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mNegativeTextId = textId;
        mNegativeListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getString("title"));
        builder.setMessage(getArguments().getString("message"));
        // Listeners are not kept when the framework recreates the fragment; such a dialog has no
        // buttons.
        if (mPositiveListener != null) {
            builder.setPositiveButton(mPositiveTextId, mPositiveListener);
        }
        if (mNegativeListener != null) {
            builder.setNegativeButton(mNegativeTextId, mNegativeListener);
        }
        return builder.create();
    }
}
