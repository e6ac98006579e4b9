/*
 * On a dialog button press, parses the stored URI into an intent and launches it from the
 * fragment, then dismisses the dialog, reports code 2 with the stored description to the session
 * and finishes the fragment.
 */
package com.norlatix.counter.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.norlatix.common.component.SimpleDialogFragment;

import java.net.URISyntaxException;

class ParseUriConfirmListener implements DialogInterface.OnClickListener {
    final CheckUpdateHandler owner;
    final String uri;
    final SimpleDialogFragment dialog;
    final String resultDesc;

    ParseUriConfirmListener(CheckUpdateHandler owner, String uri, SimpleDialogFragment dialog, String resultDesc) {
        this.owner = owner;
        this.uri = uri;
        this.dialog = dialog;
        this.resultDesc = resultDesc;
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
        owner.fragment.session.onError(2, resultDesc);
        owner.fragment.finish();
    }
}
