/*
 * Serializes a pair of signed 64-bit values, key as field 1 and uin as field 2, writing each only
 * when non-zero and reading them back from varint tags 8 and 16.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A key and the uin it maps to.
 */
public final class UinMessage extends MessageNano {
    public long key;
    public long uin;

    public UinMessage() {
        key = 0L;
        uin = 0L;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A zero key is omitted, so it reads back as the default 0 and cannot be told apart from
        // an unset key.
        if (key != 0L) {
            output.writeInt64(1, key);
        }
        if (uin != 0L) {
            output.writeInt64(2, uin);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (key != 0L) {
            // Example: key 1 takes 2 bytes (a tag plus one varint byte), while any negative key
            // takes 11, because int64 varints sign-extend to 10 bytes.
            size += CodedOutputByteBufferNano.computeInt64Size(1, key);
        }
        if (uin != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, uin);
        }
        return size;
    }

    @Override
    public UinMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // A later occurrence of the same tag overwrites an earlier one.
                    key = input.readInt64();
                    break;
                case 16:
                    uin = input.readInt64();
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
