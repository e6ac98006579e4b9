/*
 * Submits payment of a trade within a process. getConnection sends the process, trade and
 * bound-card ids plus whichever of the security code, payment password and SMS code are non-empty,
 * so one task serves each verification step. Only an error reply runs parseErrorResult, which
 * pulls the mobile number the server returns for error code 3000002 into Result.mMobileNum.
 */
package com.norlatix.counter.task;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.data.Connection;
import com.norlatix.common.data.ConnectionFactory;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.RequestParams;
import com.norlatix.common.data.Session;
import com.norlatix.common.exception.ResultException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTradeOrderTask extends BasePaymentTask {
    public PayTradeOrderTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected void parseErrorResult(JSONObject result, BasePaymentTask.Result taskResult) throws ResultException {
        parseResult(result, (Result) taskResult);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String tradeId = args.getString("tradeId");
        String bindId = args.getString("bindId");
        String cvv2 = args.getString("cvv2");
        String payPass = args.getString("payPass");
        String smsCaptcha = args.getString("smsCaptcha");

        Connection connection = ConnectionFactory.createForSession(PayUtils.TRADE_PAY_URL, mSession);
        RequestParams params = connection.getParams();

        params.add("processId", processId);
        params.add("tradeId", tradeId);
        params.add("bindId", bindId);

        // The three credentials are each optional and independent; null or empty ones are omitted,
        // so a call with only payPass sends four fields.
        if (!TextUtils.isEmpty(cvv2)) {
            params.add("cvv2", cvv2);
        }

        if (!TextUtils.isEmpty(payPass)) {
            params.add("payPass", payPass);
        }

        if (!TextUtils.isEmpty(smsCaptcha)) {
            params.add("smsCaptcha", smsCaptcha);
        }

        return connection;
    }

    protected void parseResult(JSONObject result, Result taskResult) throws ResultException {
        // Other error codes leave the result untouched; this code alone must carry a non-empty
        // mobileNo, and a missing or empty one throws ResultException.
        if (taskResult.mErrorCode == 3000002) {
            String mobileNo;
            try {
                mobileNo = result.getString("mobileNo");
            } catch (JSONException e) {
                throw new ResultException();
            }

            if (TextUtils.isEmpty(mobileNo)) {
                throw new ResultException();
            }

            taskResult.mMobileNum = mobileNo;
        }
    }

    public static class Result extends BasePaymentTask.Result {
        public String mMobileNum;
    }
}
