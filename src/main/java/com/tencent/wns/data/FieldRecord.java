/*
 * Holds the seven fields of one record and converts them to and from three forms: plain text
 * joined by '#', the same layout with each field hex-encoded by ByteUtils, and an Android Parcel.
 * Both text forms use the order cmd, ticket, host, token, sessionId, extra, flag. The Parcel uses
 * its own order, so each writer must stay paired with its reader.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.bytes.ByteUtils;

public final class FieldRecord implements Parcelable {
    public String cmd;
    public boolean flag;
    public String sessionId;
    public String ticket;
    public String token;
    public String host;
    public String extra;

    @Override
    @Deprecated
    public final String toString() {
        // A null field prints as the text "null", which parse reads back as that text rather than
        // null; a field containing '#' shifts the split, so parse returns null.
        return this.cmd + "#" + this.ticket + "#" + this.host + "#" + this.token + "#" + this.sessionId + "#" + this.extra + "#" + (this.flag ? "1" : "0");
    }

    public static FieldRecord parse(String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        // split drops only trailing empty pieces, and the last piece here is always "1" or "0", so
        // empty inner fields still count; e.g. "c##h#k#s#e#1" gives ticket "" and flag true.
        String[] strings = data.split("#");
        if (strings.length != 7) {
            return null;
        }
        FieldRecord item = new FieldRecord();
        item.cmd = strings[0];
        item.ticket = strings[1];
        item.host = strings[2];
        item.token = strings[3];
        item.sessionId = strings[4];
        item.extra = strings[5];
        item.flag = strings[6].equals("1");
        return item;
    }

    /**
     * Null fields become empty pieces, so decode turns them into "" rather than null; getBytes and
     * new String both use the platform default charset.
     */
    public final String encode() {
        StringBuilder buf = new StringBuilder();
        if (this.cmd != null) {
            buf.append(ByteUtils.bytesToHex(this.cmd.getBytes()));
        }
        buf.append("#");
        if (this.ticket != null) {
            buf.append(ByteUtils.bytesToHex(this.ticket.getBytes()));
        }
        buf.append("#");
        if (this.host != null) {
            buf.append(ByteUtils.bytesToHex(this.host.getBytes()));
        }
        buf.append("#");
        if (this.token != null) {
            buf.append(ByteUtils.bytesToHex(this.token.getBytes()));
        }
        buf.append("#");
        if (this.sessionId != null) {
            buf.append(ByteUtils.bytesToHex(this.sessionId.getBytes()));
        }
        buf.append("#");
        if (this.extra != null) {
            buf.append(ByteUtils.bytesToHex(this.extra.getBytes()));
        }
        buf.append("#");
        final String flagStr = this.flag ? "1" : "0";
        // The flag is hex-encoded too, so decode must decode it before comparing it with "1".
        buf.append(ByteUtils.bytesToHex(flagStr.getBytes()));
        return buf.toString();
    }

    public static FieldRecord decode(String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        String[] strings = data.split("#");
        // Accepts seven or more pieces and ignores any extras, unlike parse, which demands exactly
        // seven.
        if (strings.length >= 7) {
            FieldRecord item = new FieldRecord();
            item.cmd = new String(ByteUtils.hexToBytes(strings[0]));
            item.ticket = new String(ByteUtils.hexToBytes(strings[1]));
            item.host = new String(ByteUtils.hexToBytes(strings[2]));
            item.token = new String(ByteUtils.hexToBytes(strings[3]));
            item.sessionId = new String(ByteUtils.hexToBytes(strings[4]));
            item.extra = new String(ByteUtils.hexToBytes(strings[5]));
            item.flag = new String(ByteUtils.hexToBytes(strings[6])).equals("1");
            return item;
        }
        return null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other swaps field values.
     */
    public static final Creator<FieldRecord> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new FieldRecord[size];
        }

        @Override
        public final Object createFromParcel(Parcel source) {
            FieldRecord item = new FieldRecord();
            item.sessionId = source.readString();
            item.host = source.readString();
            item.ticket = source.readString();
            item.extra = source.readString();
            item.cmd = source.readString();
            item.token = source.readString();
            item.flag = source.readByte() == 1;
            return item;
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.host);
        dest.writeString(this.ticket);
        dest.writeString(this.extra);
        dest.writeString(this.cmd);
        dest.writeString(this.token);
        // The flag travels as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.flag ? (byte) 1 : 0);
    }
}
