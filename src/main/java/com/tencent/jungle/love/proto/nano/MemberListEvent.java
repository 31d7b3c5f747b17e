/*
 * Holds one protobuf nano message made of two HeaderInfo values, a RoomBaseInfo, a SceneExtra, a
 * server time, a boolean flag and a RoomUserData, and converts it to and from wire bytes. writeTo
 * emits only fields that differ from their defaults, and computeSerializedSize adds up the bytes
 * for that same set. mergeFrom reads tags until the input ends and fills or merges into the
 * fields. The two write-side methods must test identical conditions, because the library writes a
 * nested message's length from its computed size before writing its bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Room info push: dating header, room, scene and self user data.
 */
public final class MemberListEvent extends MessageNano {
    /**
     * Shared zero-length array, created lazily by emptyArray; volatile so a thread that sees it
     * non-null also sees the finished array.
     */
    private static volatile MemberListEvent[] _emptyArray;

    public HeaderInfo header;
    public HeaderInfo info;
    public RoomBaseInfo roomInfo;
    public SceneExtra sceneExtra;
    public long serverTime;
    public boolean stateFlag;
    public RoomUserData userData;

    public static MemberListEvent[] emptyArray() {
        // Double-checked locking on the library's shared lock: the unlocked test keeps later calls
        // cheap, and the locked recheck means two racing first calls create only one array.
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new MemberListEvent[0];
                }
            }
        }
        return _emptyArray;
    }

    public MemberListEvent() {
        header = null;
        info = null;
        roomInfo = null;
        sceneExtra = null;
        serverTime = 0L;
        stateFlag = false;
        userData = null;
        // -1 marks the cached size as unknown, so the library computes it before relying on it.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (header != null) {
            output.writeMessage(1, header);
        }
        if (info != null) {
            output.writeMessage(2, info);
        }
        if (roomInfo != null) {
            output.writeMessage(3, roomInfo);
        }
        if (sceneExtra != null) {
            output.writeMessage(4, sceneExtra);
        }
        // Zero and false are the defaults and are left off the wire, so a reader cannot tell a
        // zero time or a false flag from an absent field.
        if (serverTime != 0L) {
            output.writeInt64(5, serverTime);
        }
        if (stateFlag) {
            output.writeBool(6, stateFlag);
        }
        if (userData != null) {
            output.writeMessage(7, userData);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (header != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, header);
        }
        if (info != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, info);
        }
        if (roomInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, roomInfo);
        }
        if (sceneExtra != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, sceneExtra);
        }
        if (serverTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(5, serverTime);
        }
        if (stateFlag) {
            size += CodedOutputByteBufferNano.computeBoolSize(6, stateFlag);
        }
        if (userData != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, userData);
        }
        return size;
    }

    @Override
    public MemberListEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Each tag packs field number and wire type as number*8+type: 10 is field 1 with type
            // 2 (length-delimited), 40 is field 5 with type 0 (varint); tag 0 means the input is
            // exhausted.
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // A nested message is created only when absent, so if the field is already set
                    // or appears twice, the new bytes are merged into the existing object instead
                    // of replacing it.
                    if (header == null) {
                        header = new HeaderInfo();
                    }
                    input.readMessage(header);
                    break;
                case 18:
                    if (info == null) {
                        info = new HeaderInfo();
                    }
                    input.readMessage(info);
                    break;
                case 26:
                    if (roomInfo == null) {
                        roomInfo = new RoomBaseInfo();
                    }
                    input.readMessage(roomInfo);
                    break;
                case 34:
                    if (sceneExtra == null) {
                        sceneExtra = new SceneExtra();
                    }
                    input.readMessage(sceneExtra);
                    break;
                case 40:
                    serverTime = input.readInt64();
                    break;
                case 48:
                    stateFlag = input.readBool();
                    break;
                case 58:
                    if (userData == null) {
                        userData = new RoomUserData();
                    }
                    input.readMessage(userData);
                    break;
                default:
                    // Fields with unknown numbers are skipped; a false result stops parsing there
                    // and returns what was read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
