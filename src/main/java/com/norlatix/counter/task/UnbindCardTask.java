/*
 * Removes a bound card within a process: getConnection sends the process id and the card's bind id
 * on a session-bound connection to the card-unbind address, and the reply uses the base result
 * type with no extra fields.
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

public class UnbindCardTask extends BasePaymentTask {
    public UnbindCardTask(Context context, Session session) {
        super(context, session, BasePaymentTask.Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String processId = args.getString("processId");
        String bindId = args.getString("bindId");

        Connection connection = ConnectionFactory.createForSession(PayUtils.CARD_UNBIND_URL, mSession);
        RequestParams params = connection.getParams();

        params.add("processId", processId);
        // Neither id is checked for emptiness here.
        params.add("bindId", bindId);

        return connection;
    }
}
