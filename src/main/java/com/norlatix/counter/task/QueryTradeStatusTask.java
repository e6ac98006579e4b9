/*
 * Asks the server for the state of one trade by id and, on a success reply, checks it and copies
 * the status, description and result text into this task's Result. parseResult rejects any status
 * outside the four known values. For TRADE_SUCCESS it also requires a non-empty result text.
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

public class QueryTradeStatusTask extends BasePaymentTask {
    public QueryTradeStatusTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected void parseSuccessResult(JSONObject result, BasePaymentTask.Result taskResult) throws ResultException {
        parseResult(result, (Result) taskResult);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String tradeId = args.getString("tradeId");

        Connection connection = ConnectionFactory.createForSession(PayUtils.TRADE_QUERY_URL, mSession);
        connection.getParams().add("tradeId", tradeId);

        return connection;
    }

    protected void parseResult(JSONObject result, Result taskResult) throws ResultException {
        String tradeStatus;
        String tradeStatusDesc;
        String tradeResult;

        try {
            tradeStatus = result.getString("tradeStatus");
            // Description and result are optional, since optString gives an empty string when they
            // are absent, while a missing tradeStatus throws and becomes ResultException.
            tradeStatusDesc = result.optString("tradeStatusDesc");
            tradeResult = result.optString("result");
        } catch (JSONException e) {
            throw new ResultException(e);
        }

        if (!TextUtils.equals(tradeStatus, "WAIT_PAY")
                && !TextUtils.equals(tradeStatus, "TRADE_SUCCESS")
                && !TextUtils.equals(tradeStatus, "TRADE_CANCEL")
                && !TextUtils.equals(tradeStatus, "TRADE_CLOSED")) {
            throw new ResultException();
        }

        // Only a successful trade must carry a result; for WAIT_PAY, TRADE_CANCEL or TRADE_CLOSED
        // an empty result passes.
        if(TextUtils.equals(tradeStatus, "TRADE_SUCCESS")
                && !PayUtils.allNotEmpty(tradeResult)) {
            throw new ResultException();
        }

        // These fields are written only after every check passes, so a rejected reply leaves them
        // unchanged.
        taskResult.mTradeStatus = tradeStatus;
        taskResult.mTradeStatusDesc = tradeStatusDesc;
        taskResult.mTradeResult = tradeResult;
    }

    public static class Result extends BasePaymentTask.Result {
        public String mTradeStatus;
        public String mTradeStatusDesc;
        public String mTradeResult;
    }
}
