/*
 * Parcelable holder of one stream's width, height, bitrate and disabled flag; the parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.tencent.hy.module.room;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video stream of an anchor: its size and bitrate; a disabled stream is never chosen.
 */
public class LiveVideoInfo implements Parcelable {
    public int width;
    public int height;
    public int bitrate;
    public boolean disabled;

    /**
     * The empty constructor leaves every field at 0 or false.
     */
    public LiveVideoInfo() {
    }

    LiveVideoInfo(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        bitrate = in.readInt();
        // The flag travels as one byte, written as 1 or 0 and read back as true for any nonzero
        // value.
        disabled = in.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(bitrate);
        out.writeByte((byte) (disabled ? 1 : 0));
    }

    public static final Parcelable.Creator<LiveVideoInfo> CREATOR = new Parcelable.Creator<LiveVideoInfo>() {
        public LiveVideoInfo createFromParcel(Parcel in) {
            return new LiveVideoInfo(in);
        }

        public LiveVideoInfo[] newArray(int size) {
            return new LiveVideoInfo[size];
        }
    };
}
