/*
 * The server side of the NorlatixService binder interface. onTransact checks the interface token
 * and reads the callback binder and an optional account, plus an action string and optional bundle
 * for callService. It then calls the subclass's startSession or callService and writes an empty
 * no-exception reply. Each optional parcelable is preceded by an int that is nonzero when present.
 */
package com.norlatix.ipc;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NorlatixServiceStub extends Binder implements NorlatixService {

	private static final String DESCRIPTOR = "com.norlatix.sdk.INorlatixService";

	private static final int TRANSACTION_CALL_SERVICE = IBinder.FIRST_CALL_TRANSACTION;
	private static final int TRANSACTION_START_SESSION = IBinder.FIRST_CALL_TRANSACTION + 1;

	public NorlatixServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_START_SESSION:
				data.enforceInterface(DESCRIPTOR);

				// A callback from the same process is used directly; a remote one is wrapped in
				// NorlatixResponseProxy.
				NorlatixResponse startResponse = NorlatixResponseStub.asInterface(data.readStrongBinder());

				Account startAccount = null;
				if (0 != data.readInt()) {
					startAccount = Account.CREATOR.createFromParcel(data);
				}

				startSession(startResponse, startAccount);

				reply.writeNoException();
				return true;

			case TRANSACTION_CALL_SERVICE:
				data.enforceInterface(DESCRIPTOR);

				NorlatixResponse response = NorlatixResponseStub.asInterface(data.readStrongBinder());

				Account account = null;
				if (0 != data.readInt()) {
					account = Account.CREATOR.createFromParcel(data);
				}

				String action = data.readString();

				Bundle bundle = null;
				if (0 != data.readInt()) {
					bundle = Bundle.CREATOR.createFromParcel(data);
				}

				callService(response, account, action, bundle);

				reply.writeNoException();
				return true;

		}
		return super.onTransact(code, data, reply, flags);
	}
}
