package com.tencent.mobileqq.pb;

/** Stand-in for the outside protobuf-micro runtime: reads protobuf wire format from a slice of a byte array. */
final class WireInput {
    private final byte[] buf;
    private int pos;
    private final int limit;

    WireInput(byte[] buf, int off, int len) throws InvalidProtocolBufferMicroException {
        if (off < 0 || len < 0 || off + len > buf.length) {
            throw new InvalidProtocolBufferMicroException("truncated message");
        }
        this.buf = buf;
        this.pos = off;
        this.limit = off + len;
    }

    boolean atEnd() {
        return pos >= limit;
    }

    long readVarint() throws InvalidProtocolBufferMicroException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = buf[need(1)];
            result |= (long) (b & 0x7f) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new InvalidProtocolBufferMicroException("malformed varint");
    }

    long readFixed64() throws InvalidProtocolBufferMicroException {
        int at = need(8);
        long result = 0;
        for (int i = 7; i >= 0; i--) {
            result = (result << 8) | (buf[at + i] & 0xff);
        }
        return result;
    }

    WireInput readDelimited() throws InvalidProtocolBufferMicroException {
        long len = readVarint();
        if (len < 0 || len > limit - pos) {
            throw new InvalidProtocolBufferMicroException("truncated message");
        }
        return new WireInput(buf, need((int) len), (int) len);
    }

    byte[] readBytes() throws InvalidProtocolBufferMicroException {
        WireInput in = readDelimited();
        byte[] out = new byte[in.limit - in.pos];
        System.arraycopy(buf, in.pos, out, 0, out.length);
        return out;
    }

    /** Skips the value of a field this message does not know. */
    void skip(int tag) throws InvalidProtocolBufferMicroException {
        switch (tag & 7) {
            case 0: readVarint(); break;
            case 1: need(8); break;
            case 2: readDelimited(); break;
            case 5: need(4); break;
            // Wire types 3 and 4 (group start and end) fall here and raise an error in this stub,
            // unlike protobuf's own parsers, which skip a whole unknown group.
            default: throw new InvalidProtocolBufferMicroException("bad wire type in tag " + tag);
        }
    }

    /** Moves past n bytes and returns where they start. */
    private int need(int n) throws InvalidProtocolBufferMicroException {
        if (n > limit - pos) {
            throw new InvalidProtocolBufferMicroException("truncated message");
        }
        pos += n;
        return pos - n;
    }
}
