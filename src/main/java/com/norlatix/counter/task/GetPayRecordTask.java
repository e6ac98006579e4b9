/*
 * Fetches one page of completed trades. getConnection asks the trade-list address for the page
 * number given in the arguments. On a successful reply, parseSuccessResult hands the JSON to
 * parseRecords. parseRecords turns each entry of tradeList into a TradeRecord and appends it to
 * mPayList of this task's own Result type. A missing field, empty text or negative number fails
 * the parse with ResultException.
 */
package com.norlatix.counter.task;

import android.content.Context;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.data.Connection;
import com.norlatix.common.data.ConnectionFactory;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.exception.ResultException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GetPayRecordTask extends BasePaymentTask {
    public GetPayRecordTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected void parseSuccessResult(JSONObject result, BasePaymentTask.Result taskResult) throws ResultException {
        // Relies on the result object being this class's Result, the type given to the base
        // constructor.
        parseRecords(result, (Result) taskResult);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        int pageNo = args.getInt("pageNo");

        Connection connection = ConnectionFactory.createForSession(PayUtils.SUCCESS_TRADE_LIST_URL, mSession);

        connection.getParams().add("pageNo", pageNo);

        return connection;
    }

    protected void parseRecords(JSONObject result, Result taskResult) throws ResultException {
        try {
            JSONArray tradeList = result.getJSONArray("tradeList");

            // An empty tradeList adds nothing and passes without error.
            for (int i = 0; i < tradeList.length(); i++) {
                TradeRecord tradeRecord = new TradeRecord();
                JSONObject tradeRecordJson = tradeList.getJSONObject(i);
                tradeRecord.mTradeId = tradeRecordJson.getString("tradeId");
                tradeRecord.mTradeStatus = tradeRecordJson.getString("tradeStatus");
                tradeRecord.mTradeStatusDesc = tradeRecordJson.getString("tradeStatusDesc");
                tradeRecord.mTitle = tradeRecordJson.getString("title");
                tradeRecord.mPrice = tradeRecordJson.getLong("price");
                tradeRecord.mCreateTime = tradeRecordJson.getLong("createTime");
                // Every text field must be non-empty, and one bad entry rejects the whole reply,
                // not just that record.
                if (!PayUtils.allNotEmpty(tradeRecord.mTradeId, tradeRecord.mTradeStatus, tradeRecord.mTradeStatusDesc, tradeRecord.mTitle)) {
                    throw new ResultException("result has error");
                }
                // Price and creation time may be zero but not negative; for example, a price of -1
                // throws.
                if (tradeRecord.mPrice < 0 || tradeRecord.mCreateTime < 0) {
                    throw new ResultException("result has error");
                }
                taskResult.mPayList.add(tradeRecord);
            }
        } catch (JSONException e) {
            throw new ResultException(e);
        }
    }

    public static class Result extends BasePaymentTask.Result {
        public ArrayList mPayList = new ArrayList();
    }
}
