/*
 * Drives the pay order form through its steps, choosing the step by which input is visible. The
 * CVV2 step only validates the CVV2 and switches the form to the password step. The password and
 * SMS steps collect their value and start payTradeTask. PayTradeTask can switch the form to the
 * SMS step afterwards.
 */
package com.norlatix.counter.ui;

import android.text.TextUtils;
import android.view.View;

import com.norlatix.common.data.PayUtils;
import com.norlatix.counter.R;

class PayOrderSubmitListener implements View.OnClickListener {
    final PayOrderFragment fragment;

    PayOrderSubmitListener(PayOrderFragment owner) {
        this.fragment = owner;
    }


    @Override
    public void onClick(View v) {
        // Values not collected in the current step stay null and are sent as null.
        String password = null, cvv2 = null, smsCaptcha = null;
        if (fragment.cvv2Input.getVisibility() == View.VISIBLE) {
            // A valid CVV2 only switches the form to the password step.
            String cvv2Value = fragment.cvv2Input.getText().toString().trim();
            // Exactly three characters are required after trimming. For example, "12" or "1234"
            // shows the CVV2 error.
            if (cvv2Value.length() != 3) {
                fragment.showErrorCode(R.string.norlatix_pay_cvv2_error);
                return;
            }

            fragment.titleText.setText(R.string.norlatix_pay_check_password_title);
            fragment.summaryText.setText(
                    fragment.getString(R.string.norlatix_pay_order_denom_summary, PayUtils.formatAmount(fragment.mPrice)));
            fragment.summaryText.setVisibility(View.VISIBLE);
            fragment.summaryImage.setVisibility(View.GONE);
            fragment.passwordInput.setVisibility(View.VISIBLE);
            fragment.cvv2Input.setVisibility(View.GONE);
            fragment.smsCaptchaInput.setVisibility(View.GONE);
            fragment.cancelButton.setVisibility(View.VISIBLE);
            fragment.resendButton.setVisibility(View.GONE);
            // Returning here means the first click never pays. A second click then takes the
            // password branch.
            fragment.passwordInput.requestFocus();

            return;
        } else if (fragment.passwordInput.getVisibility() == View.VISIBLE) {
            password = fragment.passwordInput.getPassword();
            // An empty password returns silently, without any error message.
            if (TextUtils.isEmpty(password)) {
                return;
            }
            // The CVV2 is read again from the now-hidden input, which still holds the text entered
            // in the CVV2 step.
            if (fragment.mBankCard.mNeedCvv2) {
                cvv2 = fragment.cvv2Input.getText().toString().trim();
                if (cvv2.length() != 3) {
                    fragment.showErrorCode(R.string.norlatix_pay_cvv2_error);
                    return;
                }
            }
        } else if (fragment.smsCaptchaInput.getVisibility() == View.VISIBLE) {
            smsCaptcha = fragment.smsCaptchaInput.getCaptcha();
            if (TextUtils.isEmpty(smsCaptcha)) {
                return;
            }
        }

        // If none of the three inputs is visible, payment starts with password, cvv2 and
        // smsCaptcha all null.
        fragment.payTradeTask.startPayment(fragment.mTradeId, fragment.mBankCard.mBindId, password, cvv2, smsCaptcha);
    }
}
