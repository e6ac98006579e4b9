/*
 * Rebuilds a PaymentResponse from a Parcel by passing the parcel to its Parcel constructor, and
 * makes typed arrays of them.
 */
package com.norlatix.common.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentResponseCreator implements Parcelable.Creator {
    public PaymentResponse[] newArray(int size) {
        return new PaymentResponse[size];
    }

    public PaymentResponse createFromParcel(Parcel src) {
        return new PaymentResponse(src);
    }
}
