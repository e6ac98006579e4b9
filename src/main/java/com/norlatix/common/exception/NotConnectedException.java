/*
 * Thrown by Connection when the device has no network, before any request is opened.
 */
package com.norlatix.common.exception;

import com.norlatix.counter.R;

public class NotConnectedException extends NetworkException {
    public NotConnectedException() {
    }

    @Override
    public int getErrorMessageResId() {
        return R.string.norlatix_error_not_connected;
    }
}
