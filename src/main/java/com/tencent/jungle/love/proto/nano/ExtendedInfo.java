/*
 * Carries twenty-five scalar fields, numbered 1 to 25, and converts them to and from protobuf wire
 * bytes: fifteen strings, nine 64-bit integers and one 32-bit integer. Field 1 is always emitted.
 * Every other field is emitted only when it differs from its empty-string or zero default, so a
 * freshly built instance serializes to just field 1 as an empty string. writeTo and
 * computeSerializedSize hold the same conditions in the same field order. mergeFrom assigns each
 * known field as it arrives, so a later duplicate of a field replaces an earlier one.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ExtendedInfo extends MessageNano
{

    public String code;
    public String title;
    public long createTime;
    public long updateTime;
    public int status;
    public long startTime;
    public long endTime;
    public String nickname;
    public String avatarUrl;
    public String coverUrl;
    public String summary;
    public String location;
    public String category;
    public String tagline;
    public String language;
    public String region;
    public String device;
    public String platform;
    public String channel;
    public String version;
    public long viewCount;
    public long likeCount;
    public long shareCount;
    public long commentCount;
    public long followCount;

    /**
     * Each default set here is the value that writeTo treats as absent, so changing a default
     * without changing its matching test would put the default value on the wire.
     */
    public ExtendedInfo()
    {
        code = "";
        title = "";
        createTime = 0L;
        updateTime = 0L;
        status = 0;
        startTime = 0L;
        endTime = 0L;
        nickname = "";
        avatarUrl = "";
        coverUrl = "";
        summary = "";
        location = "";
        category = "";
        tagline = "";
        language = "";
        region = "";
        device = "";
        platform = "";
        channel = "";
        version = "";
        viewCount = 0L;
        likeCount = 0L;
        shareCount = 0L;
        commentCount = 0L;
        followCount = 0L;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    // Writes field 1 always and the other fields when they differ from their defaults.
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        // code is written even when empty, and computeSerializedSize() counts it unconditionally as well, so the two
        // must change together.
        output.writeString(1, code);
        // The string fields must not be null, because equals is called on each of them here and in
        // computeSerializedSize().
        if (!title.equals(""))
            output.writeString(2, title);
        // Zero is the default for each numeric field, so an explicit 0 and an unset value both
        // stay off the wire and both read back as 0.
        if (createTime != 0L)
            output.writeInt64(3, createTime);
        if (updateTime != 0L)
            output.writeInt64(4, updateTime);
        // status is written as an unsigned varint, so a negative value takes five bytes after the
        // tag.
        if (status != 0)
            output.writeUInt32(5, status);
        if (startTime != 0L)
            output.writeInt64(6, startTime);
        if (endTime != 0L)
            output.writeInt64(7, endTime);
        if (!nickname.equals(""))
            output.writeString(8, nickname);
        if (!avatarUrl.equals(""))
            output.writeString(9, avatarUrl);
        if (!coverUrl.equals(""))
            output.writeString(10, coverUrl);
        if (!summary.equals(""))
            output.writeString(11, summary);
        if (!location.equals(""))
            output.writeString(12, location);
        if (!category.equals(""))
            output.writeString(13, category);
        if (!tagline.equals(""))
            output.writeString(14, tagline);
        if (!language.equals(""))
            output.writeString(15, language);
        // From field 16 on, the tag value is at least 128 and takes two varint bytes, so each of
        // these fields costs one byte more than fields 1 to 15.
        if (!region.equals(""))
            output.writeString(16, region);
        if (!device.equals(""))
            output.writeString(17, device);
        if (!platform.equals(""))
            output.writeString(18, platform);
        if (!channel.equals(""))
            output.writeString(19, channel);
        if (!version.equals(""))
            output.writeString(20, version);
        if (viewCount != 0L)
            output.writeInt64(21, viewCount);
        if (likeCount != 0L)
            output.writeInt64(22, likeCount);
        if (shareCount != 0L)
            output.writeInt64(23, shareCount);
        if (commentCount != 0L)
            output.writeInt64(24, commentCount);
        if (followCount != 0L)
            output.writeInt64(25, followCount);
        super.writeTo(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int computeSerializedSize()
    {
        // Every condition below mirrors the one in writeTo; a change on one side must be made on
        // the other.
        int i = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, code);
        // Example: a title of "abc" adds 1 tag byte, 1 length byte and 3 data bytes, 5 in all;
        // computeStringSize counts UTF-8 bytes, not chars.
        if (!title.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(2, title);
        if (createTime != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(3, createTime);
        if (updateTime != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(4, updateTime);
        if (status != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(5, status);
        if (startTime != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(6, startTime);
        if (endTime != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(7, endTime);
        if (!nickname.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(8, nickname);
        if (!avatarUrl.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(9, avatarUrl);
        if (!coverUrl.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(10, coverUrl);
        if (!summary.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(11, summary);
        if (!location.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(12, location);
        if (!category.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(13, category);
        if (!tagline.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(14, tagline);
        if (!language.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(15, language);
        // For field 16 onward the size includes a two-byte tag; for example, a region of "ab" adds
        // 2 + 1 + 2 = 5 bytes.
        if (!region.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(16, region);
        if (!device.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(17, device);
        if (!platform.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(18, platform);
        if (!channel.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(19, channel);
        if (!version.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(20, version);
        // computeInt64Size counts the value as a varint, so a negative long takes ten bytes after
        // the tag.
        if (viewCount != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(21, viewCount);
        if (likeCount != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(22, likeCount);
        if (shareCount != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(23, shareCount);
        if (commentCount != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(24, commentCount);
        if (followCount != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(25, followCount);
        return i;
    }

    public static ExtendedInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException
    {
        // data must not be null, as its length is read.
        return MessageNano.mergeFrom(new ExtendedInfo(), data, 0, data.length);
    }

    // Reads fields until the end of input or an unknown field that can't be skipped.
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        do
        {
            int i = input.readTag();
            // Each case is the tag (field << 3) | wire type. Strings use wire type 2, so field 1
            // is 10, and integers use wire type 0, so field 3 is 24.
            switch (i)
            {
            // An unknown tag is skipped here, and so is a known field number that arrives with an
            // unexpected wire type, such as field 1 sent as a varint with tag 8.
            default:
                if (!WireFormatNano.parseUnknownField(input, i))
                    return this;
                break;

            case 0:
                return this;

            case 10:
                code = input.readString();
                break;

            case 18:
                title = input.readString();
                break;

            case 24:
                createTime = input.readInt64();
                break;

            case 32:
                updateTime = input.readInt64();
                break;

            case 40:
                // status is read with readInt32 into the same int that writeTo emits as unsigned,
                // so a negative value comes back with the same bits.
                status = input.readInt32();
                break;

            case 48:
                startTime = input.readInt64();
                break;

            case 56:
                endTime = input.readInt64();
                break;

            case 66:
                nickname = input.readString();
                break;

            case 74:
                avatarUrl = input.readString();
                break;

            case 82:
                coverUrl = input.readString();
                break;

            case 90:
                summary = input.readString();
                break;

            case 98:
                location = input.readString();
                break;

            case 106:
                category = input.readString();
                break;

            case 114:
                tagline = input.readString();
                break;

            case 122:
                language = input.readString();
                break;

            // From field 16 onward the tag is at least 128, so readTag consumes two bytes; here
            // 130 is (16 << 3) | 2.
            case 130:
                region = input.readString();
                break;

            case 138:
                device = input.readString();
                break;

            case 146:
                platform = input.readString();
                break;

            case 154:
                channel = input.readString();
                break;

            case 162:
                version = input.readString();
                break;

            // 168 is (21 << 3) | 0, the varint tag for field 21.
            case 168:
                viewCount = input.readInt64();
                break;

            case 176:
                likeCount = input.readInt64();
                break;

            case 184:
                shareCount = input.readInt64();
                break;

            case 192:
                commentCount = input.readInt64();
                break;

            // 200 is (25 << 3) | 0, the highest tag this message reads; any larger tag goes to the
            // default case.
            case 200:
                followCount = input.readInt64();
                break;
            }
        } while (true);
    }
}
