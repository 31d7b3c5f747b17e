/*
 * A message with no fields of its own. mergeFrom consumes and skips every field until the stream
 * ends or an end-group tag appears, so any well-formed input parses to the same empty object.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class EmptyRequest
        extends MessageNano {
    public EmptyRequest() {
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        for (; ; ) {
            int i = input.readTag();
            switch (i) {
                default:
                    if (WireFormatNano.parseUnknownField(input, i)) {
                        continue;
                    }
                    return this;
                case 0:
                    return this;
            }
        }
    }
}
