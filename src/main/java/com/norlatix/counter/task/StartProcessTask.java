/*
 * Opens a server-side process of a given type and returns its id, which the later step tasks send
 * as processId. getConnection sends the requested processType. On success, parseResult reads the
 * type, the id, the forget type and whether a payment password is set, checks them, and only then
 * fills Result.
 */
package com.norlatix.counter.task;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.data.Connection;
import com.norlatix.common.data.ConnectionFactory;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.exception.ResultException;

import org.json.JSONException;
import org.json.JSONObject;

public class StartProcessTask extends BasePaymentTask {
    public StartProcessTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected void parseSuccessResult(JSONObject result, BasePaymentTask.Result taskResult) throws ResultException {
        parseResult(result, (Result) taskResult);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processType = args.getString("processType");

        Connection connection = ConnectionFactory.createForSession(PayUtils.PROCESS_START_URL, mSession);
        connection.getParams().add("processType", processType);

        return connection;
    }

    protected void parseResult(JSONObject result, Result taskResult) throws ResultException {
        String processType;
        String processId;
        String forgetType;
        boolean isPassSet;

        try {
            processType = result.getString("processType");
            processId = result.getString("processId");
            forgetType = result.optString("forgetType");
            // isPassSet and the other two getString fields are required, while forgetType may be
            // absent, giving an empty string.
            isPassSet = result.getBoolean("isPassSet");
        } catch (JSONException e) {
            throw new ResultException(e);
        }

        // The returned type must be one of six known process kinds or the reply is rejected; it is
        // not compared with the requested type.
        if (!TextUtils.equals(processType, "PAY")
                && !TextUtils.equals(processType, "BINDCARD")
                && !TextUtils.equals(processType, "BINDCARD_PAY")
                && !TextUtils.equals(processType, "UNBINDCARD")
                && !TextUtils.equals(processType, "CHANGE_PAYPASS")
                && !TextUtils.equals(processType, "FORGET_PAYPASS")) {
            throw new ResultException();
        }

        // getString already throws when processId is missing, so this check catches an empty
        // string.
        if (!PayUtils.allNotEmpty(processId)) {
            throw new ResultException();
        }

        // Only FORGET_PAYPASS needs a forget type, and it must be NEVER, UNBIND or BIND; for other
        // types any forgetType, empty included, is accepted and stored as is.
        if (TextUtils.equals(processType, "FORGET_PAYPASS")
                && !TextUtils.equals(forgetType, "NEVER")
                && !TextUtils.equals(forgetType, "UNBIND")
                && !TextUtils.equals(forgetType, "BIND")) {
            throw new ResultException();
        }

        taskResult.mProcessType = processType;
        taskResult.mProcessId = processId;
        taskResult.mForgetType = forgetType;
        taskResult.mIsPassSet = isPassSet;
    }

    public static class Result extends BasePaymentTask.Result {
        public String mProcessType;
        public String mProcessId;
        public String mForgetType;
        public boolean mIsPassSet;
    }
}
