/*
 * Runs one server request for a task: prepares the session, lets a subclass read its arguments and
 * build the Connection, then hands the parsed JSON to a hook picked by its code. A subclass must
 * supply getConnection and may override readParams, parseSuccessResult and parseErrorResult, which
 * do nothing here. Every outcome is written into the Result passed to execute.
 */
package com.norlatix.common.base;

import android.app.Activity;
import android.content.Context;

import com.norlatix.common.data.Connection;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.exception.PaymentException;

import org.json.JSONObject;

/**
 * A server call: signs the session in, sends the task's connection and sorts the answer by its
 * "errcode" (200 is success) into parseSuccessResult or parseErrorResult.
 */
public abstract class BasePaymentTask extends BaseErrorHandleTask {
    protected Context mContext;
    protected Session mSession;

    public BasePaymentTask(Context context, Session session, Class resultClass) {
        super(resultClass);
        mContext = context;
        mSession = session;
    }

    @Override
    protected void execute(RequestArgs args, BaseErrorHandleTask.Result taskResult) throws PaymentException {
        // The cast needs the result passed in to be this class's Result or a subclass of it; any
        // other class throws ClassCastException here.
        Result result = (Result) taskResult;

        mSession.loadConfig();
        // login gets the context as an Activity only when it is one; from any other context it
        // gets null.
        mSession.login(mContext instanceof Activity ? (Activity) mContext : null);
        mSession.loadDeviceId();

        // readParams runs before getConnection, so fields it sets from args are ready when the
        // connection is built.
        readParams(args);
        Connection connection = getConnection(args);
        JSONObject json = connection.requestJSON();

        // optInt gives 0 for a missing or non-numeric errcode, so such an answer goes to
        // parseErrorResult.
        result.mErrorCode = json.optInt("errcode");
        result.mErrorDesc = json.optString("errDesc");
        if (result.mErrorCode == 200) {
            parseSuccessResult(json, result);
        } else {
            parseErrorResult(json, result);
        }
    }

    protected void readParams(RequestArgs args) {
    }

    protected abstract Connection getConnection(RequestArgs args);

    protected void parseSuccessResult(JSONObject json, Result result) {
    }

    protected void parseErrorResult(JSONObject json, Result result) {
    }

    public static class Result extends BaseErrorHandleTask.Result {
        public int mErrorCode;
        public String mErrorDesc;
    }
}
