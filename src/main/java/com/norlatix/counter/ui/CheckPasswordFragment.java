/*
 * Password-confirmation step of a payment process. onCreateView inflates norlatix_check_password
 * and caches the password field and button. onActivityCreated then wires the confirm button to a
 * listener built with this fragment and creates the CheckPasswordHandler with the activity, shared
 * session and lifecycle. isSessionValid reads the bindId for the current process before the base
 * check, and onBackPressed turns the process type into a cancel message.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatix.common.component.PasswordEditText;
import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.data.SessionState;
import com.norlatix.counter.R;

public class CheckPasswordFragment extends BasePaymentProcessFragment {
    /**
     * Package-private, so same-package classes such as the listener and handler built with this
     * fragment can reach these views.
     */
    PasswordEditText passwordInput;
    ProgressButton confirmButton;

    CheckPasswordHandler checkPasswordPresenter;

    String mBindId;

    private View.OnClickListener confirmClickListener = new PasswordSubmitClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.norlatix_check_password, container, false);
        this.passwordInput = (PasswordEditText) contentView.findViewById(R.id.check_password);
        this.confirmButton = (ProgressButton) contentView.findViewById(R.id.button);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView in the fragment lifecycle, so confirmButton is already set here.
        this.confirmButton.setOnClickListener(this.confirmClickListener);

        this.checkPasswordPresenter = new CheckPasswordHandler(this, this.getActivity(), this.session, this.getLifecycle());
    }

    @Override
    protected boolean isSessionValid(SessionState session) {
        // Read for every process type and kept in the field even when the check below rejects the
        // session.
        this.mBindId = session.getString(this.mProcessId, "bindId");

        // Unbinding a card needs the id of the card to unbind
        if (TextUtils.equals(this.mProcessType, "UNBINDCARD")
                && TextUtils.isEmpty(this.mBindId)) {
            return false;
        }

        return super.isSessionValid(session);
    }

    @Override
    public void onBackPressed() {
        String errorDesc = "";
        // BINDCARD and BINDCARD_PAY share one message; any other type, null included, leaves
        // errorDesc empty when it is passed to showProcessError.
        if (TextUtils.equals(this.mProcessType, "BINDCARD")
                || TextUtils.equals(this.mProcessType, "BINDCARD_PAY")) {
            errorDesc = this.getString(R.string.norlatix_cancel_bind_bank_card);
        }
        else if (TextUtils.equals(this.mProcessType, "CHANGE_PAYPASS")) {
            errorDesc = this.getString(R.string.norlatix_cancel_modify_password);
        }
        else if (TextUtils.equals(this.mProcessType, "UNBINDCARD")) {
            errorDesc = this.getString(R.string.norlatix_cancel_unbind_bank_card);
        }
        this.showProcessError(errorDesc);
    }
}
