/*
 * Maps one room member to and from the protobuf wire format. It holds a uid, flags, status,
 * nickname, count, signature and two optional nested messages under field numbers 1 to 8. Zero
 * values, empty strings and null messages are not written, and the same tests drive
 * computeSerializedSize. mergeFrom overwrites scalars and merges nested messages into existing
 * instances. The shared emptyArray is the default for every MemberInfo list field in the other
 * messages.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A room member's info.
 */
public final class MemberInfo extends MessageNano {
    /**
     * Shared by every list that starts empty. It is published through volatile so that other
     * threads see the finished array.
     */
    private static volatile MemberInfo[] _emptyArray;

    public long uid;
    public int flags;
    public int status;
    public String nickName;
    public int count;
    public String signature;
    public BatchItem batch;
    public PayloadWrapper nobility;

    /**
     * Creates the zero-length array once, checking again under the lock so that two threads cannot
     * each create one.
     */
    public static MemberInfo[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new MemberInfo[0];
                }
            }
        }
        return _emptyArray;
    }

    public MemberInfo() {
        uid = 0L;
        flags = 0;
        status = 0;
        nickName = "";
        count = 0;
        signature = "";
        batch = null;
        nobility = null;
        cachedSize = -1;
    }

    /**
     * Fields 1 to 8 are written in order, with uid as a signed 64-bit varint and the other numbers
     * as unsigned 32-bit varints.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (uid != 0L) {
            output.writeInt64(1, uid);
        }
        if (flags != 0) {
            output.writeUInt32(2, flags);
        }
        if (status != 0) {
            output.writeUInt32(3, status);
        }
        // nickName and signature must be non-null here, because equals is called on them.
        if (!nickName.equals("")) {
            output.writeString(4, nickName);
        }
        if (count != 0) {
            output.writeUInt32(5, count);
        }
        if (!signature.equals("")) {
            output.writeString(6, signature);
        }
        // batch and nobility are optional. Null means absent, so no tag is written.
        if (batch != null) {
            output.writeMessage(7, batch);
        }
        if (nobility != null) {
            output.writeMessage(8, nobility);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (uid != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
        }
        if (flags != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, flags);
        }
        if (status != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, status);
        }
        if (!nickName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, nickName);
        }
        if (count != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, count);
        }
        if (!signature.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, signature);
        }
        if (batch != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, batch);
        }
        if (nobility != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(8, nobility);
        }
        return size;
    }

    /**
     * Each case matches a tag built as field number << 3 | wire type. For example, case 50 is
     * field 6 (6 << 3 | 2), a length-delimited string.
     */
    @Override
    public MemberInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    uid = input.readInt64();
                    break;
                case 16:
                    flags = input.readUInt32();
                    break;
                case 24:
                    status = input.readUInt32();
                    break;
                case 34:
                    nickName = input.readString();
                    break;
                case 40:
                    count = input.readUInt32();
                    break;
                case 50:
                    signature = input.readString();
                    break;
                // Tags 58 and 66 are fields 7 and 8. A second occurrence merges into the instance
                // already held instead of replacing it.
                case 58:
                    if (batch == null) {
                        batch = new BatchItem();
                    }
                    input.readMessage(batch);
                    break;
                case 66:
                    if (nobility == null) {
                        nobility = new PayloadWrapper();
                    }
                    input.readMessage(nobility);
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
