package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Stand-in for the outside protobuf-micro runtime: a string field (length-delimited UTF-8). */
public final class PBStringField extends PBPrimitiveField<String> {
    public static final PBStringField __repeatHelper__ = new PBStringField("");

    PBStringField(String value) {
        super(value);
    }

    public String get() {
        return (String) value;
    }

    public void set(String value) {
        put(value);
    }

    @Override
    Object readValue(WireInput in) throws InvalidProtocolBufferMicroException {
        return new String(in.readBytes(), StandardCharsets.UTF_8);
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Object v) {
        writeDelimited(out, ((String) v).getBytes(StandardCharsets.UTF_8));
    }
}
