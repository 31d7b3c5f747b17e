/*
 * Converts a pair of unsigned 32-bit integers to and from the protobuf nano wire format. writeTo
 * and computeSerializedSize both leave out a zero value, so an instance with both fields at 0
 * serializes to no bytes. mergeFrom overwrites only the fields it reads, which lets
 * PushNotification merge repeated occurrences into one instance.
 */
package luckdrawpush.push;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Icon width and height.
 */
public final class PushRange extends MessageNano {
    public int begin;
    public int end;

    public PushRange() {
        begin = 0;
        end = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (begin != 0) {
            // writeUInt32 takes an int: a negative value is written as its unsigned 32-bit pattern
            // and read back by readUInt32 as the same int.
            output.writeUInt32(1, begin);
        }
        if (end != 0) {
            output.writeUInt32(2, end);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (begin != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, begin);
        }
        if (end != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, end);
        }
        return size;
    }

    @Override
    public PushRange mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tag 8 is field 1 and tag 16 is field 2, both varints (1<<3|0 and 2<<3|0).
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    begin = input.readUInt32();
                    break;
                case 16:
                    end = input.readUInt32();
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
