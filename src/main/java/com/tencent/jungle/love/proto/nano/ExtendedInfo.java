package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.c;
import com.google.protobuf.nano.e;

import java.io.IOException;

/**
 * Field 1 is always written; the other 24 fields only when they differ from "" or zero.
 */
public final class ExtendedInfo extends c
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
        a_5 = -1;
    }

    // Writes field 1 always and the other fields when they differ from their defaults.
    @Override
    public final void a(CodedOutputByteBufferNano output)
        throws IOException
    {
        // code is written even when empty, and c() counts it unconditionally as well, so the two
        // must change together.
        output.a(1, code);
        // The string fields must not be null, because equals is called on each of them here and in
        // c().
        if (!title.equals(""))
            output.a(2, title);
        // Zero times and counts are omitted, so a reader sees 0 both for unset and for an explicit
        // zero.
        if (createTime != 0L)
            output.a(3, createTime);
        if (updateTime != 0L)
            output.a(4, updateTime);
        if (status != 0)
            output.b(5, status);
        if (startTime != 0L)
            output.a(6, startTime);
        if (endTime != 0L)
            output.a(7, endTime);
        if (!nickname.equals(""))
            output.a(8, nickname);
        if (!avatarUrl.equals(""))
            output.a(9, avatarUrl);
        if (!coverUrl.equals(""))
            output.a(10, coverUrl);
        if (!summary.equals(""))
            output.a(11, summary);
        if (!location.equals(""))
            output.a(12, location);
        if (!category.equals(""))
            output.a(13, category);
        if (!tagline.equals(""))
            output.a(14, tagline);
        if (!language.equals(""))
            output.a(15, language);
        if (!region.equals(""))
            output.a(16, region);
        if (!device.equals(""))
            output.a(17, device);
        if (!platform.equals(""))
            output.a(18, platform);
        if (!channel.equals(""))
            output.a(19, channel);
        if (!version.equals(""))
            output.a(20, version);
        if (viewCount != 0L)
            output.a(21, viewCount);
        if (likeCount != 0L)
            output.a(22, likeCount);
        if (shareCount != 0L)
            output.a(23, shareCount);
        if (commentCount != 0L)
            output.a(24, commentCount);
        if (followCount != 0L)
            output.a(25, followCount);
        super.a(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int c()
    {
        // Every condition below mirrors the one in a(output); a change on one side must be made on
        // the other.
        int i = super.c() + CodedOutputByteBufferNano.b(1, code);
        if (!title.equals(""))
            i += CodedOutputByteBufferNano.b(2, title);
        if (createTime != 0L)
            i += CodedOutputByteBufferNano.b(3, createTime);
        if (updateTime != 0L)
            i += CodedOutputByteBufferNano.b(4, updateTime);
        if (status != 0)
            i += CodedOutputByteBufferNano.d(5, status);
        if (startTime != 0L)
            i += CodedOutputByteBufferNano.b(6, startTime);
        if (endTime != 0L)
            i += CodedOutputByteBufferNano.b(7, endTime);
        if (!nickname.equals(""))
            i += CodedOutputByteBufferNano.b(8, nickname);
        if (!avatarUrl.equals(""))
            i += CodedOutputByteBufferNano.b(9, avatarUrl);
        if (!coverUrl.equals(""))
            i += CodedOutputByteBufferNano.b(10, coverUrl);
        if (!summary.equals(""))
            i += CodedOutputByteBufferNano.b(11, summary);
        if (!location.equals(""))
            i += CodedOutputByteBufferNano.b(12, location);
        if (!category.equals(""))
            i += CodedOutputByteBufferNano.b(13, category);
        if (!tagline.equals(""))
            i += CodedOutputByteBufferNano.b(14, tagline);
        if (!language.equals(""))
            i += CodedOutputByteBufferNano.b(15, language);
        if (!region.equals(""))
            i += CodedOutputByteBufferNano.b(16, region);
        if (!device.equals(""))
            i += CodedOutputByteBufferNano.b(17, device);
        if (!platform.equals(""))
            i += CodedOutputByteBufferNano.b(18, platform);
        if (!channel.equals(""))
            i += CodedOutputByteBufferNano.b(19, channel);
        if (!version.equals(""))
            i += CodedOutputByteBufferNano.b(20, version);
        if (viewCount != 0L)
            i += CodedOutputByteBufferNano.b(21, viewCount);
        if (likeCount != 0L)
            i += CodedOutputByteBufferNano.b(22, likeCount);
        if (shareCount != 0L)
            i += CodedOutputByteBufferNano.b(23, shareCount);
        if (commentCount != 0L)
            i += CodedOutputByteBufferNano.b(24, commentCount);
        if (followCount != 0L)
            i += CodedOutputByteBufferNano.b(25, followCount);
        return i;
    }

    /**
     * data must not be null, since its length is read before parsing starts.
     */
    public static ExtendedInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException
    {
        return c.a(new ExtendedInfo(), data, data.length);
    }

    // Reads fields until the end of input or an unknown field that can't be skipped.
    @Override
    public final c a(a_2 input)
        throws IOException
    {
        do
        {
            int i = input.a();
            // Tags from field 16 up, e.g. 130 = 16 << 3 | 2, are above 127 and take two bytes on
            // the wire, yet match here as one int.
            switch (i)
            {
            default:
                if (!e.a(input, i))
                    return this;
                break;

            case 0:
                return this;

            // A field seen twice keeps its last value, because each case overwrites the previous
            // one.
            case 10:
                code = input.c();
                break;

            case 18:
                title = input.c();
                break;

            // Fields 3, 4, 6, 7 and 21 to 25 use wire type 0, e.g. 24 = 3 << 3 and 200 = 25 << 3.
            case 24:
                createTime = input.f();
                break;

            case 32:
                updateTime = input.f();
                break;

            case 40:
                status = input.e();
                break;

            case 48:
                startTime = input.f();
                break;

            case 56:
                endTime = input.f();
                break;

            case 66:
                nickname = input.c();
                break;

            case 74:
                avatarUrl = input.c();
                break;

            case 82:
                coverUrl = input.c();
                break;

            case 90:
                summary = input.c();
                break;

            case 98:
                location = input.c();
                break;

            case 106:
                category = input.c();
                break;

            case 114:
                tagline = input.c();
                break;

            case 122:
                language = input.c();
                break;

            case 130:
                region = input.c();
                break;

            case 138:
                device = input.c();
                break;

            case 146:
                platform = input.c();
                break;

            case 154:
                channel = input.c();
                break;

            case 162:
                version = input.c();
                break;

            case 168:
                viewCount = input.f();
                break;

            case 176:
                likeCount = input.f();
                break;

            case 184:
                shareCount = input.f();
                break;

            case 192:
                commentCount = input.f();
                break;

            case 200:
                followCount = input.f();
                break;
            }
        } while (true);
    }
}
