/*
 * Checks a payment password within a process: getConnection sends the process id and password to
 * the password-validate address on a session-bound connection, and only the base result is read
 * from the reply.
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

public class VerifyPayPassTask extends BasePaymentTask {
    public VerifyPayPassTask(Context context, Session session) {
        super(context, session, BasePaymentTask.Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String payPass = args.getString("payPass");

        Connection connection = ConnectionFactory.createForSession(PayUtils.PASSWORD_VALIDATE_URL, mSession);
        RequestParams params = connection.getParams();

        params.add("processId", processId);
        // Uses the same field names as ChangePayPassTask but targets the validate address instead
        // of the set address.
        params.add("payPass", payPass);

        return connection;
    }
}
