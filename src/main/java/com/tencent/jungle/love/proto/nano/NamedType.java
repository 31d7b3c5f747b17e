/*
 * Pairs an int type (field 1) with a String name (field 2) for protobuf serialization. type is
 * always written and name only when non-empty. mergeFrom overwrites each one from tags 8 and 18.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class NamedType extends com.google.protobuf.nano.MessageNano {
    private static volatile NamedType[] cachedEmpty;
    public int type = 0;
    public String name = "";

    /**
     * Lazily creates one shared zero-length array. The volatile field plus the second null check
     * under the shared nano lock make concurrent first callers all receive the same instance.
     */
    public static NamedType[] emptyArray() {
        if (NamedType.cachedEmpty == null) {
            synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                if (NamedType.cachedEmpty == null) {
                    NamedType.cachedEmpty = new NamedType[0];
                }
            }
        }
        return NamedType.cachedEmpty;
    }

    public NamedType() {
        cachedSize = -1;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // type = 0 still costs 2 bytes, one tag byte and one varint byte, because field 1 has no
        // default test.
        codedOutputByteBufferNano.writeUInt32(1, type);
        // name must not be null: equals is called on it here and in computeSerializedSize(), so a null throws
        // NullPointerException.
        if (!name.equals("")) {
            codedOutputByteBufferNano.writeString(2, name);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, type);
        if (!name.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, name);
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
            // Tag 8 is field 1 as a varint and 18 is field 2 length-delimited (2 << 3 | 2). Any
            // other tag goes to parseUnknownField.
            if (tag != 8) {
                if (tag != 18) {
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
                } else {
                    name = input.readString();
                }
            } else {
                type = input.readInt32();
            }
        }
    }
}
