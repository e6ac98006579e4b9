package com.norlatix.common.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows a running request: between startProgress and stopProgress it is disabled
 * and its text ends with an ellipsis.
 */
public class ProgressButton extends Button {

    private boolean mInProgress;
    private boolean mEnabledBeforeProgress;
    private CharSequence mTextBeforeProgress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A second call before stopProgress does nothing.
     */
    public void startProgress() {
        if (mInProgress) {
            return;
        }
        mInProgress = true;
        mEnabledBeforeProgress = isEnabled();
        mTextBeforeProgress = getText();
        setEnabled(false);
        setText(TextUtils.concat(mTextBeforeProgress, "…"));
    }

    /**
     * Gives back the text and the enabled state the button had at startProgress.
     */
    public void stopProgress() {
        if (!mInProgress) {
            return;
        }
        mInProgress = false;
        setText(mTextBeforeProgress);
        setEnabled(mEnabledBeforeProgress);
    }
}
