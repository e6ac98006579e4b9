/*
 * Checks the login password field and, when it is non-empty, starts the login check with the
 * session's user id.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;

import com.norlatix.counter.R;

class LoginPasswordSubmitListener implements View.OnClickListener {
    final CheckLoginPasswordFragment fragment;

    LoginPasswordSubmitListener(CheckLoginPasswordFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so a password made only of spaces is sent as it is.
        String loginPass = fragment.mPasswordInput.getText().toString();
        if (TextUtils.isEmpty(loginPass)) {
            // Only an empty field stops here. No request is made in that case.
            fragment.showErrorCode(R.string.norlatix_login_password_error);
        } else {
            fragment.mCheckTask.startLogin(fragment.getSession().getUserId(), loginPass);
        }
    }
}
