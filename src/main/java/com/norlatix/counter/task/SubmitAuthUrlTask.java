/*
 * Posts the process id and an auth URL to the password-forget address named for the NEVER forget
 * type, on a session-bound connection; no reply fields are parsed beyond the base result.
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

public class SubmitAuthUrlTask extends BasePaymentTask {
    public SubmitAuthUrlTask(Context context, Session session) {
        super(context, session, BasePaymentTask.Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String authUrl = args.getString("authUrl");

        Connection connection = ConnectionFactory.createForSession(PayUtils.PASSWORD_FORGET_NEVER_URL, mSession);
        RequestParams params = connection.getParams();

        params.add("processId", processId);
        // Both values are added unchecked, whatever their content.
        params.add("authUrl", authUrl);

        return connection;
    }
}
