/*
 * A background task whose runTask casts the result object to Result and passes it to execute. A
 * PaymentException from execute is printed and stored in Result.mError instead of propagating, so
 * callers check mError for failure.
 */
package com.norlatix.common.base;

import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.exception.PaymentException;

import java.io.Serializable;

public abstract class BaseErrorHandleTask extends BackgroundTask {

	@Override
	protected void runTask(RequestArgs args, Object result) {
		handleResult(args, (Result) result);
	}

	public BaseErrorHandleTask(Class resultClass) {
		super(resultClass);
	}

	public BaseErrorHandleTask(Class resultClass, boolean parallelExec) {
		super(resultClass, parallelExec);
	}

	protected final void handleResult(RequestArgs args, Result result) {
		try {
			execute(args, result);
		} catch (PaymentException e) {
			e.print();
			result.mError = e;
		}
	}

	protected abstract void execute(RequestArgs args, Result result) throws PaymentException;

	public static class Result implements Serializable {
		public PaymentException mError;
	}
}
