/*
 * Returns a closed flag and an optional ContentInfo notice as a protobuf nano message. A false
 * flag and a null notice are both left off the wire, and mergeFrom restores them from tags 8 and
 * 18.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A user's notice and whether it is closed.
 */
public final class NoticeResponse extends MessageNano {
    public boolean closed;
    public ContentInfo notice;

    public NoticeResponse() {
        closed = false;
        notice = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // false is the default and is not written, so the receiver cannot tell an explicit false
        // from a missing flag.
        if (closed) {
            output.writeBool(1, closed);
        }
        if (notice != null) {
            output.writeMessage(2, notice);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (closed) {
            size += CodedOutputByteBufferNano.computeBoolSize(1, closed);
        }
        if (notice != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, notice);
        }
        return size;
    }

    @Override
    public NoticeResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    closed = input.readBool();
                    break;
                case 18:
                    // The notice object is created lazily and then merged into, so fields from an
                    // earlier value survive unless the new bytes overwrite them.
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
