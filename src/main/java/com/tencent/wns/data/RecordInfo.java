package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.IoUtils;

/**
 * \brief 冷数据消息信息
 */
public final class RecordInfo implements Parcelable {

    public RecordInfo() {
        super();
    }

    /**
     * The arrays are stored by reference, not copied. type and count stay 0.
     */
    public RecordInfo(long timestamp, byte[] tag, byte[] payload, byte[] hash) {
        super();
        this.timestamp = timestamp;
        this.tag = tag;
        this.payload = payload;
        this.hash = hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        IoUtils.writeBytes(dest, this.tag);
        IoUtils.writeBytes(dest, this.payload);
        IoUtils.writeBytes(dest, this.hash);
        dest.writeInt(this.type);
        dest.writeInt(this.count);
    }

    public static final Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {

        @Override
        public RecordInfo[] newArray(int size) {
            return new RecordInfo[size];
        }

        @Override
        public RecordInfo createFromParcel(Parcel source) {
            RecordInfo entity = new RecordInfo();
            entity.timestamp = source.readLong();
            entity.tag = IoUtils.readBytes(source);
            entity.payload = IoUtils.readBytes(source);
            entity.hash = IoUtils.readBytes(source);
            entity.type = source.readInt();
            entity.count = source.readInt();
            return entity;
        }
    };

    public long timestamp;
    public byte[] tag;
    public byte[] payload;
    public byte[] hash;
    public int type;
    public int count;

}
