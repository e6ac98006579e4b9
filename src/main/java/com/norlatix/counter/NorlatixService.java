/*
 * Bound service exposing the payment IPC interface; the PaymentBinder is built on the first bind
 * and reused for later ones, with this service as its context.
 */
package com.norlatix.counter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NorlatixService extends Service {
    private static final String TAG = NorlatixService.class.getSimpleName();

    private com.norlatix.ipc.NorlatixService binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new PaymentBinder(this, this);
        }
        return binder.asBinder();
    }
}
