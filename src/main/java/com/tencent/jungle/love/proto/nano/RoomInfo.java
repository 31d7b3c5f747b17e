/*
 * Maps a room record of dozens of fields onto protobuf wire format in three coordinated passes.
 * writeTo emits each field whose value differs from its default, and computeSerializedSize sums
 * the bytes those same writes produce. mergeFrom walks the input tag by tag: it overwrites scalars
 * and strings and merges nested messages into existing instances. Field numbers are grouped in
 * ranges starting at 1, 101, 201, 301, 401 and 500. A field added to one method needs the same
 * number, type and default test in the other two.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Fields are written in ascending field-number order, and each is skipped at its default: 0,
 * false, null, empty string, or payload equal to the default bytes. computeSerializedSize() must test the same
 * conditions, or the computed size will not match the bytes written.
 */
public final class RoomInfo extends com.google.protobuf.nano.MessageNano {
    /**
     * Holds the shared zero-length array handed out by emptyArray(). It is volatile so that a
     * thread seeing it non-null also sees the finished array.
     */
    private static volatile RoomInfo[] cachedEmpty;
    /**
     * Written even when 0, with no default test. A serialized RoomInfo therefore always contains
     * at least the 2 bytes of field 1.
     */
    public long sequenceNumber = 0L;
    public String title = "";
    public int kind = 0;
    public String summary = "";
    /**
     * Defaults to the library's shared empty array. writeTo and computeSerializedSize compare by
     * content with Arrays.equals, so any zero-length array is treated as unset and skipped.
     */
    public byte[] payload = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
    public String nickname = "";
    public String avatarUrl = "";
    public String coverUrl = "";
    public String location = "";
    public int count = 0;
    public int capacity = 0;
    public int rank = 0;
    public String tagline = "";
    public String remark = "";
    public String badge = "";
    public int score = 0;
    public int weight = 0;
    public int flags = 0;
    public long createdTime = 0L;
    public int visibility = 0;
    public String desc = "";
    public String linkUrl = "";
    public String extra = "";
    public long updatedTime = 0L;
    public int stage = 0;
    public int minLevel = 0;
    public int maxLevel = 0;
    public int region = 0;
    /**
     * owner, config, theme, banner and dialog are written only when non-null. mergeFrom creates
     * each one on first sight and merges into it after that.
     */
    public FooterInfo owner = null;
    public int guestCount = 0;
    public int onlineCount = 0;
    public String notice = "";
    public int mode = 0;
    public int lockState = 0;
    public ProfileInfo config = null;
    public boolean enabled = false;
    public int limit = 0;
    public int quota = 0;
    public int bonus = 0;
    public int spend = 0;
    public int heat = 0;
    public int ranking = 0;
    public int rating = 0;
    public int joinCount = 0;
    public int reserve = 0;
    public HeaderInfo2 theme = null;
    public StatusFlags banner = null;
    public PayloadWrapper dialog = null;

    /**
     * Double-checked lazy init under InternalNano.LAZY_INIT_LOCK. The unsynchronized check skips
     * the lock once the array exists, and the second check stops two racing threads from each
     * creating one.
     */
    public static RoomInfo[] emptyArray() {
        if (RoomInfo.cachedEmpty == null) {
            synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                if (RoomInfo.cachedEmpty == null) {
                    RoomInfo.cachedEmpty = new RoomInfo[0];
                }
            }
        }
        return RoomInfo.cachedEmpty;
    }

    /**
     * -1 marks the serialized size as not yet computed, so the first size request runs
     * computeSerializedSize().
     */
    public RoomInfo() {
        cachedSize = -1;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // sequenceNumber is a 64-bit varint written with no default test. A negative value costs
        // 10 bytes plus the tag.
        codedOutputByteBufferNano.writeInt64(1, sequenceNumber);
        // title and every other String field must not be null: equals is called on them here and
        // in computeSerializedSize(), so a null throws NullPointerException.
        if (!title.equals("")) {
            codedOutputByteBufferNano.writeString(3, title);
        }
        // kind goes through the Int32 calls, unlike the UInt32 calls used for most int fields
        // here. Keep the writer and computeSerializedSize() on the same pair.
        if (kind != 0) {
            codedOutputByteBufferNano.writeInt32(4, kind);
        }
        if (!summary.equals("")) {
            codedOutputByteBufferNano.writeString(10, summary);
        }
        // payload is written as tag, byte count, then the raw bytes, so a 3-byte payload costs 1 +
        // 1 + 3 = 5 bytes.
        if (!Arrays.equals(payload, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
            codedOutputByteBufferNano.writeBytes(11, payload);
        }
        if (!nickname.equals("")) {
            codedOutputByteBufferNano.writeString(12, nickname);
        }
        if (!avatarUrl.equals("")) {
            codedOutputByteBufferNano.writeString(13, avatarUrl);
        }
        if (!coverUrl.equals("")) {
            codedOutputByteBufferNano.writeString(14, coverUrl);
        }
        if (!location.equals("")) {
            codedOutputByteBufferNano.writeString(15, location);
        }
        if (count != 0) {
            // From field 16 on, every tag needs two varint bytes (16 << 3 = 128), so count = 1
            // costs 3 bytes rather than 2.
            codedOutputByteBufferNano.writeUInt32(16, count);
        }
        if (capacity != 0) {
            codedOutputByteBufferNano.writeUInt32(17, capacity);
        }
        if (rank != 0) {
            codedOutputByteBufferNano.writeUInt32(18, rank);
        }
        if (!tagline.equals("")) {
            codedOutputByteBufferNano.writeString(19, tagline);
        }
        if (!remark.equals("")) {
            codedOutputByteBufferNano.writeString(20, remark);
        }
        if (!badge.equals("")) {
            codedOutputByteBufferNano.writeString(21, badge);
        }
        if (score != 0) {
            codedOutputByteBufferNano.writeUInt32(22, score);
        }
        if (weight != 0) {
            codedOutputByteBufferNano.writeUInt32(23, weight);
        }
        // flags is an int passed to the UInt32 call, so a value with the top bit set counts as a
        // 5-byte varint.
        if (flags != 0) {
            codedOutputByteBufferNano.writeUInt32(24, flags);
        }
        if (createdTime != 0L) {
            codedOutputByteBufferNano.writeInt64(28, createdTime);
        }
        if (visibility != 0) {
            codedOutputByteBufferNano.writeUInt32(31, visibility);
        }
        if (!desc.equals("")) {
            codedOutputByteBufferNano.writeString(32, desc);
        }
        if (!linkUrl.equals("")) {
            codedOutputByteBufferNano.writeString(33, linkUrl);
        }
        if (!extra.equals("")) {
            codedOutputByteBufferNano.writeString(34, extra);
        }
        if (updatedTime != 0L) {
            codedOutputByteBufferNano.writeInt64(39, updatedTime);
        }
        if (stage != 0) {
            codedOutputByteBufferNano.writeUInt32(40, stage);
        }
        if (minLevel != 0) {
            codedOutputByteBufferNano.writeUInt32(41, minLevel);
        }
        if (maxLevel != 0) {
            codedOutputByteBufferNano.writeUInt32(42, maxLevel);
        }
        if (region != 0) {
            codedOutputByteBufferNano.writeUInt32(43, region);
        }
        // owner is written as tag 44, a length prefix and then its own fields. Its size therefore
        // enters this message's size through computeMessageSize.
        if (owner != null) {
            codedOutputByteBufferNano.writeMessage(44, owner);
        }
        // Field 101 begins the next range. Its tag is 808, still two varint bytes, the same as
        // fields 16 to 44.
        if (guestCount != 0) {
            codedOutputByteBufferNano.writeUInt32(101, guestCount);
        }
        if (onlineCount != 0) {
            codedOutputByteBufferNano.writeUInt32(102, onlineCount);
        }
        if (!notice.equals("")) {
            codedOutputByteBufferNano.writeString(103, notice);
        }
        if (mode != 0) {
            codedOutputByteBufferNano.writeUInt32(104, mode);
        }
        if (lockState != 0) {
            codedOutputByteBufferNano.writeUInt32(105, lockState);
        }
        // config goes under field 106 and, like owner, adds nothing when null.
        if (config != null) {
            codedOutputByteBufferNano.writeMessage(106, config);
        }
        // Only true is written. false is the default and is omitted, so a reader that sees no
        // field 201 keeps enabled false on a fresh object.
        if (enabled) {
            codedOutputByteBufferNano.writeBool(201, enabled);
        }
        if (limit != 0) {
            codedOutputByteBufferNano.writeUInt32(202, limit);
        }
        if (quota != 0) {
            codedOutputByteBufferNano.writeUInt32(203, quota);
        }
        if (bonus != 0) {
            codedOutputByteBufferNano.writeUInt32(204, bonus);
        }
        if (spend != 0) {
            codedOutputByteBufferNano.writeUInt32(205, spend);
        }
        if (heat != 0) {
            codedOutputByteBufferNano.writeUInt32(206, heat);
        }
        if (ranking != 0) {
            codedOutputByteBufferNano.writeUInt32(207, ranking);
        }
        if (rating != 0) {
            codedOutputByteBufferNano.writeUInt32(208, rating);
        }
        if (joinCount != 0) {
            codedOutputByteBufferNano.writeUInt32(209, joinCount);
        }
        if (reserve != 0) {
            codedOutputByteBufferNano.writeUInt32(210, reserve);
        }
        // theme (301) and banner (401) each start a new field range, and both tags still take two
        // bytes.
        if (theme != null) {
            codedOutputByteBufferNano.writeMessage(301, theme);
        }
        if (banner != null) {
            codedOutputByteBufferNano.writeMessage(401, banner);
        }
        // dialog uses field 500, whose tag 4002 still fits in two varint bytes.
        if (dialog != null) {
            codedOutputByteBufferNano.writeMessage(500, dialog);
        }
        // super.writeTo runs after every field of this class and is mirrored by the
        // super.computeSerializedSize() term that starts the size sum.
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        // Starts from the superclass share plus field 1, which is counted without a default test,
        // as in writeTo.
        int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt64Size(1, sequenceNumber);
        if (!title.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(3, title);
        }
        if (kind != 0) {
            // computeInt32Size counts a negative kind as a 10-byte sign-extended varint, where a
            // UInt32 call would count 5.
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(4, kind);
        }
        if (!summary.equals("")) {
            // Strings are counted in UTF-8 bytes plus a length prefix and tag. summary = "abc"
            // gives 1 + 1 + 3 = 5, and a two-byte character such as é adds 2.
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(10, summary);
        }
        if (!Arrays.equals(payload, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBytesSize(11, payload);
        }
        if (!nickname.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(12, nickname);
        }
        if (!avatarUrl.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(13, avatarUrl);
        }
        if (!coverUrl.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(14, coverUrl);
        }
        if (!location.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(15, location);
        }
        // Each UInt32 term is the tag size plus the varint size of the value, so count = 300 gives
        // 2 + 2 = 4.
        if (count != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(16, count);
        }
        if (capacity != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(17, capacity);
        }
        if (rank != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(18, rank);
        }
        if (!tagline.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(19, tagline);
        }
        if (!remark.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(20, remark);
        }
        if (!badge.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(21, badge);
        }
        if (score != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(22, score);
        }
        if (weight != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(23, weight);
        }
        if (flags != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(24, flags);
        }
        if (createdTime != 0L) {
            // createdTime uses field 28 and updatedTime field 39, both long varints. A negative
            // value counts 10 bytes plus its 2-byte tag.
            computeSerializedSize += CodedOutputByteBufferNano.computeInt64Size(28, createdTime);
        }
        if (visibility != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(31, visibility);
        }
        if (!desc.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(32, desc);
        }
        if (!linkUrl.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(33, linkUrl);
        }
        if (!extra.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(34, extra);
        }
        if (updatedTime != 0L) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt64Size(39, updatedTime);
        }
        if (stage != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(40, stage);
        }
        if (minLevel != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(41, minLevel);
        }
        if (maxLevel != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(42, maxLevel);
        }
        if (region != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(43, region);
        }
        if (owner != null) {
            // computeMessageSize covers the tag, the length prefix and owner's full size. A nested
            // size of 0 still adds 3 bytes: a 2-byte tag and a 1-byte zero length.
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(44, owner);
        }
        if (guestCount != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(101, guestCount);
        }
        if (onlineCount != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(102, onlineCount);
        }
        if (!notice.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(103, notice);
        }
        if (mode != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(104, mode);
        }
        if (lockState != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(105, lockState);
        }
        if (config != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(106, config);
        }
        if (enabled) {
            // computeTagSize(201) is 2 because tag 1608 needs two varint bytes. The +1 is the
            // single byte a bool value takes, giving 3 for enabled = true.
            computeSerializedSize += CodedOutputByteBufferNano.computeTagSize(201) + 1;
        }
        if (limit != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(202, limit);
        }
        if (quota != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(203, quota);
        }
        if (bonus != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(204, bonus);
        }
        if (spend != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(205, spend);
        }
        if (heat != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(206, heat);
        }
        if (ranking != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(207, ranking);
        }
        if (rating != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(208, rating);
        }
        if (joinCount != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(209, joinCount);
        }
        if (reserve != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(210, reserve);
        }
        if (theme != null) {
            // Nested messages are summed through computeMessageSize, which asks each one for its
            // own size. Sizing RoomInfo therefore also sizes theme, banner and dialog.
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(301, theme);
        }
        if (banner != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(401, banner);
        }
        if (dialog != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(500, dialog);
        }
        return computeSerializedSize;
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(final com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        // Each recognized tag overwrites its field, so a field seen twice keeps the last value,
        // and fields absent from the input keep whatever they held before.
        while (true) {
            // readTag returns 0 once the input is exhausted, which is the normal way out of this
            // loop.
            final int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Case labels are tags, (field << 3) | wire type: 8 is field 1 as a varint, and 26
                // is field 3 length-delimited.
                case 8: {
                    sequenceNumber = input.readInt64();
                    continue;
                }
                case 26: {
                    // readString decodes the length-prefixed bytes as UTF-8 and replaces title
                    // outright.
                    title = input.readString();
                    continue;
                }
                case 32: {
                    // kind accepts only 0, 1 or 2. Any other value is read from the input but
                    // dropped, so kind keeps its previous value.
                    final int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2: {
                            kind = value;
                            continue;
                        }
                        default:
                            continue;
                    }
                }
                case 82: {
                    summary = input.readString();
                    continue;
                }
                case 90: {
                    // readBytes replaces the whole payload array rather than appending to the old
                    // one.
                    payload = input.readBytes();
                    continue;
                }
                case 98: {
                    nickname = input.readString();
                    continue;
                }
                case 106: {
                    avatarUrl = input.readString();
                    continue;
                }
                case 114: {
                    coverUrl = input.readString();
                    continue;
                }
                case 122: {
                    location = input.readString();
                    continue;
                }
                // 128 is field 16 with wire type 0, the first case whose tag needs two bytes on
                // the wire.
                case 128: {
                    // Fields written with writeUInt32 are read back with readInt32. Both treat the
                    // value as a 32-bit varint, so a negative int written as 5 bytes reads back
                    // unchanged.
                    count = input.readInt32();
                    continue;
                }
                case 136: {
                    capacity = input.readInt32();
                    continue;
                }
                case 144: {
                    rank = input.readInt32();
                    continue;
                }
                case 154: {
                    tagline = input.readString();
                    continue;
                }
                case 162: {
                    remark = input.readString();
                    continue;
                }
                case 170: {
                    badge = input.readString();
                    continue;
                }
                case 176: {
                    score = input.readInt32();
                    continue;
                }
                case 184: {
                    weight = input.readInt32();
                    continue;
                }
                case 192: {
                    flags = input.readInt32();
                    continue;
                }
                // 224 is field 28 (28 << 3), and 312 below is field 39, both 64-bit varints.
                case 224: {
                    createdTime = input.readInt64();
                    continue;
                }
                // 248 is field 31. 258, 266 and 274 below are fields 32 to 34, read as strings.
                case 248: {
                    visibility = input.readInt32();
                    continue;
                }
                case 258: {
                    desc = input.readString();
                    continue;
                }
                case 266: {
                    linkUrl = input.readString();
                    continue;
                }
                case 274: {
                    extra = input.readString();
                    continue;
                }
                case 312: {
                    updatedTime = input.readInt64();
                    continue;
                }
                case 320: {
                    stage = input.readInt32();
                    continue;
                }
                case 328: {
                    minLevel = input.readInt32();
                    continue;
                }
                case 336: {
                    maxLevel = input.readInt32();
                    continue;
                }
                case 344: {
                    region = input.readInt32();
                    continue;
                }
                // 354 is field 44 length-delimited (44 << 3 | 2). An existing owner is merged into
                // rather than replaced, so its earlier values persist unless the nested input
                // overwrites them.
                case 354: {
                    if (owner == null) {
                        owner = new FooterInfo();
                    }
                    input.readMessage(owner);
                    continue;
                }
                // 808 is field 101 (101 << 3). The cases jump here because tags for field numbers
                // 45 to 100 have no case and fall to the default.
                case 808: {
                    guestCount = input.readInt32();
                    continue;
                }
                case 816: {
                    onlineCount = input.readInt32();
                    continue;
                }
                // 826 is field 103 length-delimited, the only string in the 101 to 106 range.
                case 826: {
                    notice = input.readString();
                    continue;
                }
                // 832 and 840 are fields 104 and 105, plain varints like guestCount and
                // onlineCount above.
                case 832: {
                    mode = input.readInt32();
                    continue;
                }
                case 840: {
                    lockState = input.readInt32();
                    continue;
                }
                // 850 is field 106 (106 << 3 | 2), the config message, handled like owner.
                case 850: {
                    if (config == null) {
                        config = new ProfileInfo();
                    }
                    input.readMessage(config);
                    continue;
                }
                // 1608 is field 201, and readBool turns any non-zero varint into true.
                case 1608: {
                    enabled = input.readBool();
                    continue;
                }
                // 1616 to 1680 are fields 202 to 210, each a varint int. They step by 8 because
                // the tag advances by 1 << 3 per field number.
                case 1616: {
                    limit = input.readInt32();
                    continue;
                }
                case 1624: {
                    quota = input.readInt32();
                    continue;
                }
                case 1632: {
                    bonus = input.readInt32();
                    continue;
                }
                case 1640: {
                    spend = input.readInt32();
                    continue;
                }
                case 1648: {
                    heat = input.readInt32();
                    continue;
                }
                case 1656: {
                    ranking = input.readInt32();
                    continue;
                }
                case 1664: {
                    rating = input.readInt32();
                    continue;
                }
                case 1672: {
                    joinCount = input.readInt32();
                    continue;
                }
                case 1680: {
                    reserve = input.readInt32();
                    continue;
                }
                // 2410, 3210 and 4002 are fields 301, 401 and 500, length-delimited. Each nested
                // message is created once and merged into on later occurrences.
                case 2410: {
                    if (theme == null) {
                        theme = new HeaderInfo2();
                    }
                    input.readMessage(theme);
                    continue;
                }
                case 3210: {
                    if (banner == null) {
                        banner = new StatusFlags();
                    }
                    input.readMessage(banner);
                    continue;
                }
                case 4002: {
                    if (dialog == null) {
                        dialog = new PayloadWrapper();
                    }
                    input.readMessage(dialog);
                    continue;
                }
                // Any unlisted tag goes to WireFormatNano.parseUnknownField, including a known field number arriving with an
                // unexpected wire type. Parsing stops early only when that call returns false.
                default: {
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }
    }
}
