/*
 * Describes one gift as nine scalar fields and converts it to and from the protobuf wire format
 * through the nano runtime. Each int is an unsigned varint and the two strings are
 * length-delimited, numbered 1 to 9 in declaration order. writeTo and computeSerializedSize both
 * leave out any field at its default of zero or empty string, so a decoder reads it as the default
 * anyway. emptyArray hands out one shared zero-length array, which GetGiftListRsp uses as its
 * initial list.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A gift: id, name, picture, price, stock, age, type and attributes.
 */
public final class GiftInfo extends MessageNano {
    /**
     * Created lazily and shared by every caller of emptyArray. It is volatile, so a thread that
     * sees it non-null also sees the finished array.
     */
    private static volatile GiftInfo[] _emptyArray;

    public int id;
    public String name;
    public String picUrl;
    public int price;
    public int stock;
    public int elapsedSeconds;
    public int type;
    public int level;
    public int attribute2;

    public static GiftInfo[] emptyArray() {
        // Uses double-checked locking on the runtime's shared lock: the first check avoids the
        // lock once the array exists, and the second stops two threads from each creating one.
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new GiftInfo[0];
                }
            }
        }
        return _emptyArray;
    }

    public GiftInfo() {
        id = 0;
        // Strings start empty rather than null; writeTo and computeSerializedSize call equals on
        // them, so they must stay non-null.
        name = "";
        picUrl = "";
        price = 0;
        stock = 0;
        elapsedSeconds = 0;
        type = 0;
        level = 0;
        attribute2 = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (id != 0) {
            output.writeUInt32(1, id);
        }
        // An empty name is never written, so on decode it cannot be told apart from an absent one.
        if (!name.equals("")) {
            output.writeString(2, name);
        }
        if (!picUrl.equals("")) {
            output.writeString(3, picUrl);
        }
        if (price != 0) {
            output.writeUInt32(4, price);
        }
        if (stock != 0) {
            output.writeUInt32(5, stock);
        }
        if (elapsedSeconds != 0) {
            output.writeUInt32(6, elapsedSeconds);
        }
        if (type != 0) {
            output.writeUInt32(7, type);
        }
        if (level != 0) {
            output.writeUInt32(8, level);
        }
        if (attribute2 != 0) {
            output.writeUInt32(9, attribute2);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (id != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, id);
        }
        if (!name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, name);
        }
        if (!picUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, picUrl);
        }
        if (price != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, price);
        }
        if (stock != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, stock);
        }
        if (elapsedSeconds != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(6, elapsedSeconds);
        }
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, type);
        }
        if (level != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(8, level);
        }
        if (attribute2 != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(9, attribute2);
        }
        return size;
    }

    @Override
    public GiftInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Each tag is the field number times eight plus the wire type: field 1 varint is
                // 8, field 2 string is 8*2+2=18, and so on up to field 9 varint at 72.
                case 8:
                    id = input.readUInt32();
                    break;
                case 18:
                    name = input.readString();
                    break;
                case 26:
                    picUrl = input.readString();
                    break;
                case 32:
                    price = input.readUInt32();
                    break;
                case 40:
                    stock = input.readUInt32();
                    break;
                case 48:
                    elapsedSeconds = input.readUInt32();
                    break;
                case 56:
                    type = input.readUInt32();
                    break;
                case 64:
                    level = input.readUInt32();
                    break;
                case 72:
                    attribute2 = input.readUInt32();
                    break;
                default:
                    // Unknown fields are skipped so parsing continues; an end-group tag ends the
                    // gift.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
