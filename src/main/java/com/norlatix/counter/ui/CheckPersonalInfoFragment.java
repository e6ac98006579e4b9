/*
 * Personal-details step of a payment process, with name, id card and phone fields plus a confirm
 * button. Once the activity exists, the id card and phone fields get FormatterUtils input formats
 * and the button gets a listener built with this fragment. A CheckPersonalInfoHandler is then
 * created over the shared session and lifecycle, and a back press reports a cancel through
 * showProcessError.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.data.FormatterUtils;
import com.norlatix.common.data.FormatterUtils.FormatterType;
import com.norlatix.counter.R;

public class CheckPersonalInfoFragment extends BasePaymentProcessFragment {
    EditText nameInput;
    EditText idCardInput;
    EditText phoneInput;
    ProgressButton confirmButton;

    CheckPersonalInfoHandler personalInfoPresenter;

    private View.OnClickListener confirmClickListener = new PersonalInfoSubmitListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.norlatix_personal_info, container, false);
        this.nameInput = (EditText) contentView.findViewById(R.id.name);
        this.idCardInput = (EditText) contentView.findViewById(R.id.id_card);
        this.phoneInput = (EditText) contentView.findViewById(R.id.phone_num);
        this.confirmButton = (ProgressButton) contentView.findViewById(R.id.button);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the id card and phone fields get a format; the name field takes free text.
        FormatterUtils.formatEditText(this.idCardInput, FormatterType.TYPE_ID_CARD);
        FormatterUtils.formatEditText(this.phoneInput, FormatterType.TYPE_PHONE);
        this.confirmButton.setOnClickListener(this.confirmClickListener);

        this.personalInfoPresenter = new CheckPersonalInfoHandler(this, this.getActivity(), this.session, this.getLifecycle());
    }

    @Override
    public void onBackPressed() {
        String errorDesc = "";
        // Only FORGET_PAYPASS maps to a message; every other process type, null included, passes
        // an empty string.
        if (TextUtils.equals(this.mProcessType, "FORGET_PAYPASS")) {
            errorDesc = this.getString(R.string.norlatix_cancel_forget_password);
        }
        this.showProcessError(errorDesc);
    }
}
