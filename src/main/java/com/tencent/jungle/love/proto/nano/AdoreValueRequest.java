/*
 * Protobuf nano message with uin as int64 field 1 and two bool flags, forceRefresh (2) and
 * cacheOnly (3). Only a non-zero uin and flags that are true are written, and
 * computeSerializedSize applies the same tests, so false flags never appear on the wire.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for a user's adore value.
 */
public final class AdoreValueRequest extends MessageNano {
    public long uin;
    public boolean forceRefresh;
    public boolean cacheOnly;

    public AdoreValueRequest() {
        uin = 0L;
        forceRefresh = false;
        cacheOnly = false;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (uin != 0L) {
            output.writeInt64(1, uin);
        }
        if (forceRefresh) {
            output.writeBool(2, forceRefresh);
        }
        if (cacheOnly) {
            output.writeBool(3, cacheOnly);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (uin != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, uin);
        }
        // Each true flag costs 2 bytes, one for the tag and one for the value; uin 0 with both
        // flags true encodes to 4 bytes.
        if (forceRefresh) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, forceRefresh);
        }
        if (cacheOnly) {
            size += CodedOutputByteBufferNano.computeBoolSize(3, cacheOnly);
        }
        return size;
    }

    @Override
    public AdoreValueRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // A flag is set only when its tag appears, so decoding into a reused instance leaves
            // an earlier true flag in place if the input omits it.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    uin = input.readInt64();
                    break;
                case 16:
                    forceRefresh = input.readBool();
                    break;
                case 24:
                    cacheOnly = input.readBool();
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
