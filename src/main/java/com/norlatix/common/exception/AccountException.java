package com.norlatix.common.exception;

import com.norlatix.counter.R;

/**
 * Signing in failed. A PaymentException cause tells why and is reported in its place.
 */
public class AccountException extends PaymentException {
    public AccountException() {
    }

    public AccountException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorMessageResId() {
        return R.string.norlatix_error_account;
    }

    @Override
    public int getErrorCode() {
        return 1;
    }
}
