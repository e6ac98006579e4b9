package com.norlatix.common.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds FragmentInfo from a parcel; mFragment is left null because it is never written.
 */
final class FragmentInfoCreator implements Parcelable.Creator {

    @Override
    public FragmentInfo[] newArray(int size) {
        return new FragmentInfo[size];
    }

    @Override
    public FragmentInfo createFromParcel(Parcel source) {
        FragmentInfo s = new FragmentInfo();
        // Read order must match FragmentInfo.writeToParcel field for field.
        s.mClassName = source.readString();
        s.mTag = source.readString();
        s.mHidden = source.readByte() != 0;
        s.mRequestCode = source.readInt();
        return s;
    }
}
