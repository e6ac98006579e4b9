package com.norlatix.common.exception;

import com.norlatix.counter.R;

/**
 * The server refused the request or answered with an HTTP error status.
 */
public class ServerException extends PaymentException {
    public ServerException(String message) {
        super(message);
    }

    public ServerException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorMessageResId() {
        return R.string.norlatix_error_server;
    }

    @Override
    public int getErrorCode() {
        return 6;
    }
}
