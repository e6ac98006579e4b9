/*
 * Specializes error handling for payment results. A result without an exception is examined by
 * mErrorCode: 200 means success, and other codes are routed by million-wide ranges. Each range
 * first offers the code to an overridable tryHandle hook, then falls back to a final handler that
 * maps it to a showError category. onStarted and shouldHandle are redirected to onPrepare and
 * isHandlingEnabled.
 */
package com.norlatix.common.base;

import android.content.Context;

import com.norlatix.counter.R;

abstract public class PaymentTaskHandler<T extends BasePaymentTask.Result> extends ErrorHandlingTask<T> {
    public PaymentTaskHandler(Context context, TaskScheduler scheduler, BasePaymentTask task) {
        super(context, scheduler, task);
    }

    @Override
    protected void onStarted() {
        onPrepare();
    }

    @Override
    protected boolean shouldHandle() {
        return isHandlingEnabled();
    }

    @Override
    protected void onTaskSuccess(T result) {
        handlePaymentResult(result);
    }

    @SuppressWarnings("unused")
    protected void handlePaymentResult(T result) {
        // Called for every error-free payment result, success or not, before the code is examined.
        onPaymentResultReceived(result);

        int code = result.mErrorCode;
        String desc = result.mErrorDesc;
        if (code == 200) {
            onSuccess(result);
        } else {
            // desc must be non-null; an empty description is replaced with the generic server
            // error string.
            if (desc.isEmpty()) {
                desc = mContext.getResources().getString(R.string.norlatix_error_server);
            }
            // For example, code 2000002 with desc "busy" gives the message "2000002 : busy".
            String message = code + " : " + desc;
            // Ranges are inclusive: 1000000–1999999, 2000000–2999999 and 3000000–3999999. Anything
            // else, such as 4000000 or a negative code, goes to handleOtherCode and shows category
            // 6.
            if (code >= 1000000 && code <= 1999999) {
                // A tryHandle hook that returns true claims the code and skips the default
                // handler.
                if (!tryHandleRange1(message, code, result)) {
                    handleRange1Error(message, code, result);
                }
            } else if (code >= 2000000 && code <= 2999999) {
                if (!tryHandleRange2(message, code, result)) {
                    handleRange2Error(message, code, result);
                }
            } else if (code >= 3000000 && code <= 3999999) {
                if (!tryHandleRange3(message, code, result)) {
                    handleRange3Error(message, code, result);
                }
            } else {
                handleOtherCode(message, code, result);
            }
        }
    }

    protected void onPrepare() {
    }

    protected void onPaymentResultReceived(T result) {
    }

    protected boolean isHandlingEnabled() {
        return true;
    }

    abstract protected void onSuccess(T result);

    protected boolean tryHandleRange1(String message, int code, T result) {
        // handle some error code if needed
        return false;
    }

    final protected void handleRange1Error(String message, int code, T result) {
        showError(message, 6, result);
    }

    protected boolean tryHandleRange2(String message, int code, T result) {
        // handle some error code if needed
        return false;
    }

    final protected void handleRange2Error(String message, int code, T result) {
        // Three specific codes get overridable hooks; any other code in this range shows category
        // 2.
        if (code == 2000002) {
            onErrorCode2000002(message, result);
        } else if (code == 2000001) {
            onErrorCode2000001(message, result);
        } else if (code == 2000004) {
            onErrorCode2000004(message, result);
        } else {
            showError(message, 2, result);
        }
    }

    protected boolean tryHandleRange3(String message, int code, T result) {
        // handle some error code if needed
        return false;
    }

    final protected void handleRange3Error(String message, int code, T result) {
        if (code == 3000001) {
            onErrorCode3000001(message, result);
        } else {
            showError(message, 2, result);
        }
    }

    final protected void handleOtherCode(String message, int code, T result) {
        showError(message, 6, result);
    }

    /**
     * Unlike the other specific-code hooks, this default uses category 8.
     */
    protected void onErrorCode2000002(String message, T result) {
        showError(message, 8, result);
    }

    @SuppressWarnings("unused")
    protected void onErrorCode2000001(String message, T result) {
        showError(message, 2, result);
    }

    @SuppressWarnings("unused")
    protected void onErrorCode2000004(String message, T result) {
        showError(message, 2, result);
    }

    @SuppressWarnings("unused")
    protected void onErrorCode3000001(String message, T result) {
        showError(message, 2, result);
    }
}
