/*
 * Holds one large message and converts it to and from the protobuf wire format: scalar and string
 * fields numbered 1 to 40, a repeated string list, and five nested messages plus a sort value
 * numbered 200 to 503. Only kind and timestamp are always written. Each other field is skipped
 * when it equals its default: 1 for level, the empty string for strings, null for nested messages,
 * and 0 or false elsewhere. computeSerializedSize repeats writeTo's checks branch by branch, so
 * the summed size matches the bytes written. mergeFrom overwrites scalars, merges nested messages
 * into existing instances, and appends repeated strings to tags.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SessionMessage extends MessageNano {

    /**
     * kind (field 1) and timestamp (field 2) have no default check in writeTo, so they appear in
     * every encoding.
     */
    public int kind;
    public long timestamp;
    public String name;
    /**
     * mergeFrom stores only 0, 1 or 2 into mode; any other wire value leaves it unchanged.
     */
    public int mode;
    public boolean flag;
    /**
     * Defaults to 1, not 0. It is omitted from output only when it is 1, so a decoded message
     * without field 6 reports 1.
     */
    public int level;
    public int count;
    public int index;
    public int priority;
    public int status;
    public int code;
    public String title;
    public String description;
    public String url;
    public String token;
    public int retryCount;
    public int timeout;
    public int version;
    public String nickname;
    public String avatar;
    public String location;
    public int gender;
    public int age;
    public String email;
    public String phone;
    /**
     * Repeated field 27. It starts as a zero-length array and grows each time mergeFrom appends a
     * run of tag-218 entries.
     */
    public String[] tags;
    public long expireTime;
    public int quota;
    public String remark;
    public int channel;
    public String host;
    public String path;
    public String referer;
    public int rank;
    public int score;
    public int totalCount;
    public int pageSize;
    public long createTime;
    public String extra;
    /**
     * Nested messages stay null until set or read, and a null one is left out of the output.
     */
    public HeaderInfo2 header;
    public StatusFlags detail;
    public PayloadWrapper payload;
    public int sortType;
    public ProfileInfo settings;
    public FooterInfo footer;

    public SessionMessage() {
        this.kind = 0;
        this.timestamp = 0L;
        this.name = "";
        this.mode = 0;
        this.flag = false;
        // Matches the value writeTo compares level against, so a fresh message does not emit field
        // 6.
        this.level = 1;
        this.count = 0;
        this.index = 0;
        this.priority = 0;
        this.status = 0;
        this.code = 0;
        this.title = "";
        this.description = "";
        this.url = "";
        this.token = "";
        this.retryCount = 0;
        this.timeout = 0;
        this.version = 0;
        this.nickname = "";
        this.avatar = "";
        this.location = "";
        this.gender = 0;
        this.age = 0;
        this.email = "";
        this.phone = "";
        // Starting from a zero-length array rather than null means the first run of tags in
        // mergeFrom has nothing to copy.
        this.tags = WireFormatNano.EMPTY_STRING_ARRAY;
        this.expireTime = 0L;
        this.quota = 0;
        this.remark = "";
        this.channel = 0;
        this.host = "";
        this.path = "";
        this.referer = "";
        this.rank = 0;
        this.score = 0;
        this.totalCount = 0;
        this.pageSize = 0;
        this.createTime = 0L;
        this.extra = "";
        this.header = null;
        this.detail = null;
        this.payload = null;
        this.sortType = 0;
        this.settings = null;
        this.footer = null;
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
        // Unconditional: an all-default message still encodes fields 1 and 2 as two 2-byte entries
        // (a tag byte plus a one-byte zero varint), 4 bytes in all.
        output.writeUInt32(1, this.kind);
        output.writeInt64(2, this.timestamp);
        // String fields must not be null, because equals is called on them here and in
        // computeSerializedSize. The constructor sets every one to "" for this reason.
        if (!this.name.equals("")) {
            output.writeString(3, this.name);
        }
        if (this.mode != 0) {
            output.writeInt32(4, this.mode);
        }
        if (this.flag) {
            output.writeBool(5, this.flag);
        }
        // Compared against 1, the default for level, instead of 0.
        if (this.level != 1) {
            output.writeInt32(6, this.level);
        }
        if (this.count != 0) {
            output.writeUInt32(7, this.count);
        }
        if (this.index != 0) {
            output.writeUInt32(8, this.index);
        }
        if (this.priority != 0) {
            output.writeUInt32(9, this.priority);
        }
        if (this.status != 0) {
            output.writeUInt32(10, this.status);
        }
        if (this.code != 0) {
            output.writeUInt32(11, this.code);
        }
        if (!this.title.equals("")) {
            output.writeString(12, this.title);
        }
        if (!this.description.equals("")) {
            output.writeString(13, this.description);
        }
        if (!this.url.equals("")) {
            output.writeString(14, this.url);
        }
        if (!this.token.equals("")) {
            output.writeString(15, this.token);
        }
        if (this.retryCount != 0) {
            output.writeUInt32(16, this.retryCount);
        }
        if (this.timeout != 0) {
            output.writeUInt32(17, this.timeout);
        }
        if (this.version != 0) {
            output.writeUInt32(18, this.version);
        }
        if (!this.nickname.equals("")) {
            output.writeString(19, this.nickname);
        }
        if (!this.avatar.equals("")) {
            output.writeString(20, this.avatar);
        }
        if (!this.location.equals("")) {
            output.writeString(21, this.location);
        }
        // gender is field 23. Field 22 has no writer here and no case in mergeFrom, so an incoming
        // field 22 goes through parseUnknownField.
        if (this.gender != 0) {
            output.writeUInt32(23, this.gender);
        }
        if (this.age != 0) {
            output.writeUInt32(24, this.age);
        }
        if (!this.email.equals("")) {
            output.writeString(25, this.email);
        }
        if (!this.phone.equals("")) {
            output.writeString(26, this.phone);
        }
        // Each non-null element is written as its own field-27 entry. Null elements are skipped
        // here and in the size count alike, so the two agree.
        if (this.tags != null && this.tags.length > 0) {
            for (int i = 0; i < this.tags.length; ++i) {
                final String element = this.tags[i];
                if (element != null) {
                    output.writeString(27, element);
                }
            }
        }
        if (this.expireTime != 0L) {
            output.writeInt64(28, this.expireTime);
        }
        if (this.quota != 0) {
            output.writeUInt32(29, this.quota);
        }
        if (!this.remark.equals("")) {
            output.writeString(30, this.remark);
        }
        if (this.channel != 0) {
            output.writeUInt32(31, this.channel);
        }
        if (!this.host.equals("")) {
            output.writeString(32, this.host);
        }
        if (!this.path.equals("")) {
            output.writeString(33, this.path);
        }
        if (!this.referer.equals("")) {
            output.writeString(34, this.referer);
        }
        if (this.rank != 0) {
            output.writeUInt32(35, this.rank);
        }
        if (this.score != 0) {
            output.writeUInt32(36, this.score);
        }
        if (this.totalCount != 0) {
            output.writeUInt32(37, this.totalCount);
        }
        if (this.pageSize != 0) {
            output.writeUInt32(38, this.pageSize);
        }
        if (this.createTime != 0L) {
            output.writeInt64(39, this.createTime);
        }
        if (!this.extra.equals("")) {
            output.writeString(40, this.extra);
        }
        // Fields 200 and up take two-byte tags, since 200 << 3 = 1600 is above 127 and below
        // 16384.
        if (this.header != null) {
            output.writeMessage(200, this.header);
        }
        if (this.detail != null) {
            output.writeMessage(400, this.detail);
        }
        if (this.payload != null) {
            output.writeMessage(500, this.payload);
        }
        if (this.sortType != 0) {
            output.writeUInt32(501, this.sortType);
        }
        if (this.settings != null) {
            output.writeMessage(502, this.settings);
        }
        if (this.footer != null) {
            output.writeMessage(503, this.footer);
        }
        super.writeTo(output);
    }

    /**
     * Must add exactly what writeTo emits, branch for branch. The runtime caches the result in
     * cachedSize and uses it as the length prefix when this message is nested.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeUInt32Size(1, this.kind);
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.timestamp);
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.name);
        }
        if (this.mode != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.mode);
        }
        // A bool costs its tag size plus one value byte; field 5's tag fits in one byte, so true
        // adds 2.
        if (this.flag) {
            size += CodedOutputByteBufferNano.computeTagSize(5) + 1;
        }
        if (this.level != 1) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.level);
        }
        if (this.count != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, this.count);
        }
        if (this.index != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(8, this.index);
        }
        if (this.priority != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(9, this.priority);
        }
        if (this.status != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(10, this.status);
        }
        if (this.code != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(11, this.code);
        }
        if (!this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(12, this.title);
        }
        if (!this.description.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, this.description);
        }
        if (!this.url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(14, this.url);
        }
        if (!this.token.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(15, this.token);
        }
        if (this.retryCount != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(16, this.retryCount);
        }
        if (this.timeout != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(17, this.timeout);
        }
        if (this.version != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(18, this.version);
        }
        if (!this.nickname.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(19, this.nickname);
        }
        if (!this.avatar.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(20, this.avatar);
        }
        if (!this.location.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(21, this.location);
        }
        if (this.gender != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(23, this.gender);
        }
        if (this.age != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(24, this.age);
        }
        if (!this.email.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(25, this.email);
        }
        if (!this.phone.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(26, this.phone);
        }
        // Example: tags = {"a", null, "bc"} gives dataSize 2 + 3 = 5 (a length byte plus the
        // characters) and dataCount 2, so the field adds 5 + 2 * 2 = 9 bytes.
        if (this.tags != null && this.tags.length > 0) {
            int dataCount = 0;
            int dataSize = 0;
            for (int i = 0; i < this.tags.length; ++i) {
                final String element = this.tags[i];
                if (element != null) {
                    ++dataCount;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                }
            }
            size += dataSize;
            // two tag bytes per non-null element of field 27
            size += 2 * dataCount;
        }
        if (this.expireTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(28, this.expireTime);
        }
        if (this.quota != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(29, this.quota);
        }
        if (!this.remark.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(30, this.remark);
        }
        if (this.channel != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(31, this.channel);
        }
        if (!this.host.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(32, this.host);
        }
        if (!this.path.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(33, this.path);
        }
        if (!this.referer.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(34, this.referer);
        }
        if (this.rank != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(35, this.rank);
        }
        if (this.score != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(36, this.score);
        }
        if (this.totalCount != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(37, this.totalCount);
        }
        if (this.pageSize != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(38, this.pageSize);
        }
        if (this.createTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(39, this.createTime);
        }
        if (!this.extra.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(40, this.extra);
        }
        if (this.header != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(200, this.header);
        }
        if (this.detail != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(400, this.detail);
        }
        if (this.payload != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(500, this.payload);
        }
        if (this.sortType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(501, this.sortType);
        }
        if (this.settings != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(502, this.settings);
        }
        if (this.footer != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(503, this.footer);
        }
        return size;
    }

    @Override
    public SessionMessage mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        // Holds each decoded value for mode and level before it is checked against the allowed
        // set.
        int language;
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.kind = input.readInt32();
                    continue;
                case 16:
                    this.timestamp = input.readInt64();
                    continue;
                case 26:
                    this.name = input.readString();
                    continue;
                // Tag 32 is field 4 as a varint. For example, a wire value of 5 is consumed and
                // mode keeps its previous value.
                case 32:
                    // unknown enum values are ignored
                    language = input.readInt32();
                    switch (language) {
                        case 0:
                        case 1:
                        case 2: {
                            this.mode = language;
                            continue;
                        }
                        default:
                            continue;
                    }
                case 40:
                    this.flag = input.readBool();
                    continue;
                // Tag 48 is field 6. Only 1 through 6 are stored, so a wire value of 0 does not
                // move level off its default of 1.
                case 48:
                    // unknown enum values are ignored
                    language = input.readInt32();
                    switch (language) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6: {
                            this.level = language;
                            continue;
                        }
                        default:
                            continue;
                    }
                case 56:
                    this.count = input.readInt32();
                    continue;
                case 64:
                    this.index = input.readInt32();
                    continue;
                case 72:
                    this.priority = input.readInt32();
                    continue;
                case 80:
                    this.status = input.readInt32();
                    continue;
                case 88:
                    this.code = input.readInt32();
                    continue;
                case 98:
                    this.title = input.readString();
                    continue;
                case 106:
                    this.description = input.readString();
                    continue;
                case 114:
                    this.url = input.readString();
                    continue;
                case 122:
                    this.token = input.readString();
                    continue;
                // From field 16 on, tags exceed 127 (16 << 3 = 128) and take two bytes on the
                // wire; the case values are the decoded integers.
                case 128:
                    this.retryCount = input.readInt32();
                    continue;
                case 136:
                    this.timeout = input.readInt32();
                    continue;
                case 144:
                    this.version = input.readInt32();
                    continue;
                case 154:
                    this.nickname = input.readString();
                    continue;
                case 162:
                    this.avatar = input.readString();
                    continue;
                case 170:
                    this.location = input.readString();
                    continue;
                case 184:
                    this.gender = input.readInt32();
                    continue;
                case 192:
                    this.age = input.readInt32();
                    continue;
                case 202:
                    this.email = input.readString();
                    continue;
                case 210:
                    this.phone = input.readString();
                    continue;
                case 218:
                    // append the run of repeated strings to the existing array
                    final int tagCount = WireFormatNano.getRepeatedFieldArrayLength(input, 218);
                    final int tagArrayLen = (tags == null) ? 0 : tags.length;
                    // Old elements are copied to the front, so earlier runs of field 27 are kept
                    // and the new run is appended after them.
                    final String[] newTagsArr = new String[tagArrayLen + tagCount];
                    if (tagArrayLen != 0) {
                        System.arraycopy(tags, 0, newTagsArr, 0, tagArrayLen);
                    }
                    int indexTag;
                    // The loop stops one short of the end. Between elements it calls input.readTag(), as
                    // the outer loop does before each field, but it skips that call after the last
                    // element, so the next outer call starts at the following field.
                    for (indexTag = tagArrayLen; indexTag < newTagsArr.length - 1; ++indexTag) {
                        newTagsArr[indexTag] = input.readString();
                        input.readTag();
                    }
                    // Continuing the example, the loop fills indices 1 and 2 and reads a tag after
                    // each, and this line fills index 3 with no tag read after it.
                    newTagsArr[indexTag] = input.readString();
                    tags = newTagsArr;
                    continue;
                case 224:
                    this.expireTime = input.readInt64();
                    continue;
                case 232:
                    this.quota = input.readInt32();
                    continue;
                case 242:
                    this.remark = input.readString();
                    continue;
                case 248:
                    this.channel = input.readInt32();
                    continue;
                case 258:
                    this.host = input.readString();
                    continue;
                case 266:
                    this.path = input.readString();
                    continue;
                case 274:
                    this.referer = input.readString();
                    continue;
                case 280:
                    this.rank = input.readInt32();
                    continue;
                case 288:
                    this.score = input.readInt32();
                    continue;
                case 296:
                    this.totalCount = input.readInt32();
                    continue;
                case 304:
                    this.pageSize = input.readInt32();
                    continue;
                case 312:
                    this.createTime = input.readInt64();
                    continue;
                case 322:
                    this.extra = input.readString();
                    continue;
                // 1602 is field 200, length-delimited (200 << 3 | 2). The same rule gives 3202 for
                // 400, 4002 for 500, 4018 for 502 and 4026 for 503.
                case 1602:
                    // An existing HeaderInfo2 is reused, so a second field 200 merges into it
                    // rather than replacing it.
                    if (this.header == null) {
                        this.header = new HeaderInfo2();
                    }
                    input.readMessage(this.header);
                    continue;
                case 3202:
                    if (this.detail == null) {
                        this.detail = new StatusFlags();
                    }
                    input.readMessage(this.detail);
                    continue;
                case 4002:
                    if (this.payload == null) {
                        this.payload = new PayloadWrapper();
                    }
                    input.readMessage(this.payload);
                    continue;
                // 4008 is field 501 with varint wire type (501 << 3), the only scalar among the
                // high-numbered fields.
                case 4008:
                    this.sortType = input.readInt32();
                    continue;
                case 4018:
                    if (this.settings == null) {
                        this.settings = new ProfileInfo();
                    }
                    input.readMessage(this.settings);
                    continue;
                case 4026:
                    if (this.footer == null) {
                        this.footer = new FooterInfo();
                    }
                    input.readMessage(this.footer);
                    continue;
                // Unmatched tags are passed to WireFormatNano.parseUnknownField. When it returns false, parsing
                // stops and returns this with the fields read so far.
                default:
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
            }
        }
    }
}
