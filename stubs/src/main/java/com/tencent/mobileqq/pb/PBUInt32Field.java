package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: a uint32 field (varint, the int read as unsigned). */
public final class PBUInt32Field extends PBPrimitiveField<Integer> {
    public static final PBUInt32Field __repeatHelper__ = new PBUInt32Field(0);

    PBUInt32Field(int value) {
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
        return (int) in.readVarint();
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Object v) {
        writeVarint(out, ((Number) v).intValue() & 0xffffffffL);
    }
}
