/*
 * Wraps one optional nested HeaderInfo message as field 1. writeTo and computeSerializedSize treat
 * null as absent. mergeFrom reads until tag 0 or an end-group tag, creating the header on the
 * first tag 10.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class HeaderWrapper
        extends MessageNano {
    public HeaderInfo header = null;

    public HeaderWrapper() {
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int i = super.computeSerializedSize();
        int j = i;
        if (this.header != null) {
            j = i + CodedOutputByteBufferNano.computeMessageSize(1, this.header);
        }
        return j;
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
                // Tag 10 has no body inside the switch, so it drops through to the code after it.
                // Later occurrences merge into the existing header rather than replacing it.
                case 10:
            }
            if (this.header == null) {
                this.header = new HeaderInfo();
            }
            input.readMessage(this.header);
        }
    }
}
