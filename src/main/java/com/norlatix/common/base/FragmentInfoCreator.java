/*
 * Rebuilds FragmentInfo from a parcel in the same order writeToParcel writes it: tag, flag, hidden
 * byte, request code. The fragment reference is not restored and stays null.
 */
package com.norlatix.common.base;

import android.os.Parcel;
import android.os.Parcelable;

final class FragmentInfoCreator implements Parcelable.Creator {

    @Override
    public FragmentInfo[] newArray(int size) {
        return new FragmentInfo[size];
    }

    @Override
    public FragmentInfo createFromParcel(Parcel source) {
        FragmentInfo info = new FragmentInfo();
        info.mFragmentTag = source.readString();
        info.mFlag = source.readString();
        info.mHidden = source.readByte() != 0;
        info.mRequestCode = source.readInt();
        return info;
    }
}
