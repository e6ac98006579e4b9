/*
 * Parses the stored URI into an intent on a dialog button press, launches it from the fragment,
 * dismisses the dialog and finishes the hosting activity without reporting anything to a session.
 */
package com.norlatix.counter.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.norlatix.common.component.SimpleDialogFragment;

import java.net.URISyntaxException;

class ParseUriFinishListener implements DialogInterface.OnClickListener {
    final BankCardUpdateHandler owner;
    final String uri;
    final SimpleDialogFragment dialog;

    ParseUriFinishListener(BankCardUpdateHandler owner, String uri, SimpleDialogFragment dialog) {
        this.owner = owner;
        this.uri = uri;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            return;
        }
        owner.fragment.startActivity(intent);
        dialog.dismiss();
        owner.fragment.getActivity().finish();
    }
}
