/*
 * Holds one record of 64-bit and boolean fields plus a uint32 privilegeFlag, as a protobuf nano
 * message with fields 1 to 11, and writes, sizes and parses it. Each field is written only when
 * non-zero or true. computeSerializedSize must test exactly the same conditions, because the
 * library uses the computed size when this record is nested in another message. mergeFrom
 * dispatches on the full tag, so a field sent with an unexpected wire type falls to the default
 * branch and is skipped.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A now page privilege item of a user.
 */
public final class PageItem extends MessageNano {
    /**
     * Shared zero-length PageItem array returned by emptyArray, usable as an empty repeated field
     * without allocating; volatile so other threads see it fully published.
     */
    private static volatile PageItem[] _emptyArray;

    public long uid;
    public long roomId;
    public long ownerUid;
    public long ownerUin;
    public long userId;
    public boolean enabled;
    public boolean valid;
    public int privilegeFlag;
    public long createTime;
    public long updateTime;
    public long extra;

    public static PageItem[] emptyArray() {
        // Double-checked locking: the second test inside the lock keeps two threads that both saw
        // null from creating separate arrays.
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new PageItem[0];
                }
            }
        }
        return _emptyArray;
    }

    public PageItem() {
        uid = 0L;
        roomId = 0L;
        ownerUid = 0L;
        ownerUin = 0L;
        userId = 0L;
        enabled = false;
        valid = false;
        privilegeFlag = 0;
        createTime = 0L;
        updateTime = 0L;
        extra = 0L;
        // -1 marks the cached size as unknown, so getCachedSize computes it before use.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (uid != 0L) {
            output.writeInt64(1, uid);
        }
        if (roomId != 0L) {
            output.writeInt64(2, roomId);
        }
        if (ownerUid != 0L) {
            output.writeInt64(3, ownerUid);
        }
        if (ownerUin != 0L) {
            output.writeInt64(4, ownerUin);
        }
        if (userId != 0L) {
            output.writeInt64(5, userId);
        }
        if (enabled) {
            output.writeBool(6, enabled);
        }
        if (valid) {
            output.writeBool(7, valid);
        }
        // privilegeFlag is sent as uint32; a value with the top bit set is a negative int here and
        // takes five bytes on the wire.
        if (privilegeFlag != 0) {
            output.writeUInt32(8, privilegeFlag);
        }
        if (createTime != 0L) {
            output.writeInt64(9, createTime);
        }
        if (updateTime != 0L) {
            output.writeInt64(10, updateTime);
        }
        if (extra != 0L) {
            output.writeInt64(11, extra);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // int64 varints carry 7 bits per byte: for example, uid 300 costs 1 tag byte plus 2 value
        // bytes, 3 in all, and any negative value costs 10 value bytes.
        if (uid != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
        }
        if (roomId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, roomId);
        }
        if (ownerUid != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, ownerUid);
        }
        if (ownerUin != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, ownerUin);
        }
        if (userId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(5, userId);
        }
        if (enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(6, enabled);
        }
        if (valid) {
            size += CodedOutputByteBufferNano.computeBoolSize(7, valid);
        }
        if (privilegeFlag != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(8, privilegeFlag);
        }
        if (createTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(9, createTime);
        }
        if (updateTime != 0L) {
            // Field numbers up to 15 have one-byte tags, so fields 10 and 11 still cost one tag
            // byte each.
            size += CodedOutputByteBufferNano.computeInt64Size(10, updateTime);
        }
        if (extra != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(11, extra);
        }
        return size;
    }

    @Override
    public PageItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tags are field*8+wire type, and all are varints here: 8 is field 1, 64 is field 8,
            // 88 is field 11.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    uid = input.readInt64();
                    break;
                case 16:
                    roomId = input.readInt64();
                    break;
                case 24:
                    ownerUid = input.readInt64();
                    break;
                case 32:
                    ownerUin = input.readInt64();
                    break;
                case 40:
                    userId = input.readInt64();
                    break;
                case 48:
                    enabled = input.readBool();
                    break;
                case 56:
                    valid = input.readBool();
                    break;
                case 64:
                    privilegeFlag = input.readUInt32();
                    break;
                case 72:
                    createTime = input.readInt64();
                    break;
                case 80:
                    updateTime = input.readInt64();
                    break;
                case 88:
                    extra = input.readInt64();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
