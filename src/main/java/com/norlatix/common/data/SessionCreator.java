/*
 * Rebuilds a Session by reading the parcel in the order Session.writeToParcel writes it, then
 * loads the parcelled state into the fresh SessionState the constructor made.
 */
package com.norlatix.common.data;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

final class SessionCreator implements Parcelable.Creator {
    public Session[] newArray(int size) {
        return new Session[size];
    }

    public Session createFromParcel(Parcel src) {
        // The PaymentResponse class loader is passed so that this app class can be found, while
        // Account, a framework class, is read with a null loader.
        PaymentResponse callback = src.readParcelable(PaymentResponse.class.getClassLoader());
        Account account = src.readParcelable(null);
        String sessionId = src.readString();
        Session session = new Session(account, sessionId, callback);
        session.state.readFromParcel(src);
        return session;
    }
}
