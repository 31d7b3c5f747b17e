/*
 * Carries one message as nine byte-array fields, an int flag word and a string-to-bytes attribute
 * map, and moves it across process boundaries as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same sequence (the nine arrays
 * from key to ext, then flags, then the map), because a parcel holds no field names and any
 * mismatch shifts every later value.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.IoUtils;

import java.util.Map;

/**
 * \brief 信息数据包
 */
public final class DataPacket implements Parcelable {

    public DataPacket() {
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        IoUtils.writeBytes(out, key);
        IoUtils.writeBytes(out, value);
        IoUtils.writeBytes(out, ticket);
        IoUtils.writeBytes(out, cookie);
        IoUtils.writeBytes(out, token);
        IoUtils.writeBytes(out, secret);
        IoUtils.writeBytes(out, reserved);
        IoUtils.writeBytes(out, signature);
        IoUtils.writeBytes(out, ext);
        out.writeInt(this.flags);
        // The map goes last; writeMap records each value's type, so byte[] values are read back as
        // arrays.
        out.writeMap(attributes);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<DataPacket> CREATOR = new Creator<DataPacket>() {
        @Override
        public final DataPacket[] newArray(int size) {
            return new DataPacket[size];
        }

        @Override
        public final DataPacket createFromParcel(Parcel in) {
            // Starts from the no-arg constructor; every field is then overwritten in write order.
            DataPacket dataPacket = new DataPacket();
            dataPacket.key = IoUtils.readBytes(in);
            dataPacket.value = IoUtils.readBytes(in);
            dataPacket.ticket = IoUtils.readBytes(in);
            dataPacket.cookie = IoUtils.readBytes(in);
            dataPacket.token = IoUtils.readBytes(in);
            dataPacket.secret = IoUtils.readBytes(in);
            dataPacket.reserved = IoUtils.readBytes(in);
            dataPacket.signature = IoUtils.readBytes(in);
            dataPacket.ext = IoUtils.readBytes(in);
            dataPacket.flags = in.readInt();
            // readHashMap returns a HashMap, which is assigned to the Map field; the class loader
            // is only consulted for parcelled class types, not for String keys or byte[] values.
            dataPacket.attributes = in.readHashMap(Map.class.getClassLoader());
            return dataPacket;
        }
    };

    /**
     * \brief 数据包唯一标识
     */
    public byte[] key;
    /**
     * \brief 数据包内容
     */
    public byte[] value;

    /**
     * \brief 用户票据
     */
    byte[] ticket;

    /**
     * \用户内容
     */
    public byte[] cookie;

    /**
     * \brief 用户票据
     */
    public byte[] token;

    /**
     * \用户内容
     */
    byte[] secret;

    /**
     * \保留字段
     */
    public byte[] reserved;

    public byte[] signature;
    public byte[] ext;
    /**
     * Package-private like ticket and secret, so only code in this package can set it directly,
     * yet it is still carried through the parcel.
     */
    int flags;

    public Map<String, byte[]> attributes = null;

}
