/*
 * Serializes one repeated message field, field 1, holding BatchItem entries, through the protobuf
 * nano runtime. writeTo and computeSerializedSize walk the array with the same null test, so the
 * computed size matches the bytes written. mergeFrom appends parsed entries after any already
 * held, so parsing into a reused instance grows the array instead of replacing it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class BatchItemList extends MessageNano
{
    /**
     * Starts as the shared empty array; null slots are allowed and are left out on write.
     */
    public BatchItem[] items;

    public BatchItemList()
    {
        items = BatchItem.emptyArray();
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    // Writes the non-null items as field 1.
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (items != null && items.length > 0)
        {
            for (int i = 0; i < items.length; i++)
            {
                BatchItem batchitem = items[i];
                if (batchitem != null)
                    output.writeMessage(1, batchitem);
            }

        }
        super.writeTo(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int computeSerializedSize()
    {
        int i = super.computeSerializedSize();
        if (items != null && items.length > 0)
        {
            for (int j = 0; j < items.length; j++)
            {
                BatchItem batchitem = items[j];
                // Must skip the same null slots as writeTo, or the size will not match the bytes
                // written.
                if (batchitem != null)
                    i += CodedOutputByteBufferNano.computeMessageSize(1, batchitem);
            }

        }
        return i;
    }

    public static BatchItemList parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException
    {
        // data must not be null, since its length is read; the whole array is parsed.
        return MessageNano.mergeFrom(new BatchItemList(), data, 0, data.length);
    }

    // Reads fields until the end of input or an unknown field that can't be skipped.
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        do
        {
            int i = input.readTag();
            if (i == 0)
                break;
            // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2.
            if (i != 10)
            {
                if (!WireFormatNano.parseUnknownField(input, i))
                    break;
            } else
            {
                // Counts the run of consecutive tag-10 entries starting here, so the array grows
                // once per run. Example: with 2 items held and 3 entries in a row, j = 3 and
                // merged has 5 slots. Slots 0 and 1 are copied, and the loop fills slots 2 and 3.
                int j = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                int k;
                BatchItem merged[];
                if (items == null)
                    k = 0;
                else
                    k = items.length;
                merged = new BatchItem[j + k];
                if (k != 0)
                    System.arraycopy(items, 0, merged, 0, k);
                for (; k < -1 + merged.length; k++)
                {
                    merged[k] = new BatchItem();
                    input.readMessage(merged[k]);
                    // Consumes the next tag, which the count already showed is 10, before the next
                    // entry is read.
                    input.readTag();
                }

                // The last entry of the run is read without consuming a tag, because the outer
                // loop reads the next one.
                merged[k] = new BatchItem();
                input.readMessage(merged[k]);
                items = merged;
            }
        } while (true);
        return this;
    }
}
