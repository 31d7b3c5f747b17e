/*
 * Holds a room id and three profile strings as fields 1 to 4. roomId and avatarUrl are written
 * even at their defaults, while nickname and remark are skipped when empty, so a fresh instance
 * encodes to 4 bytes. computeSerializedSize repeats these exact conditions, and mergeFrom
 * overwrites each field from its tag; emptyArray gives repeated UserProfile fields a shared
 * zero-length default.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class UserProfile extends MessageNano {
    private static volatile UserProfile[] _emptyArray;
    public String avatarUrl;
    public String nickname;
    public String remark;
    public long roomId;

    /**
     * Double-checked lazy init under the library's shared lock; every call returns the same
     * instance.
     */
    public static UserProfile[] emptyArray() {
        if (UserProfile._emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (UserProfile._emptyArray == null) {
                    UserProfile._emptyArray = new UserProfile[0];
                }
            }
        }
        return UserProfile._emptyArray;
    }

    public UserProfile() {
        this.roomId = 0L;
        // Strings start empty rather than null because writeTo calls equals on nickname and remark
        // and encodes avatarUrl directly.
        this.nickname = "";
        this.avatarUrl = "";
        this.remark = "";
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.writeInt64(1, this.roomId);
        if (!this.nickname.equals("")) {
            codedOutputByteBufferNano.writeString(2, this.nickname);
        }
        // avatarUrl is always written, so an empty one still costs 2 bytes: tag plus a zero
        // length.
        codedOutputByteBufferNano.writeString(3, this.avatarUrl);
        if (!this.remark.equals("")) {
            codedOutputByteBufferNano.writeString(4, this.remark);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected int computeSerializedSize() {
        int n = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt64Size(1, this.roomId);
        if (!this.nickname.equals("")) {
            n += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
        }
        // Adds the unconditional avatarUrl term after nickname's optional one; e.g. nickname "ab"
        // adds 1 tag + 1 length + 2 bytes = 4.
        int n2 = n + CodedOutputByteBufferNano.computeStringSize(3, this.avatarUrl);
        if (!this.remark.equals("")) {
            n2 += CodedOutputByteBufferNano.computeStringSize(4, this.remark);
        }
        return n2;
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
                    this.roomId = input.readInt64();
                    continue;
                }
                case 18: {
                    this.nickname = input.readString();
                    continue;
                }
                // Tag 26 is field 3, length-delimited: 3 << 3 | 2.
                case 26: {
                    this.avatarUrl = input.readString();
                    continue;
                }
                case 34: {
                    this.remark = input.readString();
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
