/*
 * Carries a long timestamp, an optional nested RankRecord detail and an int status as protobuf
 * fields 1 to 3. timestamp is always written, detail only when non-null and status only when
 * non-zero. computeSerializedSize applies the same tests, so its total matches the bytes writeTo
 * produces. mergeFrom reads the three tags back and leaves absent fields as they were.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class TimedEvent extends com.google.protobuf.nano.MessageNano {
    private static volatile TimedEvent[] cachedEmpty;
    public long timestamp = 0L;
    public RankRecord detail = null;
    public int status = 0;

    /**
     * Returns one lazily built zero-length array shared by every caller, using double-checked
     * locking on the volatile cachedEmpty.
     */
    public static TimedEvent[] emptyArray() {
        if (TimedEvent.cachedEmpty == null) {
            synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                if (TimedEvent.cachedEmpty == null) {
                    TimedEvent.cachedEmpty = new TimedEvent[0];
                }
            }
        }
        return TimedEvent.cachedEmpty;
    }

    public TimedEvent() {
        cachedSize = -1;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.writeInt64(1, timestamp);
        if (detail != null) {
            // computeMessageSize counts the tag, the length prefix and detail's own size. An
            // all-zero RankRecord is 6 bytes, so here it costs 1 + 1 + 6 = 8.
            codedOutputByteBufferNano.writeMessage(2, detail);
        }
        if (status != 0) {
            codedOutputByteBufferNano.writeUInt32(3, status);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
        if (detail != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(2, detail);
        }
        if (status != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(3, status);
        }
        return computeSerializedSize;
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(final com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // 8 is field 1 as a varint, 18 is field 2 length-delimited and 24 is field 3 as a
            // varint. Other tags go to parseUnknownField.
            if (tag != 8) {
                if (tag != 18) {
                    if (tag != 24) {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    } else {
                        status = input.readInt32();
                    }
                } else {
                    // detail is merged into when already present, so its earlier field values
                    // persist unless the input overwrites them.
                    if (detail == null) {
                        detail = new RankRecord();
                    }
                    input.readMessage(detail);
                }
            } else {
                timestamp = input.readInt64();
            }
        }
    }
}
