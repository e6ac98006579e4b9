/*
 * Turns a finished task result into callbacks. A result carrying an error goes through
 * handleException, which sorts PaymentException subclasses into per-kind handlers; each handler
 * resolves a message resource to text and passes it to showError. A result without an error goes
 * to onTaskSuccess, and onFinished follows in both cases. The constructor registers this object
 * with the scheduler through ScheduledTask, so instances act as listeners that receive results
 * from the scheduler.
 */
package com.norlatix.common.base;

import android.content.Context;

import com.norlatix.common.exception.AccountException;
import com.norlatix.common.exception.CertificateDateNotValidException;
import com.norlatix.common.exception.ConnectionException;
import com.norlatix.common.exception.NetworkException;
import com.norlatix.common.exception.PaymentException;
import com.norlatix.common.exception.ResultException;
import com.norlatix.common.exception.ServerException;

public abstract class ErrorHandlingTask<R extends BaseErrorHandleTask.Result> extends ScheduledTask<Void, R> {
    protected Context mContext;

    public ErrorHandlingTask(Context context, TaskScheduler scheduler, BaseErrorHandleTask task) {
        super(scheduler, task);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(R result) {
        dispatchResult(result);
    }

    @Override
    public final void onStart() {
        // Final, so subclasses hook the start through onStarted instead.
        onStarted();
    }

    final public void dispatchResult(R result) {
        // When handling is disabled, neither onTaskSuccess nor onFinished runs for this result.
        if (!shouldHandle())
            return;

        // mError selects the error path; a null result would throw here.
        if (result.mError != null) {
            handleException(result.mError, result);
        } else {
            onTaskSuccess(result);
        }

        onFinished(result);
    }

    protected void onStarted() {
    }

    protected boolean shouldHandle() {
        return true;
    }

    /**
     * The first matching instanceof wins, so an exception that is several of these types goes to
     * the earliest branch, and anything unmatched goes to handleOtherException.
     */
    protected void handleException(PaymentException e, R result) {
        if (e instanceof NetworkException) {
            handleNetworkException((NetworkException) e, result);
        } else if (e instanceof AccountException) {
            handleAccountException((AccountException) e, result);
        } else if (e instanceof ServerException) {
            handleServerException((ServerException) e, result);
        } else if (e instanceof ResultException) {
            handleResultException((ResultException) e, result);
        } else {
            handleOtherException(e, result);
        }
    }

    protected void handleNetworkException(PaymentException e, R result) {
        // A ConnectionException caused by CertificateDateNotValidException reports the certificate
        // error's message and code instead of the connection's. Both then go through the
        // default-code handler.
        if (e instanceof ConnectionException) {
            Throwable cause = e.getCause();
            if (cause != null && cause instanceof CertificateDateNotValidException) {
                e = (PaymentException) cause;
            }
        }

        handleDefaultCode(e.getErrorMessageResId(), e.getErrorCode(), result);
    }

    protected void handleAccountException(PaymentException e, R result) {
        Throwable cause = e.getCause();
        // A PaymentException cause is dispatched again from the top, so an account error reports
        // its underlying error. A chain of wrapped account exceptions unwinds recursively until a
        // cause that is not a PaymentException.
        if (cause != null && cause instanceof PaymentException) {
            handleException((PaymentException) cause, result);
        } else {
            handleAccountCode(e.getErrorMessageResId(), e.getErrorCode(), result);
        }
    }

    protected void handleServerException(PaymentException e, R result) {
        handleServerCode(e.getErrorMessageResId(), e.getErrorCode(), result);
    }

    protected void handleResultException(PaymentException e, R result) {
        handleResultCode(e.getErrorMessageResId(), e.getErrorCode(), result);
    }

    protected void handleOtherException(PaymentException e, R result) {
        handleDefaultCode(e.getErrorMessageResId(), e.getErrorCode(), result);
    }

    protected void onTaskSuccess(R result) {
    }

    protected void onFinished(R result) {
    }

    /**
     * Each of these code handlers defaults to handleResourceError, so a subclass can override one
     * to change only that category.
     */
    protected void handleDefaultCode(int errorId, int errCode, R result) {
        handleResourceError(errorId, errCode, result);
    }

    protected void handleNetworkCode(int errorId, int errCode, R result) {
        handleResourceError(errorId, errCode, result);
    }

    protected void handleAccountCode(int errorId, int errCode, R result) {
        handleResourceError(errorId, errCode, result);
    }

    protected void handleServerCode(int errorId, int errCode, R result) {
        handleResourceError(errorId, errCode, result);
    }

    protected void handleResultCode(int errorId, int errCode, R result) {
        handleResourceError(errorId, errCode, result);
    }

    final protected void handleResourceError(int errorId, int errCode, R result) {
        // errorId must be a valid string resource id, or getString throws
        // Resources.NotFoundException.
        String message = mContext.getResources().getString(errorId);
        showError(message, errCode, result);
    }

    /**
     * Receives the resolved message, the error code and the result. PaymentTaskHandler also calls
     * it with its own category codes.
     */
    abstract protected void showError(final String message, final int errCode, R result);
}
