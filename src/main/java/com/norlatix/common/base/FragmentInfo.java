package com.norlatix.common.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of a fragment's tag, flag, hidden state and request code; mFragment is
 * never written to the parcel.
 */
class FragmentInfo implements Parcelable {
    String mFragmentTag;
    String mFlag;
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
        dest.writeString(mFragmentTag);
        dest.writeString(mFlag);
        dest.writeByte((byte) (mHidden ? 1 : 0));
        dest.writeInt(mRequestCode);
    }

    public static final Parcelable.Creator CREATOR = new FragmentInfoCreator();
}
