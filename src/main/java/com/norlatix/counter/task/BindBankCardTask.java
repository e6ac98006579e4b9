/*
 * Sends the process id and SMS captcha to the card-binding endpoint and turns a successful reply
 * into the new binding's id, bank name, card tail and type. getConnection builds the request, and
 * parseSuccessResult casts the base result to this task's Result and defers to parseResult. A
 * missing or invalid field aborts with ResultException.
 */
package com.norlatix.counter.task;

import android.content.Context;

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

public class BindBankCardTask extends BasePaymentTask {
    @Override
    protected void parseSuccessResult(JSONObject result, BasePaymentTask.Result t) throws ResultException {
        parseResult(result, (Result) t);
    }

    public BindBankCardTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String smsCode = args.getString("smsCaptcha");

        Connection connection = ConnectionFactory.createForSession(
                PayUtils.CARD_BIND_URL, mSession);
        RequestParams params = connection.getParams();
        params.add("processId", processId);
        params.add("smsCaptcha", smsCode);

        return connection;
    }

    protected void parseResult(JSONObject result, Result t) throws ResultException {
        String bindId;
        String bankName;
        String tailNum;
        int cardType;

        try {
            // getString and getInt throw JSONException for a missing key; it is rewrapped so
            // callers see only ResultException.
            bindId = result.getString("bindId");
            bankName = result.getString("bankName");
            tailNum = result.getString("tailNo");
            cardType = result.getInt("cardType");
        } catch (JSONException e) {
            throw new ResultException(e);
        }

        if (!PayUtils.allNotEmpty(bindId, bankName, tailNum)) {
            throw new ResultException();
        }

        // Only card types 1 and 2 are accepted; any other value, such as 0, fails the whole
        // result.
        if (cardType != 1 && cardType != 2) {
            throw new ResultException();
        }

        // Fields are copied only after every check passes, so a failed parse leaves t untouched.
        t.mBindId = bindId;
        t.mBankName = bankName;
        t.mTailNum = tailNum;
        t.mCardType = cardType;
    }

    public static class Result extends BasePaymentTask.Result {
        public String mBindId;
        public String mBankName;
        public String mTailNum;
        public int mCardType;
    }
}
