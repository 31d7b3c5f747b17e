/*
 * Message with no known fields. mergeFrom skips every field until input ends, so a parsed instance
 * keeps nothing from its bytes. emptyArray supplies a shared zero-length array for fields that
 * hold a list of these items.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Item of an item list response; no fields read by the app.
 */
public final class ItemInfo extends MessageNano {
    /**
     * volatile makes the lazily created array visible to all threads once it is published.
     */
    private static volatile ItemInfo[] _emptyArray;

    /**
     * Double-checked lazy creation under the library's shared lock. At most one array is created,
     * and every caller gets that same instance.
     */
    public static ItemInfo[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ItemInfo[0];
                }
            }
        }
        return _emptyArray;
    }

    public ItemInfo() {
        cachedSize = -1;
    }

    @Override
    public ItemInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Every nonzero tag lands here and is skipped. The loop ends on tag 0 or on an
                // end-group tag.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
