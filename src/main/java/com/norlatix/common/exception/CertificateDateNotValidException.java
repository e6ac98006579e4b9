package com.norlatix.common.exception;

import com.norlatix.counter.R;

/**
 * The server's certificate is expired or not yet valid, mostly because the device's clock is
 * wrong. It travels as the cause of a ConnectionException.
 */
public class CertificateDateNotValidException extends NetworkException {
    public CertificateDateNotValidException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorMessageResId() {
        return R.string.norlatix_error_certificate_date;
    }
}
