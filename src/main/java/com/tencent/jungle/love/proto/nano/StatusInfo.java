/*
 * Holds a sequence number, a start and end time, a mode and a label, and converts them to and from
 * the protobuf wire format using the nano runtime. The first four fields are written on every call
 * and the label only when it is non-empty; computeSerializedSize follows the same rules. parseFrom
 * builds a fresh instance from a byte array by handing it to the runtime, which calls mergeFrom
 * here. mergeFrom keeps mode within 0 to 8.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StatusInfo extends MessageNano
{
    public int sequence = 0;
    public long startTime = 0L;
    public long endTime = 0L;
    public int mode = 0;
    public String label = "";

    public StatusInfo()
    {
        // -1 marks the size as not computed.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        output.writeUInt32(1, sequence);
        output.writeInt64(2, startTime);
        output.writeInt64(3, endTime);
        // mode is written as a signed int32 and read back with readInt32, so the accepted values 0
        // to 8 round-trip unchanged.
        output.writeInt32(4, mode);

        if (!label.equals(""))
        {
            output.writeString(5, label);
        }

        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeUInt32Size(1, sequence);
        size += CodedOutputByteBufferNano.computeInt64Size(2, startTime);
        size += CodedOutputByteBufferNano.computeInt64Size(3, endTime);
        size += CodedOutputByteBufferNano.computeInt32Size(4, mode);

        if (!label.equals(""))
        {
            size += CodedOutputByteBufferNano.computeStringSize(5, label);
        }

        return size;
    }

    /**
     * Decodes the whole array from offset 0. data must be non-null because its length is read, and
     * malformed input surfaces as InvalidProtocolBufferNanoException.
     */
    public static StatusInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException
    {
        return MessageNano.mergeFrom(new StatusInfo(), data, 0, data.length);
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        int tag;

        while (true)
        {
            tag = input.readTag();

            switch (tag)
            {
            // Protobuf parsing
                case 0:
                    return this;

                case 8:
                    sequence = input.readInt32();
                    break;

                case 16:
                    startTime = input.readInt64();
                    break;

                case 24:
                    endTime = input.readInt64();
                    break;

                case 32:
                    int value = input.readInt32();

                    // Unknown enum values are ignored
                    switch (value)
                    {
                        // A value outside 0 to 8 is dropped and mode keeps its previous value,
                        // which is 0 for a new instance.
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            mode = value;
                            break;
                    }

                    break;

                case 42:
                    label = input.readString();
                    break;

                default:
                    // Any other tag is skipped. A false return ends parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
