/*
 * Rebuilds ValidDatePicker.SavedState objects from a Parcel, which reads back the year and month
 * it wrote, and makes typed arrays for the Parcelable framework.
 */
package com.norlatix.common.component;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<ValidDatePicker.SavedState> {

    @Override
    public ValidDatePicker.SavedState createFromParcel(Parcel in) {
        return new ValidDatePicker.SavedState(in);
    }

    @Override
    public ValidDatePicker.SavedState[] newArray(int size) {
        return new ValidDatePicker.SavedState[size];
    }

}
