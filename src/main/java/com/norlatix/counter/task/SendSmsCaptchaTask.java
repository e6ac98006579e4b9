/*
 * Asks the server to send an SMS code for a process: getConnection puts only the process id on a
 * session-bound connection to the SMS-send address, and the reply is read with the base result
 * type alone.
 */
package com.norlatix.counter.task;

import android.content.Context;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.data.Connection;
import com.norlatix.common.data.ConnectionFactory;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;

public class SendSmsCaptchaTask extends BasePaymentTask {
    public SendSmsCaptchaTask(Context context, Session session) {
        super(context, session, BasePaymentTask.Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");

        Connection connection = ConnectionFactory.createForSession(PayUtils.SMS_SEND_URL, mSession);
        connection.getParams().add("processId", processId);

        return connection;
    }
}
