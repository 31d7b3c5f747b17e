package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: a bytes field (length-delimited). */
public final class PBBytesField extends PBPrimitiveField<ByteStringMicro> {
    PBBytesField(ByteStringMicro value) {
        super(value);
    }

    public ByteStringMicro get() {
        return (ByteStringMicro) value;
    }

    public void set(ByteStringMicro value) {
        put(value);
    }

    @Override
    Object readValue(WireInput in) throws InvalidProtocolBufferMicroException {
        return ByteStringMicro.copyFrom(in.readBytes());
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Object v) {
        writeDelimited(out, ((ByteStringMicro) v).toByteArray());
    }
}
