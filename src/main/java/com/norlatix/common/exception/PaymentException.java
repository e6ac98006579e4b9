package com.norlatix.common.exception;

import android.util.Log;

/**
 * Base of the failures a task reports. Unchecked, so a task may throw it without declaring it.
 * Each kind names the string resource and the code that reach the screen and the caller.
 */
public abstract class PaymentException extends RuntimeException {
    private static final String TAG = "PaymentException";

    public PaymentException() {
    }

    public PaymentException(String message) {
        super(message);
    }

    public PaymentException(Throwable cause) {
        super(cause);
    }

    public void print() {
        Log.e(TAG, "error code " + getErrorCode(), this);
    }

    public abstract int getErrorMessageResId();

    public abstract int getErrorCode();
}
