/*
 * Wraps a remote callback so results and errors can be sent back across processes; the callback is
 * parcelled as a strong binder and rebuilt on the receiving side with
 * NorlatixResponseStub.asInterface.
 */
package com.norlatix.common.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.norlatix.ipc.NorlatixResponse;
import com.norlatix.ipc.NorlatixResponseStub;

/**
 * 处理模块的回调 
 */
public class PaymentResponse implements Parcelable {

    private NorlatixResponse callback;

    public PaymentResponse(NorlatixResponse resp) {
        callback = resp;
    }

    PaymentResponse(Parcel src) {
        callback = NorlatixResponseStub.asInterface(src.readStrongBinder());
    }

    public void onResult(Bundle result) {
        try {
            // A RemoteException, such as from a dead caller process, is dropped, so onResult
            // returns normally either way.
            callback.onResult(result);
        } catch (RemoteException e) {
        }
    }

    public void onError(int code, String msg) {
        onError(code, msg, null);
    }

    public void onError(int code, String msg, Bundle extra) {
        // A null extra becomes an empty Bundle, so the remote onError always gets a non-null
        // Bundle.
        if (extra == null) {
            extra = new Bundle();
        }
        try {
            callback.onError(code, msg, extra);
        } catch (RemoteException e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(callback.asBinder());
    }
  
    public static final Parcelable.Creator CREATOR = new PaymentResponseCreator();
}
