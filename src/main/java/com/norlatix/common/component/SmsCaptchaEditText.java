package com.norlatix.common.component;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field for the captcha sent by SMS; it takes up to 20 digits.
 */
public class SmsCaptchaEditText extends EditText {

    public SmsCaptchaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[] {new SmsCaptchaInputFilter(this)});
    }

    public String getCaptcha() {
        return getText().toString();
    }
}
