package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: a bool field (varint 0 or 1). */
public final class PBBoolField extends PBPrimitiveField<Boolean> {
    PBBoolField(boolean value) {
        super(value);
    }

    public boolean get() {
        return (Boolean) value;
    }

    public void set(boolean value) {
        put(value);
    }

    @Override
    Object readValue(WireInput in) throws InvalidProtocolBufferMicroException {
        return in.readVarint() != 0;
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Object v) {
        writeVarint(out, (Boolean) v ? 1 : 0);
    }
}
