/*
 * Pressing any button on the error dialog hands the owning fragment's process id to popFragment.
 */
package com.norlatix.counter.ui;

import android.content.DialogInterface;

class RetryProcessListener implements DialogInterface.OnClickListener {
    final ProcessErrorDialogFragment owner;

    RetryProcessListener(ProcessErrorDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.fragment.popFragment(owner.fragment.mProcessId);
    }
}
