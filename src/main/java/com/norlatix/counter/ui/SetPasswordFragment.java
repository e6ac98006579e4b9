/*
 * Password-setting step shared by several process types. The summary text and the back-press
 * message are chosen from mProcessType. The visibility toggle and confirm button get listeners
 * built with this fragment, and a SetPasswordHandler is created on the shared session and
 * lifecycle.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatix.common.component.PasswordEditText;
import com.norlatix.common.component.ProgressButton;
import com.norlatix.counter.R;

public class SetPasswordFragment extends BasePaymentProcessFragment {
    private TextView summaryText;
    /**
     * Package-private, unlike summaryText, so same-package classes can reach the input, toggle and
     * button.
     */
    PasswordEditText passwordInput;
    ImageView passwordVisibleToggle;
    ProgressButton confirmButton;

    SetPasswordHandler setPasswordPresenter;

    private View.OnClickListener visibleToggleClickListener = new PasswordVisibilityListener(this);
    private View.OnClickListener confirmClickListener = new SetPasswordSubmitListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.norlatix_set_password, container, false);
        this.summaryText = (TextView) contentView.findViewById(R.id.summary);
        this.passwordInput = (PasswordEditText) contentView.findViewById(R.id.set_password);
        this.passwordVisibleToggle = (ImageView) contentView.findViewById(R.id.password_visible);
        this.confirmButton = (ProgressButton) contentView.findViewById(R.id.button);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tag is seeded with Boolean false before the listener is attached, so the toggle
        // never has a null tag when clicked.
        this.passwordVisibleToggle.setTag(false);
        this.passwordVisibleToggle.setOnClickListener(this.visibleToggleClickListener);
        this.confirmButton.setOnClickListener(this.confirmClickListener);

        // Changing and recovering a password share the modify summary; every other type, null
        // included, gets the first-time summary.
        if (TextUtils.equals(this.mProcessType, "CHANGE_PAYPASS")
                || TextUtils.equals(this.mProcessType, "FORGET_PAYPASS")) {
            this.summaryText.setText(R.string.norlatix_set_password_modify_summary);
        }
        else {
            this.summaryText.setText(R.string.norlatix_set_password_first_summary);
        }

        // Created last, after the views are wired and the summary is set.
        this.setPasswordPresenter = new SetPasswordHandler(this, this.getActivity(), this.session, this.getLifecycle());
    }

    @Override
    public void onBackPressed() {
        // Covers the bind, change and forget flows; UNBINDCARD and any other type fall through
        // with an empty string.
        String errorDesc = "";
        if (TextUtils.equals(this.mProcessType, "BINDCARD")
                || TextUtils.equals(this.mProcessType, "BINDCARD_PAY")) {
            errorDesc = this.getString(R.string.norlatix_cancel_bind_bank_card);
        }
        else if (TextUtils.equals(this.mProcessType, "CHANGE_PAYPASS")) {
            errorDesc = this.getString(R.string.norlatix_cancel_modify_password);
        }
        else if (TextUtils.equals(this.mProcessType, "FORGET_PAYPASS")) {
            errorDesc = this.getString(R.string.norlatix_cancel_forget_password);
        }
        this.showProcessError(errorDesc);
    }
}
