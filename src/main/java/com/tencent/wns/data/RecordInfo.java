/*
 * Holds one per-user record, a long uin, three byte arrays and two ints, and parcels it as a fixed
 * sequence: uin, b2Key, gtKeyB2, uid, a2Hash, version. The write side and CREATOR mirror each
 * other, so a new field has to go in at the same position in both.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.IoUtils;

/**
 * \brief 冷数据消息信息
 */
public final class RecordInfo implements Parcelable {

    /**
     * Leaves every field at its default, zero or null, for createFromParcel to fill.
     */
    public RecordInfo() {
        super();
    }

    /**
     * The arrays are stored by reference, not copied. a2Hash and version stay 0.
     */
    public RecordInfo(long uin, byte[] b2Key, byte[] gtKeyB2, byte[] uid) {
        super();
        this.uin = uin;
        this.b2Key = b2Key;
        this.gtKeyB2 = gtKeyB2;
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uin);
        IoUtils.writeBytes(dest, this.b2Key);
        IoUtils.writeBytes(dest, this.gtKeyB2);
        IoUtils.writeBytes(dest, this.uid);
        dest.writeInt(this.a2Hash);
        dest.writeInt(this.version);
    }

    public static final Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {

        @Override
        public RecordInfo[] newArray(int size) {
            return new RecordInfo[size];
        }

        @Override
        public RecordInfo createFromParcel(Parcel source) {
            // Fields are read in the order writeToParcel wrote them; reading them in any other
            // order would shift every later value.
            RecordInfo entity = new RecordInfo();
            entity.uin = source.readLong();
            entity.b2Key = IoUtils.readBytes(source);
            entity.gtKeyB2 = IoUtils.readBytes(source);
            entity.uid = IoUtils.readBytes(source);
            entity.a2Hash = source.readInt();
            entity.version = source.readInt();
            return entity;
        }
    };

    public long uin;
    public byte[] b2Key;
    public byte[] gtKeyB2;
    public byte[] uid;
    public int a2Hash;
    public int version;

}
