package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the outside protobuf-micro runtime: a repeated field of nested messages. */
public final class PBRepeatMessageField<T extends MessageMicro<T>> extends PBField<List<T>> {
    private final Class<T> type;
    private List<T> values = new ArrayList<T>();

    PBRepeatMessageField(Class<T> type) {
        this.type = type;
    }

    public List<T> get() {
        return values;
    }

    public T get(int index) {
        return values.get(index);
    }

    public void add(T value) {
        values.add(value);
    }

    public void set(List<T> list) {
        values = new ArrayList<T>(list);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean has() {
        return !values.isEmpty();
    }

    @Override
    void readFrom(WireInput in) throws InvalidProtocolBufferMicroException {
        T message = MessageMicro.newMessage(type);
        message.readFrom(in);
        values.add(message);
    }

    @Override
    void writeTo(ByteArrayOutputStream out, int tag) {
        for (T value : values) {
            value.writeTo(out, tag);
        }
    }

    @Override
    void clear(Object defaultValue) {
        values = new ArrayList<T>();
    }
}
