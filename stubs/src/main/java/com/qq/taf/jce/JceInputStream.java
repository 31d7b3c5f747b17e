// Stand-in for the JCE runtime's JceInputStream: reads the JCE tagged wire format written by
// JceOutputStream; read(x, tag, required) returns x when an optional tag is absent.
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JceInputStream {
    private final ByteBuffer bs;
    private String encoding = "UTF-8";
    private int headType;
    private int headTag;

    public JceInputStream(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    private int readHead() {
        int b = bs.get() & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = bs.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    private int peekHead() {
        int pos = bs.position();
        int n = readHead();
        bs.position(pos);
        return n;
    }

    private boolean skipToTag(int tag) {
        try {
            while (bs.hasRemaining()) {
                int len = peekHead();
                if (headType == JceOutputStream.STRUCT_END || tag <= headTag) {
                    return tag == headTag && headType != JceOutputStream.STRUCT_END;
                }
                bs.position(bs.position() + len);
                skipField(headType);
            }
        } catch (RuntimeException e) {
            throw new JceDecodeException("skip to tag " + tag + " failed: " + e);
        }
        return false;
    }

    private void skipToStructEnd() {
        do {
            readHead();
            skipField(headType);
        } while (headType != JceOutputStream.STRUCT_END);
    }

    private void skipField(int type) {
        switch (type) {
            case JceOutputStream.INT1: skip(1); break;
            case JceOutputStream.INT2: skip(2); break;
            case JceOutputStream.INT4: case JceOutputStream.FLOAT: skip(4); break;
            case JceOutputStream.INT8: case JceOutputStream.DOUBLE: skip(8); break;
            case JceOutputStream.STRING1: skip(bs.get() & 0xFF); break;
            case JceOutputStream.STRING4: skip(bs.getInt()); break;
            case JceOutputStream.MAP: {
                int n = read(0, 0, true);
                for (int i = 0; i < n * 2; i++) skipOne();
                break;
            }
            case JceOutputStream.LIST: {
                int n = read(0, 0, true);
                for (int i = 0; i < n; i++) skipOne();
                break;
            }
            case JceOutputStream.SIMPLE_LIST: {
                readHead();
                if (headType != JceOutputStream.INT1) throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + headType);
                skip(read(0, 0, true));
                break;
            }
            case JceOutputStream.STRUCT_BEGIN: skipToStructEnd(); break;
            case JceOutputStream.STRUCT_END: case JceOutputStream.ZERO_TAG: break;
            default: throw new JceDecodeException("invalid type.");
        }
    }

    private void skipOne() {
        readHead();
        skipField(headType);
    }

    private void skip(int len) {
        if (len < 0 || len > bs.remaining()) throw new JceDecodeException("bad length " + len);
        bs.position(bs.position() + len);
    }

    private boolean find(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            readHead();
            return true;
        }
        if (isRequire) throw new JceDecodeException("require field not exist.");
        return false;
    }

    /**
     * Any integer width on the wire is accepted and then narrowed by the caller's cast, so an INT2
     * field holding 300 read as a byte gives 44 here. The JCE runtime throws a type mismatch when
     * the wire width is wider than the type being read.
     */
    private long readNumber(long n, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return n;
        switch (headType) {
            case JceOutputStream.ZERO_TAG: return 0;
            case JceOutputStream.INT1: return bs.get();
            case JceOutputStream.INT2: return bs.getShort();
            case JceOutputStream.INT4: return bs.getInt();
            case JceOutputStream.INT8: return bs.getLong();
            default: throw new JceDecodeException("type mismatch.");
        }
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return readNumber(b ? 1 : 0, tag, isRequire) != 0;
    }

    public byte read(byte c, int tag, boolean isRequire) {
        return (byte) readNumber(c, tag, isRequire);
    }

    public short read(short n, int tag, boolean isRequire) {
        return (short) readNumber(n, tag, isRequire);
    }

    public int read(int n, int tag, boolean isRequire) {
        return (int) readNumber(n, tag, isRequire);
    }

    public long read(long n, int tag, boolean isRequire) {
        return readNumber(n, tag, isRequire);
    }

    public String readString(int tag, boolean isRequire) {
        return read((String) null, tag, isRequire);
    }

    public String read(String s, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return s;
        int len;
        if (headType == JceOutputStream.STRING1) len = bs.get() & 0xFF;
        else if (headType == JceOutputStream.STRING4) len = bs.getInt();
        else throw new JceDecodeException("type mismatch.");
        if (len < 0 || len > bs.remaining()) throw new JceDecodeException("String too long: " + len);
        byte[] b = new byte[len];
        bs.get(b);
        return new String(b, Charset.forName(encoding));
    }

    public byte[] read(byte[] l, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return l;
        if (headType == JceOutputStream.SIMPLE_LIST) {
            readHead();
            if (headType != JceOutputStream.INT1) throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
            int size = read(0, 0, true);
            if (size < 0 || size > bs.remaining()) throw new JceDecodeException("invalid size, tag: " + tag + ", size: " + size);
            byte[] b = new byte[size];
            bs.get(b);
            return b;
        }
        if (headType == JceOutputStream.LIST) {
            int size = read(0, 0, true);
            if (size < 0 || size > bs.remaining()) throw new JceDecodeException("size invalid: " + size);
            byte[] b = new byte[size];
            for (int i = 0; i < size; i++) b[i] = read(b[0], 0, true);
            return b;
        }
        throw new JceDecodeException("type mismatch.");
    }

    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return null;
        if (headType != JceOutputStream.STRUCT_BEGIN) throw new JceDecodeException("type mismatch.");
        JceStruct ref;
        try {
            ref = o.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException(e.getMessage());
        }
        ref.readFrom(this);
        skipToStructEnd();
        return ref;
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> read(ArrayList<T> l, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return null;
        if (headType != JceOutputStream.LIST) throw new JceDecodeException("type mismatch.");
        int size = read(0, 0, true);
        if (size < 0 || size > bs.remaining()) throw new JceDecodeException("size invalid: " + size);
        ArrayList<T> out = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) out.add((T) read((Object) l.get(0), 0, true));
        return out;
    }

    @SuppressWarnings("unchecked")
    public <K, V> HashMap<K, V> read(Map<K, V> m, int tag, boolean isRequire) {
        // A missing optional tag gives null here, where the JCE runtime returns an empty HashMap.
        if (!find(tag, isRequire)) return null;
        if (headType != JceOutputStream.MAP) throw new JceDecodeException("type mismatch.");
        int size = read(0, 0, true);
        if (size < 0 || size > bs.remaining()) throw new JceDecodeException("size invalid: " + size);
        // An empty prototype map makes next() throw NoSuchElementException after the head has
        // already been consumed, whereas the JCE runtime returns an empty map without reading the
        // field.
        Map.Entry<K, V> proto = m.entrySet().iterator().next();
        HashMap<K, V> out = new HashMap<K, V>();
        for (int i = 0; i < size; i++) {
            K k = (K) read((Object) proto.getKey(), 0, true);
            V v = (V) read((Object) proto.getValue(), 1, true);
            out.put(k, v);
        }
        return out;
    }

    /** Reads a value shaped like the prototype o (boxed number, String, byte[], struct, list, map). */
    public Object read(Object o, int tag, boolean isRequire) {
        if (o instanceof Byte) return read((byte) 0, tag, isRequire);
        if (o instanceof Boolean) return read(false, tag, isRequire);
        if (o instanceof Short) return read((short) 0, tag, isRequire);
        if (o instanceof Integer) return read(0, tag, isRequire);
        if (o instanceof Long) return read(0L, tag, isRequire);
        if (o instanceof String) return readString(tag, isRequire);
        if (o instanceof byte[]) return read((byte[]) null, tag, isRequire);
        if (o instanceof JceStruct) return read((JceStruct) o, tag, isRequire);
        if (o instanceof ArrayList) return read((ArrayList<?>) o, tag, isRequire);
        if (o instanceof Map) return read((Map<?, ?>) o, tag, isRequire);
        // Float, Double and arrays other than byte[] end here, and readNumber rejects the FLOAT
        // and DOUBLE wire types, whereas the JCE runtime reads all of these.
        throw new JceDecodeException("read object error: unsupport type.");
    }
}
