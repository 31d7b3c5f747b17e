package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: an sint32 field (zigzag varint). */
public final class PBSInt32Field extends PBPrimitiveField<Integer> {
    PBSInt32Field(int value) {
        super(value);
    }

    public int get() {
        return ((Number) value).intValue();
    }

    public void set(int value) {
        put(value);
    }

    @Override
    Object readValue(WireInput in) throws InvalidProtocolBufferMicroException {
        long n = in.readVarint();
        return (int) (n >>> 1) ^ -(int) (n & 1);
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Object v) {
        int n = ((Number) v).intValue();
        writeVarint(out, ((n << 1) ^ (n >> 31)) & 0xffffffffL);
    }
}
