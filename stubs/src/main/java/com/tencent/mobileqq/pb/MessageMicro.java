package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the outside protobuf-micro runtime: base of every generated message. Encoding and
 * decoding follow the class's __fieldMap__ (ascending tags, the public field of each name, its
 * default) in the standard protobuf wire format. A message is itself a field of its parent.
 */
public abstract class MessageMicro<T extends MessageMicro<T>> extends PBField<T> {
    private static final Map<Class<?>, FieldMap> MAPS = new ConcurrentHashMap<Class<?>, FieldMap>();

    private boolean hasFlag;

    /** Tags, field names and defaults of one message class, parallel arrays. */
    public static final class FieldMap {
        final int[] tags;
        final String[] names;
        final Object[] defaults;
        private final Class<?> type;
        private volatile Field[] fields;

        FieldMap(int[] tags, String[] names, Object[] defaults, Class<?> type) {
            this.tags = tags;
            this.names = names;
            this.defaults = defaults;
            this.type = type;
        }

        PBField<?> field(Object message, int index) {
            Field[] f = fields;
            try {
                if (f == null) {
                    f = new Field[names.length];
                    for (int i = 0; i < f.length; i++) {
                        f[i] = type.getField(names[i]);
                    }
                    fields = f;
                }
                return (PBField<?>) f[index].get(message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(type.getName() + " has no field " + names[index], e);
            }
        }
    }

    public static <T extends MessageMicro<T>> FieldMap initFieldMap(int[] tags, String[] names, Object[] defaults, Class<T> type) {
        FieldMap map = new FieldMap(tags, names, defaults, type);
        MAPS.put(type, map);
        return map;
    }

    static <T> T newMessage(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private FieldMap map() {
        return MAPS.get(getClass());
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) this;
    }

    /** Takes on the values of the given message. */
    public void set(T value) {
        byte[] bytes = value.toByteArray();
        clear(null);
        try {
            mergeFrom(bytes);
        } catch (InvalidProtocolBufferMicroException e) {
            throw new IllegalStateException(e);
        }
        hasFlag = true;
    }

    @Override
    public boolean has() {
        if (hasFlag) {
            return true;
        }
        FieldMap map = map();
        for (int i = 0; i < map.tags.length; i++) {
            if (map.field(this, i).has()) {
                return true;
            }
        }
        return false;
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldMap map = map();
        for (int i = 0; i < map.tags.length; i++) {
            PBField<?> field = map.field(this, i);
            if (field.has()) {
                field.writeTo(out, map.tags[i]);
            }
        }
        return out.toByteArray();
    }

    public final int getSerializedSize() {
        return toByteArray().length;
    }

    public final T mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return mergeFrom(data, 0, data.length);
    }

    public final T mergeFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        mergeFields(new WireInput(data, off, len));
        return get();
    }

    private void mergeFields(WireInput in) throws InvalidProtocolBufferMicroException {
        FieldMap map = map();
        while (!in.atEnd()) {
            long tag = in.readVarint();
            if (tag <= 0 || tag > Integer.MAX_VALUE) {
                throw new InvalidProtocolBufferMicroException("bad tag " + tag);
            }
            int i = Arrays.binarySearch(map.tags, (int) tag);
            if (i >= 0) {
                map.field(this, i).readFrom(in);
            } else {
                in.skip((int) tag);
            }
        }
    }

    @Override
    void readFrom(WireInput in) throws InvalidProtocolBufferMicroException {
        mergeFields(in.readDelimited());
        hasFlag = true;
    }

    @Override
    void writeTo(ByteArrayOutputStream out, int tag) {
        writeVarint(out, tag);
        writeDelimited(out, toByteArray());
    }

    @Override
    void clear(Object defaultValue) {
        FieldMap map = map();
        for (int i = 0; i < map.tags.length; i++) {
            map.field(this, i).clear(map.defaults[i]);
        }
        hasFlag = false;
    }
}
