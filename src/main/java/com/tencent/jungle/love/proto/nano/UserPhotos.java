/*
 * Serializes a repeated list of strings as protobuf field 1 and provides a lazily created shared
 * empty array of this type. Null strings are skipped both when writing and when sizing. mergeFrom
 * appends strings read from tag 10 to any already held.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Photo ids of a user.
 */
public final class UserPhotos extends MessageNano {
    /**
     * Marked volatile so that a thread seeing a non-null value in emptyArray's unlocked check also
     * sees the fully built array.
     */
    private static volatile UserPhotos[] _emptyArray;

    public String[] photoIds;

    /**
     * Double-checked: the unlocked check avoids the shared lock after first use, and the second
     * check under the lock stops two threads from each creating an array.
     */
    public static UserPhotos[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new UserPhotos[0];
                }
            }
        }
        return _emptyArray;
    }

    public UserPhotos() {
        photoIds = WireFormatNano.EMPTY_STRING_ARRAY;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (photoIds != null && photoIds.length > 0) {
            for (int i = 0; i < photoIds.length; i++) {
                if (photoIds[i] != null) {
                    output.writeString(1, photoIds[i]);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (photoIds != null && photoIds.length > 0) {
            int count = 0;
            int dataSize = 0;
            for (int i = 0; i < photoIds.length; i++) {
                if (photoIds[i] != null) {
                    count++;
                    // Strings are sized as UTF-8 bytes plus a varint length. Example: photoIds
                    // {"ab", null} gives count 1 and dataSize 1 + 2 = 3, so 4 bytes with the tag.
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(photoIds[i]);
                }
            }
            size += dataSize + count * CodedOutputByteBufferNano.computeTagSize(1);
        }
        return size;
    }

    @Override
    public UserPhotos mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Counts the consecutive tag-10 entries from here, the current one included,
                    // and rewinds so all of them can be read into one array.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = photoIds == null ? 0 : photoIds.length;
                    String[] newArray = new String[i + length];
                    if (i != 0) {
                        System.arraycopy(photoIds, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    photoIds = newArray;
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
