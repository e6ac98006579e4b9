package com.norlatix.ipc;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface NorlatixService extends IInterface {

	/**
	 * Start a norlatix sdk session.
	 *
	 * @param callback callback object to receive startup result
	 * @param account account to use
	 */
	void startSession(NorlatixResponse callback, Account account) throws RemoteException;

	/**
	 * Call remote service
	 *
	 * @param callback callback object to receive result
	 * @param account account to use
	 * @param action action to take
	 * @param bundle action arguments
	 */
	void callService(NorlatixResponse callback, Account account, String action, Bundle bundle) throws RemoteException;
}
