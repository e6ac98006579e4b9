/*
 * Sends identity details for the bound-card path of password recovery: getConnection puts the
 * process id, real name, ID card number and mobile number on a session-bound connection to the
 * password-forget bind address, and only the base result is read.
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

public class VerifyIdentityTask extends BasePaymentTask {
    public VerifyIdentityTask(Context context, Session session) {
        super(context, session, BasePaymentTask.Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String realName = args.getString("realName");
        String idCard = args.getString("idCard");
        String mobileNo = args.getString("mobileNo");

        Connection connection = ConnectionFactory.createForSession(PayUtils.PASSWORD_FORGET_BIND_URL, mSession);
        RequestParams params = connection.getParams();

        // All four fields are always sent; unlike BindCardTask, there is no optional security code
        // or expiry.
        params.add("processId", processId);
        params.add("realName", realName);
        params.add("idCard", idCard);
        params.add("mobileNo", mobileNo);

        return connection;
    }
}
