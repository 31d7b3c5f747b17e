/*
 * Declares a message with no fields. mergeFrom reads and discards every field until the input
 * ends, and writing is not overridden, so the base MessageNano behaviour applies and the message
 * serializes to zero bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nested message with no fields read by the app.
 */
public final class FooterInfo extends MessageNano {
    public FooterInfo() {
        cachedSize = -1;
    }

    @Override
    public FooterInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default:
                    // Each field is skipped without being stored; parsing stops early only when
                    // the library reports a field it can't skip.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
