/*
 * A client-side proxy that turns NorlatixResponse calls into one-way binder transactions on the
 * remote object. Each call writes the interface token, then the arguments, then a 1 or 0 marker
 * for whether a bundle follows, in the order NorlatixResponseStub.onTransact reads them. No reply
 * parcel is used, and the data parcel is recycled in finally even when transact throws.
 */
package com.norlatix.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class NorlatixResponseProxy implements NorlatixResponse {

	private IBinder remote;

	NorlatixResponseProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onResult(Bundle bundle) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(NorlatixResponseStub.DESCRIPTOR);

			if (null != bundle) {
				data.writeInt(1);
				bundle.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}

			remote.transact(NorlatixResponseStub.TRANSACTION_RESULT, data, null,
					IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg, Bundle bundle) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(NorlatixResponseStub.DESCRIPTOR);
			data.writeInt(errorCode);
			data.writeString(errorMsg);

			if (null != bundle) {
				data.writeInt(1);
				bundle.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}

			remote.transact(NorlatixResponseStub.TRANSACTION_ERROR, data, null, IBinder
					.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}
}
