// Stand-in for the JCE runtime's JceOutputStream: writes the JCE tagged wire format
// (head byte tag<<4|type, tag>=15 in a second byte; integers in the smallest width, 0 as ZERO_TAG).
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    static final byte INT1 = 0, INT2 = 1, INT4 = 2, INT8 = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6,
            STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO_TAG = 12,
            SIMPLE_LIST = 13;

    private ByteBuffer bs = ByteBuffer.allocate(128);
    private String encoding = "UTF-8";
    public OnIllegalArgumentException exceptionHandler;

    public JceOutputStream() {
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        byte[] out = new byte[bs.position()];
        System.arraycopy(bs.array(), 0, out, 0, out.length);
        return out;
    }

    private void reserve(int len) {
        if (bs.remaining() < len) {
            int newLen = (bs.capacity() + len) * 2;
            try {
                ByteBuffer n = ByteBuffer.allocate(newLen);
                n.put(bs.array(), 0, bs.position());
                bs = n;
            } catch (IllegalArgumentException e) {
                if (exceptionHandler != null) exceptionHandler.onException(e, bs, bs.capacity(), newLen);
                throw e;
            }
        }
    }

    private void writeHead(byte type, int tag) {
        reserve(2);
        if (tag < 15) {
            bs.put((byte) ((tag << 4) | type));
        } else if (tag < 256) {
            bs.put((byte) (0xF0 | type));
            bs.put((byte) tag);
        } else {
            // The error here is an IllegalArgumentException, where the JCE runtime throws its
            // JceEncodeException.
            throw new IllegalArgumentException("tag is too large: " + tag);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        reserve(3);
        if (b == 0) {
            writeHead(ZERO_TAG, tag);
        } else {
            writeHead(INT1, tag);
            bs.put(b);
        }
    }

    public void write(short n, int tag) {
        reserve(4);
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            writeHead(INT2, tag);
            bs.putShort(n);
        }
    }

    public void write(int n, int tag) {
        reserve(6);
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            writeHead(INT4, tag);
            bs.putInt(n);
        }
    }

    public void write(long n, int tag) {
        reserve(10);
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            writeHead(INT8, tag);
            bs.putLong(n);
        }
    }

    public void write(String s, int tag) {
        byte[] b = s.getBytes(Charset.forName(encoding));
        reserve(10 + b.length);
        if (b.length > 255) {
            writeHead(STRING4, tag);
            bs.putInt(b.length);
        } else {
            writeHead(STRING1, tag);
            bs.put((byte) b.length);
        }
        bs.put(b);
    }

    public void write(byte[] b, int tag) {
        reserve(8 + b.length);
        writeHead(SIMPLE_LIST, tag);
        writeHead(INT1, 0);
        write(b.length, 0);
        bs.put(b);
    }

    public void write(JceStruct o, int tag) {
        reserve(2);
        writeHead(STRUCT_BEGIN, tag);
        o.writeTo(this);
        reserve(2);
        writeHead(STRUCT_END, 0);
    }

    public <T> void write(Collection<T> l, int tag) {
        reserve(8);
        writeHead(LIST, tag);
        write(l == null ? 0 : l.size(), 0);
        if (l != null) {
            for (T o : l) write(o, 0);
        }
    }

    public <K, V> void write(Map<K, V> m, int tag) {
        reserve(8);
        writeHead(MAP, tag);
        write(m == null ? 0 : m.size(), 0);
        if (m != null) {
            for (Map.Entry<K, V> e : m.entrySet()) {
                write(e.getKey(), 0);
                write(e.getValue(), 1);
            }
        }
    }

    /**
     * Float, Double and arrays other than byte[] reach the final throw, and this class has no
     * float or double writers although FLOAT and DOUBLE are defined; the JCE runtime writes all of
     * these.
     */
    public void write(Object o, int tag) {
        if (o instanceof Byte) write(((Byte) o).byteValue(), tag);
        else if (o instanceof Boolean) write(((Boolean) o).booleanValue(), tag);
        else if (o instanceof Short) write(((Short) o).shortValue(), tag);
        else if (o instanceof Integer) write(((Integer) o).intValue(), tag);
        else if (o instanceof Long) write(((Long) o).longValue(), tag);
        else if (o instanceof String) write((String) o, tag);
        else if (o instanceof byte[]) write((byte[]) o, tag);
        else if (o instanceof JceStruct) write((JceStruct) o, tag);
        else if (o instanceof Collection) write((Collection<?>) o, tag);
        else if (o instanceof Map) write((Map<?, ?>) o, tag);
        else throw new IllegalArgumentException("write object error: unsupport type " + (o == null ? null : o.getClass()));
    }
}
