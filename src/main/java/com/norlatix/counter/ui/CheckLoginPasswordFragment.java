/*
 * Asks for the account login password within a payment process. The submit listener receives this
 * fragment, and two handlers are available to it. One checks the login password and is built
 * without the session. The other handles pay-password authorisation and is built with the session.
 * Pressing back shows a process-error dialog, which has a cancel message only for the
 * forget-password process.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norlatix.common.component.ProgressButton;
import com.norlatix.counter.R;

public class CheckLoginPasswordFragment extends BasePaymentProcessFragment {

    EditText mPasswordInput;
    ProgressButton mSubmitButton;

    PasswordLoginHandler mCheckTask;
    PayPassAuthHandler mVerifyTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.norlatix_check_login_password, container, false);
        mPasswordInput = (EditText) v.findViewById(R.id.check_password);
        mSubmitButton = (ProgressButton) v.findViewById(R.id.button);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSubmitButton.setOnClickListener(mSubmitClickListener);
        mCheckTask = new PasswordLoginHandler(this, getActivity(), getLifecycle());
        mVerifyTask = new PayPassAuthHandler(this, getActivity(), getSession(), getLifecycle());
    }

    @Override
    public void onBackPressed() {
        // Any other process type gets an empty message, but the dialog is still shown.
        String message = "";
        if (TextUtils.equals(mProcessType, "FORGET_PAYPASS")){
            message = getString(R.string.norlatix_cancel_forget_password);
        }
        showProcessError(message);
    }

    private View.OnClickListener mSubmitClickListener = new LoginPasswordSubmitListener(this);
}
