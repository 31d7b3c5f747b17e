/*
 * Lets the Parcelable framework rebuild AnchorInfo through its Parcel constructor and allocate
 * empty arrays of it.
 */
package com.tencent.hy.module.room;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of AnchorInfo.
 */
final class AnchorInfoCreator implements Parcelable.Creator<AnchorInfo> {
    public AnchorInfo createFromParcel(Parcel in) {
        return new AnchorInfo(in);
    }

    public AnchorInfo[] newArray(int size) {
        return new AnchorInfo[size];
    }
}
