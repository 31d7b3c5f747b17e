/*
 * Returns a list of UserPhotos messages, each written as its own field-1 entry. mergeFrom appends
 * the entries read from tag 10 (field 1, length-delimited) to the existing array instead of
 * replacing it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Photo lists of users.
 */
public final class PhotoListRsp extends MessageNano {
    public UserPhotos[] userPhotos;

    public PhotoListRsp() {
        // Uses UserPhotos' shared empty array, so an unset list costs no allocation and writes
        // nothing.
        userPhotos = UserPhotos.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (userPhotos != null && userPhotos.length > 0) {
            for (int i = 0; i < userPhotos.length; i++) {
                UserPhotos element = userPhotos[i];
                // Null slots are skipped here and in computeSerializedSize alike, so they vanish
                // on a round trip and the array read back can be shorter.
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (userPhotos != null && userPhotos.length > 0) {
            for (int i = 0; i < userPhotos.length; i++) {
                UserPhotos element = userPhotos[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public PhotoListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Counts this entry plus the run of consecutive tag-10 entries after it, then
                    // rewinds; for example, 2 existing and 3 incoming entries give an array of 5,
                    // with the old ones copied first.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = userPhotos == null ? 0 : userPhotos.length;
                    UserPhotos[] newArray = new UserPhotos[i + length];
                    if (i != 0) {
                        System.arraycopy(userPhotos, 0, newArray, 0, i);
                    }
                    // Every slot but the last reads a message and then the next tag; the final
                    // message is read outside the loop, so the tag after the run stays for the
                    // outer readTag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new UserPhotos();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new UserPhotos();
                    input.readMessage(newArray[i]);
                    userPhotos = newArray;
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
