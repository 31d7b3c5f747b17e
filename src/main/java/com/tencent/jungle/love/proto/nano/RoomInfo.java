package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Fields are written in ascending field-number order, and each is skipped at its default: 0,
 * false, null, empty string, or payload equal to the default bytes. c() must test the same
 * conditions, or the computed size will not match the bytes written.
 */
public final class RoomInfo extends com.google.protobuf.nano.c {
    private static volatile RoomInfo[] cachedEmpty;
    public long sequenceNumber = 0L;
    public String title = "";
    public int kind = 0;
    public String summary = "";
    public byte[] payload = com.google.protobuf.nano.e.h;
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

    public static RoomInfo[] emptyArray() {
        if (RoomInfo.cachedEmpty == null) {
            // This is the same double-checked pattern as the other messages: one shared
            // zero-length array, created once.
            synchronized (com.google.protobuf.nano.b.c) {
                if (RoomInfo.cachedEmpty == null) {
                    RoomInfo.cachedEmpty = new RoomInfo[0];
                }
            }
        }
        return RoomInfo.cachedEmpty;
    }

    public RoomInfo() {
        a_5 = -1;
    }

    @Override
    public final void a(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // sequenceNumber (field 1) is the only field written even at its default.
        codedOutputByteBufferNano.a(1, sequenceNumber);
        // title and every other String field must not be null: equals is called on them here and
        // in c(), so a null throws NullPointerException.
        if (!title.equals("")) {
            codedOutputByteBufferNano.a(3, title);
        }
        // kind goes through the a/c pair of calls, unlike the b/d pair used for most int fields
        // here. Keep the writer and c() on the same pair.
        if (kind != 0) {
            codedOutputByteBufferNano.a(4, kind);
        }
        if (!summary.equals("")) {
            codedOutputByteBufferNano.a(10, summary);
        }
        // This compares by content, so a payload array holding the same bytes as the default is
        // skipped too, not only the default instance itself.
        if (!Arrays.equals(payload, com.google.protobuf.nano.e.h)) {
            codedOutputByteBufferNano.a(11, payload);
        }
        if (!nickname.equals("")) {
            codedOutputByteBufferNano.a(12, nickname);
        }
        if (!avatarUrl.equals("")) {
            codedOutputByteBufferNano.a(13, avatarUrl);
        }
        if (!coverUrl.equals("")) {
            codedOutputByteBufferNano.a(14, coverUrl);
        }
        if (!location.equals("")) {
            codedOutputByteBufferNano.a(15, location);
        }
        // Int fields are skipped at 0, so a receiver reading into a fresh object cannot tell 0
        // from unset.
        if (count != 0) {
            codedOutputByteBufferNano.b(16, count);
        }
        if (capacity != 0) {
            codedOutputByteBufferNano.b(17, capacity);
        }
        if (rank != 0) {
            codedOutputByteBufferNano.b(18, rank);
        }
        if (!tagline.equals("")) {
            codedOutputByteBufferNano.a(19, tagline);
        }
        if (!remark.equals("")) {
            codedOutputByteBufferNano.a(20, remark);
        }
        if (!badge.equals("")) {
            codedOutputByteBufferNano.a(21, badge);
        }
        if (score != 0) {
            codedOutputByteBufferNano.b(22, score);
        }
        if (weight != 0) {
            codedOutputByteBufferNano.b(23, weight);
        }
        if (flags != 0) {
            codedOutputByteBufferNano.b(24, flags);
        }
        if (createdTime != 0L) {
            codedOutputByteBufferNano.a(createdTime);
        }
        if (visibility != 0) {
            codedOutputByteBufferNano.b(31, visibility);
        }
        if (!desc.equals("")) {
            codedOutputByteBufferNano.a(32, desc);
        }
        if (!linkUrl.equals("")) {
            codedOutputByteBufferNano.a(33, linkUrl);
        }
        if (!extra.equals("")) {
            codedOutputByteBufferNano.a(34, extra);
        }
        if (updatedTime != 0L) {
            codedOutputByteBufferNano.a(39, updatedTime);
        }
        if (stage != 0) {
            codedOutputByteBufferNano.b(40, stage);
        }
        if (minLevel != 0) {
            codedOutputByteBufferNano.b(41, minLevel);
        }
        if (maxLevel != 0) {
            codedOutputByteBufferNano.b(42, maxLevel);
        }
        if (region != 0) {
            codedOutputByteBufferNano.b(43, region);
        }
        // Nested messages are tested only for null, so an empty but non-null one is still written.
        if (owner != null) {
            codedOutputByteBufferNano.a(44, owner);
        }
        if (guestCount != 0) {
            codedOutputByteBufferNano.b(101, guestCount);
        }
        if (onlineCount != 0) {
            codedOutputByteBufferNano.b(102, onlineCount);
        }
        if (!notice.equals("")) {
            codedOutputByteBufferNano.a(103, notice);
        }
        if (mode != 0) {
            codedOutputByteBufferNano.b(104, mode);
        }
        if (lockState != 0) {
            codedOutputByteBufferNano.b(105, lockState);
        }
        if (config != null) {
            codedOutputByteBufferNano.a(106, config);
        }
        // Only true is written, so false and absent read back the same.
        if (enabled) {
            codedOutputByteBufferNano.a(201, enabled);
        }
        if (limit != 0) {
            codedOutputByteBufferNano.b(202, limit);
        }
        if (quota != 0) {
            codedOutputByteBufferNano.b(203, quota);
        }
        if (bonus != 0) {
            codedOutputByteBufferNano.b(204, bonus);
        }
        if (spend != 0) {
            codedOutputByteBufferNano.b(205, spend);
        }
        if (heat != 0) {
            codedOutputByteBufferNano.b(206, heat);
        }
        if (ranking != 0) {
            codedOutputByteBufferNano.b(207, ranking);
        }
        if (rating != 0) {
            codedOutputByteBufferNano.b(208, rating);
        }
        if (joinCount != 0) {
            codedOutputByteBufferNano.b(209, joinCount);
        }
        if (reserve != 0) {
            codedOutputByteBufferNano.b(210, reserve);
        }
        if (theme != null) {
            codedOutputByteBufferNano.a(301, theme);
        }
        if (banner != null) {
            codedOutputByteBufferNano.a(401, banner);
        }
        if (dialog != null) {
            codedOutputByteBufferNano.a(500, dialog);
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int c() {
        // sequenceNumber is counted unconditionally, matching the writer, which always emits it.
        int computeSerializedSize = super.c() + CodedOutputByteBufferNano.b(1, sequenceNumber);
        if (!title.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(3, title);
        }
        if (kind != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.c(4, kind);
        }
        if (!summary.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(10, summary);
        }
        // This must test payload the same way as the writer. A reference check here would disagree
        // with it whenever the default bytes arrive in a different array.
        if (!Arrays.equals(payload, com.google.protobuf.nano.e.h)) {
            computeSerializedSize += CodedOutputByteBufferNano.b(11, payload);
        }
        if (!nickname.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(12, nickname);
        }
        if (!avatarUrl.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(13, avatarUrl);
        }
        if (!coverUrl.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(14, coverUrl);
        }
        if (!location.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(15, location);
        }
        if (count != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(16, count);
        }
        if (capacity != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(17, capacity);
        }
        if (rank != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(18, rank);
        }
        if (!tagline.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(19, tagline);
        }
        if (!remark.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(20, remark);
        }
        if (!badge.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(21, badge);
        }
        if (score != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(22, score);
        }
        if (weight != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(23, weight);
        }
        if (flags != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(24, flags);
        }
        if (createdTime != 0L) {
            computeSerializedSize += CodedOutputByteBufferNano.b(createdTime);
        }
        if (visibility != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(31, visibility);
        }
        if (!desc.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(32, desc);
        }
        if (!linkUrl.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(33, linkUrl);
        }
        if (!extra.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(34, extra);
        }
        if (updatedTime != 0L) {
            computeSerializedSize += CodedOutputByteBufferNano.b(39, updatedTime);
        }
        if (stage != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(40, stage);
        }
        if (minLevel != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(41, minLevel);
        }
        if (maxLevel != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(42, maxLevel);
        }
        if (region != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(43, region);
        }
        if (owner != null) {
            computeSerializedSize += CodedOutputByteBufferNano.b(44, owner);
        }
        if (guestCount != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(101, guestCount);
        }
        if (onlineCount != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(102, onlineCount);
        }
        if (!notice.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.b(103, notice);
        }
        if (mode != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(104, mode);
        }
        if (lockState != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(105, lockState);
        }
        if (config != null) {
            computeSerializedSize += CodedOutputByteBufferNano.b(106, config);
        }
        if (enabled) {
            // Field 201's tag is 1608 (201 << 3), which needs two varint bytes. The + 1 is the
            // single byte a boolean value takes.
            computeSerializedSize += CodedOutputByteBufferNano.a(201) + 1;
        }
        if (limit != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(202, limit);
        }
        if (quota != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(203, quota);
        }
        if (bonus != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(204, bonus);
        }
        if (spend != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(205, spend);
        }
        if (heat != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(206, heat);
        }
        if (ranking != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(207, ranking);
        }
        if (rating != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(208, rating);
        }
        if (joinCount != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(209, joinCount);
        }
        if (reserve != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(210, reserve);
        }
        if (theme != null) {
            computeSerializedSize += CodedOutputByteBufferNano.b(301, theme);
        }
        if (banner != null) {
            computeSerializedSize += CodedOutputByteBufferNano.b(401, banner);
        }
        if (dialog != null) {
            computeSerializedSize += CodedOutputByteBufferNano.b(500, dialog);
        }
        return computeSerializedSize;
    }

    @Override
    public final com.google.protobuf.nano.c a(final com.google.protobuf.nano.a_2 input) throws IOException {
        // Each case label is a full tag: the field number << 3, or'd with the wire type (0 for
        // varints, 2 for strings, bytes and nested messages). For example, title is field 3,
        // length-delimited, so its tag is 3 << 3 | 2 = 26.
        while (true) {
            final int tag = input.a();
            switch (tag) {
                // No field number is 0, so tag 0 ends the message.
                case 0:
                    return this;
                case 8: {
                    sequenceNumber = input.f();
                    continue;
                }
                case 26: {
                    title = input.c();
                    continue;
                }
                case 32: {
                    // Values outside 0–2 are dropped without error, and kind keeps whatever it
                    // held before, which is 0 on a fresh object.
                    final int value = input.e();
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
                // 82 is field 10 with wire type 2 (10 << 3 | 2). Field numbers skip 2 and 5–9, so
                // tags for those have no case and fall to default.
                case 82: {
                    summary = input.c();
                    continue;
                }
                case 90: {
                    payload = input.d();
                    continue;
                }
                case 98: {
                    nickname = input.c();
                    continue;
                }
                case 106: {
                    avatarUrl = input.c();
                    continue;
                }
                case 114: {
                    coverUrl = input.c();
                    continue;
                }
                case 122: {
                    location = input.c();
                    continue;
                }
                // From field 16 on, tags exceed 127 and take two varint bytes: 16 << 3 = 128.
                case 128: {
                    count = input.e();
                    continue;
                }
                case 136: {
                    capacity = input.e();
                    continue;
                }
                case 144: {
                    rank = input.e();
                    continue;
                }
                case 154: {
                    tagline = input.c();
                    continue;
                }
                case 162: {
                    remark = input.c();
                    continue;
                }
                case 170: {
                    badge = input.c();
                    continue;
                }
                case 176: {
                    score = input.e();
                    continue;
                }
                case 184: {
                    weight = input.e();
                    continue;
                }
                case 192: {
                    flags = input.e();
                    continue;
                }
                case 224: {
                    createdTime = input.f();
                    continue;
                }
                case 248: {
                    visibility = input.e();
                    continue;
                }
                case 258: {
                    desc = input.c();
                    continue;
                }
                case 266: {
                    linkUrl = input.c();
                    continue;
                }
                case 274: {
                    extra = input.c();
                    continue;
                }
                case 312: {
                    updatedTime = input.f();
                    continue;
                }
                case 320: {
                    stage = input.e();
                    continue;
                }
                case 328: {
                    minLevel = input.e();
                    continue;
                }
                case 336: {
                    maxLevel = input.e();
                    continue;
                }
                case 344: {
                    region = input.e();
                    continue;
                }
                // 354 is field 44 with wire type 2. A repeated occurrence is read into the
                // existing owner instead of replacing it, and the same holds for config, theme,
                // banner and dialog.
                case 354: {
                    if (owner == null) {
                        owner = new FooterInfo();
                    }
                    input.a(owner);
                    continue;
                }
                // Fields 101–106 follow: 808 = 101 << 3, and config's 850 = 106 << 3 | 2.
                case 808: {
                    guestCount = input.e();
                    continue;
                }
                case 816: {
                    onlineCount = input.e();
                    continue;
                }
                case 826: {
                    notice = input.c();
                    continue;
                }
                case 832: {
                    mode = input.e();
                    continue;
                }
                case 840: {
                    lockState = input.e();
                    continue;
                }
                case 850: {
                    if (config == null) {
                        config = new ProfileInfo();
                    }
                    input.a(config);
                    continue;
                }
                // 1608 is field 201 as a varint (201 << 3); fields 202–210 continue in steps of 8
                // up to 1680.
                case 1608: {
                    enabled = input.b();
                    continue;
                }
                case 1616: {
                    limit = input.e();
                    continue;
                }
                case 1624: {
                    quota = input.e();
                    continue;
                }
                case 1632: {
                    bonus = input.e();
                    continue;
                }
                case 1640: {
                    spend = input.e();
                    continue;
                }
                case 1648: {
                    heat = input.e();
                    continue;
                }
                case 1656: {
                    ranking = input.e();
                    continue;
                }
                case 1664: {
                    rating = input.e();
                    continue;
                }
                case 1672: {
                    joinCount = input.e();
                    continue;
                }
                case 1680: {
                    reserve = input.e();
                    continue;
                }
                // 2410 = 301 << 3 | 2; 3210 and 4002 follow the same rule for fields 401 and 500.
                case 2410: {
                    if (theme == null) {
                        theme = new HeaderInfo2();
                    }
                    input.a(theme);
                    continue;
                }
                case 3210: {
                    if (banner == null) {
                        banner = new StatusFlags();
                    }
                    input.a(banner);
                    continue;
                }
                case 4002: {
                    if (dialog == null) {
                        dialog = new PayloadWrapper();
                    }
                    input.a(dialog);
                    continue;
                }
                // Any unlisted tag goes to e.a, including a known field number arriving with an
                // unexpected wire type. Parsing stops early only when that call returns false.
                default: {
                    if (!com.google.protobuf.nano.e.a(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }
    }
}
