/*
 * On click, reads the password from the fragment's input and starts checkPasswordPresenter with
 * it. A null or empty password makes the click do nothing.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;

class PasswordSubmitClickListener implements View.OnClickListener {
    final CheckPasswordFragment fragment;

    PasswordSubmitClickListener(CheckPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String password = fragment.passwordInput.getPassword();
        if (!TextUtils.isEmpty(password)) {
            fragment.checkPasswordPresenter.start(password);
        }
    }
}
