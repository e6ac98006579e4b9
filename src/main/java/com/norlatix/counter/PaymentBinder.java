/*
 * Implements the payment IPC stub: bad calls are answered at once through the caller's
 * NorlatixResponse, and valid ones build an activity intent tied to a new Session that wraps that
 * response. callService opens the order-creation screen for one order number, and startSession
 * opens the main payment activity in a fresh task.
 */
package com.norlatix.counter;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlatix.common.data.PaymentResponse;
import com.norlatix.common.data.Session;
import com.norlatix.counter.ui.CreateOrderActivity;
import com.norlatix.counter.ui.CreateOrderFragment;
import com.norlatix.counter.ui.NorlatixActivity;
import com.norlatix.ipc.NorlatixResponse;
import com.norlatix.ipc.NorlatixServiceStub;

class PaymentBinder extends NorlatixServiceStub {
    final NorlatixService service;
    private Context mContext;
    private long lastCallTime = 0;

    public PaymentBinder(NorlatixService service, Context context) {
        this.service = service;
        mContext = context;
    }

    @Override
    public synchronized void callService(NorlatixResponse response, Account account,
                            String payRequestOrderNo, Bundle extras) throws RemoteException {
        long now = System.currentTimeMillis();
        // reject calls arriving less than a second after the previous one
        if (now - lastCallTime < 1000) {
            // A rejected call does not move lastCallTime, so after calls at 10000 and 10500 ms the
            // window still starts at 10000, and a call at 11001 ms is accepted.
            response.onError(3, "call too fast", new Bundle());
        } else {
            // This is recorded before the argument checks, so a call that fails with code 7 still
            // starts a new one-second window.
            lastCallTime = now;
            if (account == null) {
                response.onError(7, "account is null",
                        new Bundle());
            } else if (TextUtils.isEmpty(payRequestOrderNo)) {
                response.onError(7, "order is empty",
                        new Bundle());
            } else {
                Intent intent = new Intent(mContext, CreateOrderActivity.class);
                Bundle args = new Bundle();
                args.putString("order", payRequestOrderNo);
                intent.putExtra("fragment", CreateOrderFragment.class);
                intent.putExtra("fragmentArguments", args);

                // The session's id and account travel as extras, and the finished intent is passed
                // to the session rather than started here.
                Session session = Session.create(account, new PaymentResponse(response));
                intent.putExtra("session", session.getSessionId());
                intent.putExtra("account", session.getAccount());
                session.onIntentResult(intent);
            }
        }
    }

    @Override
    public void startSession(NorlatixResponse response, Account account) throws RemoteException {
        if (account == null) {
            response.onError(7, "account is null",
                    new Bundle());
        } else {
            Intent intent = new Intent(mContext, NorlatixActivity.class);
            Session session = Session.create(account, new PaymentResponse(response));
            intent.putExtra("session", session.getSessionId());
            intent.putExtra("account", session.getAccount());
            // CLEAR_TASK only takes effect together with NEW_TASK, so both are set to start the
            // activity in an emptied new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            session.onIntentResult(intent);
        }
    }
}
