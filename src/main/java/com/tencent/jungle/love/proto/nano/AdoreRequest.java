/*
 * Protobuf nano message with uin as int64 field 1 and type as int32 field 2. Both are omitted from
 * writeTo and computeSerializedSize when zero, and mergeFrom overwrites only the fields it reads.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Adds an adore to a user (type 1 free, 2 charged), or asks for a user's adore info.
 */
public final class AdoreRequest extends MessageNano {
    public long uin;
    public int type;

    public AdoreRequest() {
        uin = 0L;
        type = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (uin != 0L) {
            output.writeInt64(1, uin);
        }
        if (type != 0) {
            output.writeInt32(2, type);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Example: uin 12345 takes 1 tag byte plus 2 varint bytes, 3 in total.
        if (uin != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, uin);
        }
        // A negative type is sign-extended to a 10-byte varint, so type -1 adds 11 bytes (tag plus
        // value) where type 2 adds 2.
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, type);
        }
        return size;
    }

    @Override
    public AdoreRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tag 8 is field 1 and tag 16 is field 2; tag 0 means the input has ended.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    uin = input.readInt64();
                    break;
                case 16:
                    type = input.readInt32();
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
