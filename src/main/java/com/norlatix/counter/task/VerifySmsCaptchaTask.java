/*
 * Checks an SMS code for a process as the counterpart of SendSmsCaptchaTask: getConnection sends
 * the process id and the entered code to the SMS-validate address on a session-bound connection,
 * and the reply is read with the base result type only.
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

public class VerifySmsCaptchaTask extends BasePaymentTask {
    public VerifySmsCaptchaTask(Context context, Session session) {
        super(context, session, BasePaymentTask.Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String smsCaptcha = args.getString("smsCaptcha");

        Connection connection = ConnectionFactory.createForSession(PayUtils.SMS_VALIDATE_URL, mSession);
        RequestParams params = connection.getParams();

        params.add("processId", processId);
        // The code is sent as given, with no emptiness check.
        params.add("smsCaptcha", smsCaptcha);

        return connection;
    }
}
