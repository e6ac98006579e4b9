package com.norlatix.common.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The digit boxes of a pay password.
 */
public class PasswordEditText extends ShortNumberEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the entered digits, or null until every box is filled
     */
    public String getPassword() {
        if (mInputCount != mMaxInputCount) {
            return null;
        }
        return mInputBuilder.toString();
    }
}
