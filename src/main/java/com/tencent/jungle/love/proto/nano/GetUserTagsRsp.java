/*
 * Holds three repeated string lists, tags, labels and extraTags, as fields 1, 2 and 3, and
 * converts them to and from the protobuf wire format. Each non-null string is written as a
 * separate length-delimited entry, in field order, and empty strings are included.
 * computeSerializedSize sums the string bodies first and then adds one tag per counted string,
 * which gives the same total that writeTo produces. mergeFrom appends each run of same-tag entries
 * to the matching array.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Tag, label and extra tag lists.
 */
public final class GetUserTagsRsp extends MessageNano {
    public String[] tags;
    public String[] labels;
    public String[] extraTags;

    public GetUserTagsRsp() {
        // All three lists start as the library's shared empty string array, not null.
        tags = WireFormatNano.EMPTY_STRING_ARRAY;
        labels = WireFormatNano.EMPTY_STRING_ARRAY;
        extraTags = WireFormatNano.EMPTY_STRING_ARRAY;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Unlike the scalar fields in the other messages, an empty string element is still
        // written; only null elements are skipped.
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                if (tags[i] != null) {
                    output.writeString(1, tags[i]);
                }
            }
        }
        if (labels != null && labels.length > 0) {
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    output.writeString(2, labels[i]);
                }
            }
        }
        if (extraTags != null && extraTags.length > 0) {
            for (int i = 0; i < extraTags.length; i++) {
                if (extraTags[i] != null) {
                    output.writeString(3, extraTags[i]);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (tags != null && tags.length > 0) {
            // count and dataSize cover only non-null strings, matching what writeTo emits. For
            // tags {"a", null, "bc"}, count is 2 and dataSize is (1+1)+(1+2)=5, a length byte plus
            // the UTF-8 bytes for each string. With a one-byte tag for field 1, the field adds
            // 5+2=7 bytes.
            int count = 0;
            int dataSize = 0;
            for (int i = 0; i < tags.length; i++) {
                if (tags[i] != null) {
                    count++;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(tags[i]);
                }
            }
            size += dataSize + count * CodedOutputByteBufferNano.computeTagSize(1);
        }
        if (labels != null && labels.length > 0) {
            int count = 0;
            int dataSize = 0;
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    count++;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(labels[i]);
                }
            }
            size += dataSize + count * CodedOutputByteBufferNano.computeTagSize(2);
        }
        if (extraTags != null && extraTags.length > 0) {
            int count = 0;
            int dataSize = 0;
            for (int i = 0; i < extraTags.length; i++) {
                if (extraTags[i] != null) {
                    count++;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(extraTags[i]);
                }
            }
            size += dataSize + count * CodedOutputByteBufferNano.computeTagSize(3);
        }
        return size;
    }

    @Override
    public GetUserTagsRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Counts the run of consecutive tag 10 entries ahead without moving the input.
                    // With 1 tag already held and a run of 2, newArray has 3 slots: slot 1 is read
                    // inside the loop and followed by the next tag, and slot 2 is read last, so
                    // the tag after the run stays for the outer loop.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = tags == null ? 0 : tags.length;
                    String[] newArray = new String[i + length];
                    if (i != 0) {
                        System.arraycopy(tags, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    tags = newArray;
                    break;
                }
                case 18: {
                    // Uses the same run handling for labels; tag 18 is field 2, length-delimited.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = labels == null ? 0 : labels.length;
                    String[] newArray = new String[i + length];
                    if (i != 0) {
                        System.arraycopy(labels, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    labels = newArray;
                    break;
                }
                case 26: {
                    // Uses the same run handling for extraTags; tag 26 is field 3,
                    // length-delimited.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = extraTags == null ? 0 : extraTags.length;
                    String[] newArray = new String[i + length];
                    if (i != 0) {
                        System.arraycopy(extraTags, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    extraTags = newArray;
                    break;
                }
                default:
                    // Unknown fields are skipped; parseUnknownField returns false for an end-group
                    // tag, and that ends the message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
