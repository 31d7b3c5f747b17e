/*
 * Protobuf nano message with a uint32 total (field 1) and a repeated RoomUserInfo list, users
 * (field 2). A zero total, an empty users array and null entries in it are left out of both
 * writeTo and computeSerializedSize. mergeFrom overwrites total and appends decoded users to the
 * existing array.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One page of the adore list.
 */
public final class AdoreListReply extends MessageNano {
    public int total;
    public RoomUserInfo[] users;

    public AdoreListReply() {
        total = 0;
        // An empty array rather than null, so a fresh instance encodes to zero bytes.
        users = RoomUserInfo.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (total != 0) {
            output.writeUInt32(1, total);
        }
        if (users != null && users.length > 0) {
            for (int i = 0; i < users.length; i++) {
                RoomUserInfo element = users[i];
                if (element != null) {
                    output.writeMessage(2, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (total != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, total);
        }
        if (users != null && users.length > 0) {
            for (int i = 0; i < users.length; i++) {
                RoomUserInfo element = users[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        return size;
    }

    @Override
    public AdoreListReply mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // If field 1 appears more than once, only the last value is kept.
                    total = input.readUInt32();
                    break;
                // Tag 18 is field 2 with wire type 2. The run length is counted ahead so the array
                // grows once. Example: with 0 existing users and 4 consecutive records, a 4-slot
                // array is made. Slots 0 to 2 are read in the loop, each followed by readTag for
                // the next tag 18, and slot 3 after it, which leaves the following tag to the
                // outer loop.
                case 18: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = users == null ? 0 : users.length;
                    RoomUserInfo[] newArray = new RoomUserInfo[i + length];
                    if (i != 0) {
                        System.arraycopy(users, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new RoomUserInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new RoomUserInfo();
                    input.readMessage(newArray[i]);
                    users = newArray;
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
