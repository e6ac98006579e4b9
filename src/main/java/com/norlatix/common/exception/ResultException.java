package com.norlatix.common.exception;

import com.norlatix.counter.R;

/**
 * The server's answer is not JSON or lacks the fields the request needs.
 */
public class ResultException extends PaymentException {
    public ResultException() {
    }

    public ResultException(String message) {
        super(message);
    }

    public ResultException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorMessageResId() {
        return R.string.norlatix_error_result;
    }

    @Override
    public int getErrorCode() {
        return 6;
    }
}
