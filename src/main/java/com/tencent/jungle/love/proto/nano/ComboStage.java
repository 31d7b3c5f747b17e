/*
 * Holds a threshold and a duration as protobuf uint32 fields 1 and 2, serialized with the nano
 * runtime and left out when zero. The zero-length array from emptyArray lets containing messages
 * start their repeated ComboStage fields without allocating a new empty array each time.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One combo stage: threshold count and display duration.
 */
public final class ComboStage extends MessageNano {
    private static volatile ComboStage[] _emptyArray;

    public int threshold;
    public int duration;

    /**
     * Double-checked lazy init: the volatile field plus the library's shared lock ensure at most
     * one empty array is published and that every thread sees it fully built.
     */
    public static ComboStage[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ComboStage[0];
                }
            }
        }
        return _emptyArray;
    }

    public ComboStage() {
        threshold = 0;
        duration = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (threshold != 0) {
            output.writeUInt32(1, threshold);
        }
        if (duration != 0) {
            output.writeUInt32(2, duration);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Size must track writeTo exactly: threshold 300 adds 1 tag byte plus 2 varint bytes, 3 in
        // all, and a duration of 0 adds nothing.
        if (threshold != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, threshold);
        }
        if (duration != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, duration);
        }
        return size;
    }

    @Override
    public ComboStage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // A repeated tag overwrites the previous value, so the last threshold or duration
                // in the input wins.
                case 8:
                    threshold = input.readUInt32();
                    break;
                case 16:
                    duration = input.readUInt32();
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
