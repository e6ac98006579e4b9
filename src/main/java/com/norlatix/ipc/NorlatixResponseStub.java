/*
 * The receiving side of the NorlatixResponse binder interface. onTransact checks the interface
 * token and unpacks the two transaction codes into the subclass's onResult and onError.
 * asInterface returns the object itself when the binder belongs to this process, wraps any other
 * binder in NorlatixResponseProxy, and returns null for null.
 */
package com.norlatix.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NorlatixResponseStub extends Binder implements NorlatixResponse {

	static final String DESCRIPTOR = "com.norlatix.sdk.INorlatixResponse";

	static final int TRANSACTION_RESULT = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_ERROR = IBinder.FIRST_CALL_TRANSACTION + 1;

	public NorlatixResponseStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static NorlatixResponse asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}

		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof NorlatixResponse) {
			return (NorlatixResponse) iin;
		}
		return new NorlatixResponseProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
			RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_RESULT:
				data.enforceInterface(DESCRIPTOR);

				Bundle resultBundle = null;
				// A zero marker means the sender passed a null bundle, so none follows in the
				// parcel.
				if (0 != data.readInt()) {
					resultBundle = Bundle.CREATOR.createFromParcel(data);
				}

				onResult(resultBundle);

				return true;

			case TRANSACTION_ERROR:
				data.enforceInterface(DESCRIPTOR);

				int errorCode = data.readInt();
				String errorMsg = data.readString();
				Bundle errorBundle = null;
				if (0 != data.readInt()) {
					errorBundle = Bundle.CREATOR.createFromParcel(data);
				}

				onError(errorCode, errorMsg, errorBundle);

				return true;
		}
		// Unknown transaction codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
