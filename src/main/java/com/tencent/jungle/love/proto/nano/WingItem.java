/*
 * A protobuf-nano message for a badge entry: an unsigned type in field 1 and key, value and url
 * strings in fields 2 to 4. Writing and sizing skip a zero type and empty strings under identical
 * conditions, and mergeFrom fills the fields back by tag. emptyArray hands out one shared
 * zero-length array.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A wing badge item.
 */
public final class WingItem extends MessageNano {
    /**
     * volatile lets the unlocked first check in emptyArray see a fully published array.
     */
    private static volatile WingItem[] _emptyArray;

    public int type;
    public String key;
    public String value;
    public String url;

    public static WingItem[] emptyArray() {
        // Double-checked: the lock is taken only while the array is still unset, and the second
        // check stops two threads from each creating one.
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new WingItem[0];
                }
            }
        }
        return _emptyArray;
    }

    public WingItem() {
        type = 0;
        // Strings start empty rather than null; writeTo and computeSerializedSize call equals on
        // each, so none of them may be null when writing.
        key = "";
        value = "";
        url = "";
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (type != 0) {
            output.writeUInt32(1, type);
        }
        if (!key.equals("")) {
            output.writeString(2, key);
        }
        if (!value.equals("")) {
            output.writeString(3, value);
        }
        if (!url.equals("")) {
            output.writeString(4, url);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, type);
        }
        if (!key.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, key);
        }
        if (!value.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, value);
        }
        if (!url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, url);
        }
        return size;
    }

    @Override
    public WingItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    type = input.readUInt32();
                    break;
                // 18, 26 and 34 are fields 2, 3 and 4 with length-delimited wire type, e.g. 3 << 3
                // | 2 = 26.
                case 18:
                    key = input.readString();
                    break;
                case 26:
                    value = input.readString();
                    break;
                case 34:
                    url = input.readString();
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
