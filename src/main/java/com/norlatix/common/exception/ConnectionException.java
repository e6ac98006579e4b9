/*
 * Reports a failed connection; Connection makes any I/O failure, certificate date errors included,
 * its cause.
 */
package com.norlatix.common.exception;

import com.norlatix.counter.R;

public class ConnectionException extends NetworkException {
    public ConnectionException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorMessageResId() {
        return R.string.norlatix_error_connection;
    }
}
