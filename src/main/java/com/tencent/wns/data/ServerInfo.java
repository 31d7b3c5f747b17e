/*
 * Describes one server endpoint, made up of an id, a flag, host, path and name strings, an
 * internal level and a business type. It converts between a semicolon-delimited string (read by
 * the String constructor, produced by toString) and a parcel. Identity rests on id alone, so
 * equals and hashCode treat two entries with the same id as one server whatever their host or
 * path.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.bytes.ByteUtils;

public final class ServerInfo implements Parcelable {
    /**
     * \服务器id
     */
    public int id = 0;
    /**
     * \服务器标识
     */
    public int flag = 0;

    /**
     * \host主机
     */
    public String host = "N/A";

    /**
     * \服务节点
     */
    public String path = "N/A";

    /**
     * \comm名字
     */
    public String name = "N/A";

    /**
     * \内部使用
     */
    private int level = 0;

    /**
     * \brief 服务类型
     */
    public Const.BusinessType type = Const.BusinessType.SIMPLE;

    public ServerInfo() {
    }

    /**
     * Reached only through the public three-string constructor, which fixes the type to SIMPLE.
     */
    private ServerInfo(String host, String path, String name, Const.BusinessType type) {
        this.host = host;
        this.path = path;
        this.name = name;
        this.type = type;
    }

    public ServerInfo(String host, String path, String name) {
        this(host, path, name, Const.BusinessType.SIMPLE);
    }

    /**
     * Expects at least six fields, since indexes 0 to 5 are read unconditionally; numeric fields
     * that fail to parse become 0. For example "3;1;h;p;n;0;1;" gives id 3, flag 1, level 0 and
     * type IM, because ordinal 1 is IM.
     */
    public ServerInfo(String format) {
        String[] args = format.split(";");
        this.id = ByteUtils.parseIntOrDefault(args[0], 0);
        this.flag = ByteUtils.parseIntOrDefault(args[1], 0);
        this.host = args[2];
        this.path = args[3];
        this.name = args[4];
        this.level = ByteUtils.parseIntOrDefault(args[5], 0);
        // A string with no seventh field keeps SIMPLE as the type.
        if (args.length > 6) {
            this.type = Const.BusinessType.fromOrdinal(ByteUtils.parseIntOrDefault(args[6], -1));
        } else {
            this.type = Const.BusinessType.SIMPLE;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.flag);
        dest.writeString(this.host);
        dest.writeString(this.path);
        dest.writeString(this.name);
        // The type travels as its ordinal, which CREATOR maps back to the enum through fromParcel.
        this.type.writeToParcel(dest);
    }

    public final static Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel source) {
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.id = source.readInt();
            serverInfo.flag = source.readInt();
            serverInfo.host = source.readString();
            serverInfo.path = source.readString();
            serverInfo.name = source.readString();
            serverInfo.type = Const.BusinessType.fromParcel(source);
            return serverInfo;
        }

        @Override
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    @Override
    public final String toString() {
        // Emits fields in the order the String constructor reads them, ending with ';'; split
        // drops the trailing empty piece, so this output parses back into the same seven fields.
        StringBuilder ret = new StringBuilder();
        ret.append(this.id)
                .append(";")
                .append(this.flag)
                .append(";")
                .append(this.host)
                .append(";")
                .append(this.path)
                .append(";")
                .append(this.name)
                .append(";")
                .append(this.level)
                .append(";")
                .append(this.type.ordinal())
                .append(";");
        return ret.toString();
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (this.getClass() != object.getClass()) {
            return false;
        }
        ServerInfo that = (ServerInfo) object;
        // Only id is compared, matching hashCode, which returns id.
        return this.id == that.id;
    }

    @Override
    public final int hashCode() {
        return this.id;
    }
}
