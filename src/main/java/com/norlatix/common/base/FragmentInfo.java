package com.norlatix.common.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of a fragment's class name, tag, hidden flag and request code; mFragment is
 * never written to the parcel.
 */
class FragmentInfo implements Parcelable {
    String mClassName;
    String mTag;
    BaseFragment mFragment;
    boolean mHidden;
    int mRequestCode;

    FragmentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in FragmentInfoCreator.createFromParcel.
        dest.writeString(mClassName);
        dest.writeString(mTag);
        dest.writeByte((byte) (mHidden ? 1 : 0));
        dest.writeInt(mRequestCode);
    }

    public static final Parcelable.Creator CREATOR = new FragmentInfoCreator();
}
