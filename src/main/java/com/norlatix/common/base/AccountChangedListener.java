/*
 * Dialog click handler that, whichever button is pressed, fails the activity's session with code 4
 * and the account-changed message, then finishes the activity.
 */
package com.norlatix.common.base;

import android.content.DialogInterface;

import com.norlatix.counter.R;

class AccountChangedListener implements DialogInterface.OnClickListener {
    final BaseActivity mActivity;

    AccountChangedListener(BaseActivity activity) {
        mActivity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        mActivity.session.fail(4, mActivity.getString(R.string.norlatix_error_account_changed));
        mActivity.finish();
    }
}
