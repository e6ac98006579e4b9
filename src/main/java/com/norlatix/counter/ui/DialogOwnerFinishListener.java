/*
 * On any dialog button press, dismisses the dialog, reports error code 2 with the stored
 * description to the fragment's session, then finishes the fragment. The report comes before
 * finish so the session learns the outcome before the screen closes.
 */
package com.norlatix.counter.ui;

import android.content.DialogInterface;

import com.norlatix.common.component.SimpleDialogFragment;

class DialogOwnerFinishListener implements DialogInterface.OnClickListener {
    final CheckUpdateHandler owner;
    final SimpleDialogFragment dialog;
    final String resultDesc;

    DialogOwnerFinishListener(CheckUpdateHandler owner, SimpleDialogFragment dialog, String resultDesc) {
        this.owner = owner;
        this.dialog = dialog;
        this.resultDesc = resultDesc;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        owner.fragment.session.onError(2, resultDesc);
        owner.fragment.finish();
    }
}
