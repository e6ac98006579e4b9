/*
 * Builds the card-check request of a payment process: getConnection copies the holder's details
 * from the request arguments onto a connection tied to the session and returns it, and the task
 * uses the base result type, so no reply fields are parsed here.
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

public class BindCardTask extends BasePaymentTask {
    public BindCardTask(Context context, Session session) {
        super(context, session, BasePaymentTask.Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String realName = args.getString("realName");
        String idCard = args.getString("idCard");
        String cvv2 = args.getString("cvv2");
        String validMonth = args.getString("validMonth");
        String validYear = args.getString("validYear");
        String mobileNo = args.getString("mobileNo");

        Connection connection = ConnectionFactory.createForSession(PayUtils.CARD_CHECK_URL, mSession);
        RequestParams params = connection.getParams();

        params.add("processId", processId);
        params.add("realName", realName);
        params.add("idCard", idCard);
        // The security code is optional; a null or empty value leaves the field out instead of
        // sending it blank.
        if (!TextUtils.isEmpty(cvv2)) {
            params.add("cvv2", cvv2);
        }

        // Expiry is sent only as a pair: if either month or year is null or empty, both are left
        // out, so a lone month is never sent.
        if (!TextUtils.isEmpty(validMonth) && !TextUtils.isEmpty(validYear)) {
            params.add("validMonth", validMonth);
            params.add("validYear", validYear);
        }

        params.add("mobileNo", mobileNo);

        return connection;
    }
}
