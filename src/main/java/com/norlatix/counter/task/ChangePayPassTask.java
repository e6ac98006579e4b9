/*
 * Builds the request that sets the payment password for a process: getConnection puts the process
 * id and new password on a session-bound connection to the password-set address and returns it,
 * and the reply uses the base result type with no extra fields.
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

public class ChangePayPassTask extends BasePaymentTask {
    public ChangePayPassTask(Context context, Session session) {
        super(context, session, BasePaymentTask.Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String payPass = args.getString("payPass");

        Connection connection = ConnectionFactory.createForSession(PayUtils.PASSWORD_SET_URL, mSession);
        RequestParams params = connection.getParams();

        params.add("processId", processId);
        // No emptiness check is made here, unlike the optional fields of the card tasks.
        params.add("payPass", payPass);

        return connection;
    }
}
