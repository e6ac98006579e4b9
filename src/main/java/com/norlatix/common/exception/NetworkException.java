package com.norlatix.common.exception;

/**
 * The request did not get through: no network, a failed connection or a refused certificate.
 */
public abstract class NetworkException extends PaymentException {
    public NetworkException() {
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorCode() {
        return 5;
    }
}
