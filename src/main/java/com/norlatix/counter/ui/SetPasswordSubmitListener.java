/*
 * Submits the password typed in SetPasswordFragment to its setPasswordPresenter on click; an empty
 * or null password is ignored, so nothing starts and no error is shown.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;

class SetPasswordSubmitListener implements View.OnClickListener {
    final SetPasswordFragment fragment;

    SetPasswordSubmitListener(SetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String password = fragment.passwordInput.getPassword();
        if (!TextUtils.isEmpty(password)) {
            fragment.setPasswordPresenter.start(password);
        }
    }
}
