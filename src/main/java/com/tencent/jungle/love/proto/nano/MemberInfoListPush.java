/*
 * Maps a room membership change to and from the protobuf wire format. Three MemberInfo lists under
 * fields 1 to 3 carry added, updated and removed members, and two counts follow under fields 4 and
 * 5. Each list element is its own length-delimited message, and null elements and empty lists
 * write nothing. mergeFrom appends each run of adjacent list entries to the list already held, so
 * merging two inputs concatenates their lists. writeTo and computeSerializedSize walk the fields
 * with identical checks.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Members added, updated and removed in a room.
 */
public final class MemberInfoListPush extends MessageNano {
    /**
     * The three list fields start as the shared empty array and are never null after construction.
     * A list can be replaced with null, because writing checks for it.
     */
    public MemberInfo[] added;
    public MemberInfo[] updated;
    public MemberInfo[] removed;
    public int memberCount;
    public int pageSize;

    public MemberInfoListPush() {
        added = MemberInfo.emptyArray();
        updated = MemberInfo.emptyArray();
        removed = MemberInfo.emptyArray();
        memberCount = 0;
        pageSize = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Elements are written in array order, each under the tag of its own list, which keeps the
        // three lists apart when the message is read back.
        if (added != null && added.length > 0) {
            for (int i = 0; i < added.length; i++) {
                MemberInfo element = added[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        if (updated != null && updated.length > 0) {
            for (int i = 0; i < updated.length; i++) {
                MemberInfo element = updated[i];
                if (element != null) {
                    output.writeMessage(2, element);
                }
            }
        }
        if (removed != null && removed.length > 0) {
            for (int i = 0; i < removed.length; i++) {
                MemberInfo element = removed[i];
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        // The counts are written after the lists, and only when they are nonzero.
        if (memberCount != 0) {
            output.writeUInt32(4, memberCount);
        }
        if (pageSize != 0) {
            output.writeUInt32(5, pageSize);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (added != null && added.length > 0) {
            for (int i = 0; i < added.length; i++) {
                MemberInfo element = added[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        if (updated != null && updated.length > 0) {
            for (int i = 0; i < updated.length; i++) {
                MemberInfo element = updated[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        if (removed != null && removed.length > 0) {
            for (int i = 0; i < removed.length; i++) {
                MemberInfo element = removed[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
        }
        if (memberCount != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, memberCount);
        }
        if (pageSize != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, pageSize);
        }
        return size;
    }

    /**
     * The lists use tags 10, 18 and 26 (fields 1 to 3, length-delimited). The counts use tags 32
     * and 40 (fields 4 and 5, varint).
     */
    @Override
    public MemberInfoListPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Counts the adjacent field-1 entries first, so the array grows once per run. For
                // example, if added has 1 entry and the input has 2 adjacent entries, the result
                // has 3.
                case 10: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = added == null ? 0 : added.length;
                    MemberInfo[] newArray = new MemberInfo[i + length];
                    if (i != 0) {
                        System.arraycopy(added, 0, newArray, 0, i);
                    }
                    // Reading the next tag after each element, except the last, moves past the
                    // repeated tag of the following entry in the run.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new MemberInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The tag after the last element is left for the outer loop, which may see a
                    // different field.
                    newArray[i] = new MemberInfo();
                    input.readMessage(newArray[i]);
                    added = newArray;
                    break;
                }
                // Same run-and-append steps as for added, applied to field 2.
                case 18: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = updated == null ? 0 : updated.length;
                    MemberInfo[] newArray = new MemberInfo[i + length];
                    if (i != 0) {
                        System.arraycopy(updated, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new MemberInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new MemberInfo();
                    input.readMessage(newArray[i]);
                    updated = newArray;
                    break;
                }
                // Same steps for field 3, which fills removed.
                case 26: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = removed == null ? 0 : removed.length;
                    MemberInfo[] newArray = new MemberInfo[i + length];
                    if (i != 0) {
                        System.arraycopy(removed, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new MemberInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new MemberInfo();
                    input.readMessage(newArray[i]);
                    removed = newArray;
                    break;
                }
                // A repeated count overwrites the earlier value instead of adding to it.
                case 32:
                    memberCount = input.readUInt32();
                    break;
                case 40:
                    pageSize = input.readUInt32();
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
