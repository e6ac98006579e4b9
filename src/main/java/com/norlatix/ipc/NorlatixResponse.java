package com.norlatix.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface NorlatixResponse extends IInterface {

	/**
	 * Callback with the result of a remote call.
	 */
	void onResult(Bundle bundle) throws RemoteException;

	/**
	 * Callback when a remote call fails.
	 */
	void onError(int errorCode, String errorMsg, Bundle bundle) throws RemoteException;
}
