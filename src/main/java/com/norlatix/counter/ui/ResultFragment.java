/*
 * isArgumentsValid accepts only status 1, 2 or 3, plus the extras each one needs.
 * onActivityCreated then dispatches to showSuccess, showFailure or showTimeout. Each of these sets
 * the result code, fills the icon, title and summary, and finally makes the button an enabled
 * finish button wired to the same listener.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatix.common.component.ProgressButton;
import com.norlatix.counter.R;

/**
 * Shows the final outcome of a trade query and hands it back through setResult.
 */
public class ResultFragment extends BasePaymentFragment {
    private ImageView iconView;
    private TextView titleText;
    private TextView summaryText;
    private ProgressButton confirmButton;

    private int mStatus;
    private int mErrorCode;
    private String mErrorDesc;

    private String result;

    private View.OnClickListener finishClickListener = new OrderButtonClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.norlatix_query_trade, container, false);
        this.iconView = (ImageView) contentView.findViewById(R.id.icon);
        this.titleText = (TextView) contentView.findViewById(R.id.title);
        this.summaryText = (TextView) contentView.findViewById(R.id.summary);
        this.confirmButton = (ProgressButton) contentView.findViewById(R.id.button);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status: 1 success, 2 failed, 3 timeout
        if (this.mStatus == 2) {
            this.showFailure(this.mErrorCode, this.mErrorDesc);
        }
        else if (this.mStatus == 3) {
            this.showTimeout();

        }
        else if (this.mStatus == 1) {
            this.showSuccess(this.result);
        }
    }

    @Override
    protected boolean isArgumentsValid(Bundle args) {
        // A missing status defaults to -1, which fails the range check below, so arguments without
        // a status are rejected.
        this.mStatus = args.getInt("status", -1);
        if (this.mStatus != 1
                && this.mStatus != 2
                && this.mStatus != 3) {
            return false;
        }

        if (this.mStatus == 2) {
            // For a failure the error code is mandatory but the description may be null; for
            // example, an absent errcode gives -1 and rejects the arguments.
            this.mErrorCode = args.getInt("errcode", -1);
            this.mErrorDesc = args.getString("errDesc");
            if (this.mErrorCode == -1) {
                return false;
            }
        }
        else if (this.mStatus == 1) {
            // Status 3 needs no extras; status 1 needs a non-empty result string.
            this.result = args.getString("result");
            if (TextUtils.isEmpty(this.result)) {
                return false;
            }
        }

        return super.isArgumentsValid(args);
    }

    private void showTimeout() {
        // The timeout result carries no bundle, and the summary shows a fixed contact message
        // instead of details.
        this.setResult(RESULT_RETRY);
        this.iconView.setImageResource(R.drawable.norlatix_ic_waiting);
        this.titleText.setText(R.string.norlatix_query_timeout);
        this.summaryText.setText(R.string.norlatix_query_timeout_contact);
        this.confirmButton.setText(R.string.norlatix_button_finish);
        this.confirmButton.setOnClickListener(this.finishClickListener);
        this.confirmButton.setEnabled(true);
    }

    private void showSuccess(String result) {
        Bundle args = new Bundle();
        args.putString("result", result);
        this.setResult(RESULT_SUCCESS, args);

        // When the session state flags isMibi, the back stack is popped to the order entry right
        // after the result is set, before the success views are filled.
        if (this.getSession().getState().getBoolean("isMibi")) {
            this.popFragment("order");
        }

        this.iconView.setImageResource(R.drawable.norlatix_ic_success);
        this.titleText.setText(R.string.norlatix_query_success);
        // Cleared explicitly so no earlier summary text stays visible.
        this.summaryText.setText("");
        this.confirmButton.setText(R.string.norlatix_button_finish);
        this.confirmButton.setOnClickListener(this.finishClickListener);
        this.confirmButton.setEnabled(true);
    }

    private void showFailure(int errorCode, String errorDesc) {
        Bundle args = new Bundle();
        args.putInt("errcode", errorCode);
        args.putString("errDesc", errorDesc);
        this.setResult(RESULT_FAILED, args);

        this.iconView.setImageResource(R.drawable.norlatix_ic_error);
        this.titleText.setText(R.string.norlatix_query_failed);
        // errorDesc may be null here, since isArgumentsValid only checks the code.
        this.summaryText.setText(errorDesc);
        this.confirmButton.setText(R.string.norlatix_button_finish);
        this.confirmButton.setOnClickListener(this.finishClickListener);
        this.confirmButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // When back is disabled the press is ignored; otherwise it pops to the order entry, the
        // same target showSuccess uses.
        if (this.isBackEnabled()) {
            this.popFragment("order");
        }
    }
}
