/*
 * Wraps one optional nested UserListPage as length-delimited protobuf field 1, written only when
 * set and read from tag 10.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The truth game info of a room.
 */
public final class TruthGameInfoResponse extends MessageNano {
    public UserListPage info;

    public TruthGameInfoResponse() {
        info = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A null info writes nothing. A non-null one is written even if its own fields encode to
        // nothing, as its tag and a zero length.
        if (info != null) {
            output.writeMessage(1, info);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (info != null) {
            // The nested size counts the tag, a varint length prefix and the nested message's own
            // serialized size.
            size += CodedOutputByteBufferNano.computeMessageSize(1, info);
        }
        return size;
    }

    @Override
    public TruthGameInfoResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // Created lazily so that a repeated field 1 merges into the same object
                    // instead of replacing it.
                    if (info == null) {
                        info = new UserListPage();
                    }
                    input.readMessage(info);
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
