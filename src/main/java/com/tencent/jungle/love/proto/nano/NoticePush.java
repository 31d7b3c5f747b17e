/*
 * Pairs a 64-bit uin with an optional ContentInfo notice as a protobuf nano message. The uin is
 * written only when non-zero and the notice only when set, and mergeFrom reads tag 8 (field 1,
 * varint) and tag 18 (field 2, length-delimited).
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A notice pushed to a user.
 */
public final class NoticePush extends MessageNano {
    public long uin;
    public ContentInfo notice;

    public NoticePush() {
        uin = 0L;
        notice = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (uin != 0L) {
            output.writeInt64(1, uin);
        }
        // A null notice is simply omitted; computeSerializedSize applies the same test, which
        // keeps the recorded size in step with the bytes writeTo produces.
        if (notice != null) {
            output.writeMessage(2, notice);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (uin != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, uin);
        }
        if (notice != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, notice);
        }
        return size;
    }

    @Override
    public NoticePush mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    uin = input.readInt64();
                    break;
                case 18:
                    // An existing notice is reused and merged into, so parsing into a reused
                    // NoticePush combines old and new notice fields instead of resetting them.
                    if (notice == null) {
                        notice = new ContentInfo();
                    }
                    input.readMessage(notice);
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
