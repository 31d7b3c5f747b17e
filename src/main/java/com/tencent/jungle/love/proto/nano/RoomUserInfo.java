/*
 * Describes one user in a room: identity strings, an optional nested SceneExtra, an online flag
 * and three counters, using field numbers 1 to 6 and 20 to 23. Every field is written only when it
 * differs from its default, and computeSerializedSize repeats exactly those tests. mergeFrom
 * overwrites scalars, merges repeated extra entries into one object and keeps gender only when it
 * is 0, 1 or 2. emptyArray supplies a shared zero-length array for repeated RoomUserInfo fields.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RoomUserInfo extends MessageNano {
    /**
     * Lazily created once under the library-wide lock; volatile makes the double-checked read see
     * a fully built array.
     */
    private static volatile RoomUserInfo[] _emptyArray;
    public String name;
    public String city;
    public SceneExtra extra;
    public String avatarUrl;
    public boolean online;
    public int level;
    public int score;
    public int rank;
    public long userId;
    public int gender;

    public static RoomUserInfo[] emptyArray() {
        if (RoomUserInfo._emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (RoomUserInfo._emptyArray == null) {
                    RoomUserInfo._emptyArray = new RoomUserInfo[0];
                }
            }
        }
        return RoomUserInfo._emptyArray;
    }

    public RoomUserInfo() {
        this.userId = 0L;
        // The string fields must stay non-null because writeTo and computeSerializedSize call
        // equals on them.
        this.name = "";
        this.gender = 0;
        this.city = "";
        this.extra = null;
        this.avatarUrl = "";
        this.online = false;
        this.level = 0;
        this.score = 0;
        this.rank = 0;
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.userId != 0L) {
            codedOutputByteBufferNano.writeInt64(1, this.userId);
        }
        if (!this.name.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.name);
        }
        if (this.gender != 0) {
            // gender uses signed int32 encoding, so a negative value would take 10 bytes;
            // mergeFrom only accepts 0, 1 or 2.
            codedOutputByteBufferNano.writeInt32(3, this.gender);
        }
        if (!this.city.equals("")) {
            codedOutputByteBufferNano.writeString(4, this.city);
        }
        // extra is omitted only when null; an empty but non-null extra still costs its tag and a
        // zero length byte.
        if (this.extra != null) {
            codedOutputByteBufferNano.writeMessage(5, this.extra);
        }
        if (!this.avatarUrl.equals("")) {
            codedOutputByteBufferNano.writeString(6, this.avatarUrl);
        }
        // false is the default and is not written; true goes out under field 20.
        if (this.online) {
            codedOutputByteBufferNano.writeBool(20, this.online);
        }
        if (this.level != 0) {
            codedOutputByteBufferNano.writeUInt32(21, this.level);
        }
        if (this.score != 0) {
            codedOutputByteBufferNano.writeUInt32(22, this.score);
        }
        if (this.rank != 0) {
            codedOutputByteBufferNano.writeUInt32(23, this.rank);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected int computeSerializedSize() {
        int n = super.computeSerializedSize();
        if (this.userId != 0L) {
            n += CodedOutputByteBufferNano.computeInt64Size(1, this.userId);
        }
        if (!this.name.equals("")) {
            n += CodedOutputByteBufferNano.computeStringSize(2, this.name);
        }
        if (this.gender != 0) {
            n += CodedOutputByteBufferNano.computeInt32Size(3, this.gender);
        }
        if (!this.city.equals("")) {
            n += CodedOutputByteBufferNano.computeStringSize(4, this.city);
        }
        if (this.extra != null) {
            n += CodedOutputByteBufferNano.computeMessageSize(5, this.extra);
        }
        if (!this.avatarUrl.equals("")) {
            n += CodedOutputByteBufferNano.computeStringSize(6, this.avatarUrl);
        }
        if (this.online) {
            // Field 20's tag is 160, a two-byte varint, plus one byte for the bool, so a true
            // online flag costs 3 bytes.
            n += CodedOutputByteBufferNano.computeTagSize(20) + 1;
        }
        if (this.level != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(21, this.level);
        }
        if (this.score != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(22, this.score);
        }
        if (this.rank != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(23, this.rank);
        }
        return n;
    }

    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                case 8: {
                    this.userId = input.readInt64();
                    continue;
                }
                case 18: {
                    this.name = input.readString();
                    continue;
                }
                case 24: {
                    final int value = input.readInt32();
                    // values outside the known range are dropped
                    switch (value) {
                        // An out-of-range value leaves the previous gender in place, e.g. reading
                        // 7 after 1 keeps 1.
                        default: {
                            continue;
                        }
                        case 0:
                        case 1:
                        case 2: {
                            this.gender = value;
                            continue;
                        }
                    }
                }
                case 34: {
                    this.city = input.readString();
                    continue;
                }
                case 42: {
                    // The first field-5 entry creates extra; later ones merge into it instead of
                    // replacing it.
                    if (this.extra == null) {
                        this.extra = new SceneExtra();
                    }
                    input.readMessage(this.extra);
                    continue;
                }
                case 50: {
                    this.avatarUrl = input.readString();
                    continue;
                }
                // Tags from field 20 up exceed 127: 20 << 3 = 160, 21 gives 168, 22 gives 176 and
                // 23 gives 184.
                case 160: {
                    this.online = input.readBool();
                    continue;
                }
                case 168: {
                    // level, score and rank are written as uint32 and read as int32, which returns
                    // the same 32 bits.
                    this.level = input.readInt32();
                    continue;
                }
                case 176: {
                    this.score = input.readInt32();
                    continue;
                }
                case 184: {
                    this.rank = input.readInt32();
                    continue;
                }
                default: {
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
            }
        }
    }
}
