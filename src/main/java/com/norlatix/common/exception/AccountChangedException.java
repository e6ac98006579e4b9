package com.norlatix.common.exception;

import com.norlatix.counter.R;

/**
 * The device's account is no longer the session's account.
 */
public class AccountChangedException extends AccountException {
    public AccountChangedException() {
    }

    @Override
    public int getErrorMessageResId() {
        return R.string.norlatix_error_account_changed;
    }

    @Override
    public int getErrorCode() {
        return 4;
    }
}
