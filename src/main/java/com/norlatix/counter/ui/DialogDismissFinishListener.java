/*
 * Closes the dialog and finishes the activity hosting the owning handler's fragment when a dialog
 * button is pressed, whichever button it is.
 */
package com.norlatix.counter.ui;

import android.content.DialogInterface;

import com.norlatix.common.component.SimpleDialogFragment;

class DialogDismissFinishListener implements DialogInterface.OnClickListener {
    final BankCardUpdateHandler owner;
    final SimpleDialogFragment dialog;

    DialogDismissFinishListener(BankCardUpdateHandler owner, SimpleDialogFragment dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        owner.fragment.getActivity().finish();
    }
}
