/*
 * Protocol buffer messages for a room's video state broadcast, built on the micro protobuf
 * runtime. RoomVideoStateBroadcast nests one VideoLiveInfo, which holds a repeated list of
 * VideoResInfo. Each class's __fieldMap__ lines up three index-aligned arrays: wire tags, field
 * names and default values. The names match the public fields, and the tags follow the
 * *_FIELD_NUMBER constants.
 */
package com.tencent.videostate;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ProtocolVideoState
{
  public static final class RoomVideoStateBroadcast
    extends MessageMicro<RoomVideoStateBroadcast>
  {
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int OPERTYPE_FIELD_NUMBER = 2;
    public static final int LIVETYPE_FIELD_NUMBER = 3;
    public static final int PLAYINGINFOS_FIELD_NUMBER = 4;
    public static final int VIDEOCHANEL_FIELD_NUMBER = 5;
    /**
     * Each tag is the field number times 8 plus the wire type. So 8, 16, 24 and 40 are varints for
     * fields 1, 2, 3 and 5, and 34 is length-delimited field 4.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34, 40 }, new String[] { "RoomID", "OperType", "LiveType", "PlayingInfos", "VideoChanel" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(0) }, RoomVideoStateBroadcast.class);
    public final PBUInt32Field RoomID = PBField.initUInt32(0);
    public final PBUInt32Field OperType = PBField.initUInt32(0);
    public final PBUInt32Field LiveType = PBField.initUInt32(0);
    /**
     * The nested message has a null default in the map and starts as a fresh instance. It is not
     * final, so the instance can be replaced.
     */
    public ProtocolVideoState.VideoLiveInfo PlayingInfos = new ProtocolVideoState.VideoLiveInfo();
    public final PBUInt32Field VideoChanel = PBField.initUInt32(0);
  }
  
  public static final class VideoLiveInfo
    extends MessageMicro<VideoLiveInfo>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int LOGOTIMESTAMP_FIELD_NUMBER = 2;
    public static final int NICK_FIELD_NUMBER = 3;
    public static final int NOWTIME_FIELD_NUMBER = 4;
    public static final int GAMEID_FIELD_NUMBER = 5;
    public static final int VIDEORESLIST_FIELD_NUMBER = 6;
    /**
     * Tags 26 and 50 are length-delimited (3*8+2 and 6*8+2) for the bytes field and the repeated
     * message; the other four are varints.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32, 40, 50 }, new String[] { "Uin", "LogoTimeStamp", "Nick", "NowTime", "GameID", "VideoResList" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), null }, VideoLiveInfo.class);
    public final PBUInt32Field Uin = PBField.initUInt32(0);
    public final PBUInt32Field LogoTimeStamp = PBField.initUInt32(0);
    /**
     * Nick travels as raw bytes, so turning it into a String needs a charset chosen by the reader.
     */
    public final PBBytesField Nick = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field NowTime = PBField.initUInt32(0);
    public final PBUInt32Field GameID = PBField.initUInt32(0);
    /**
     * Each VideoResInfo in the list goes on the wire as its own length-delimited entry with tag
     * 50.
     */
    public final PBRepeatMessageField<ProtocolVideoState.VideoResInfo> VideoResList = PBField.initRepeatMessage(ProtocolVideoState.VideoResInfo.class);
  }
  
  public static final class VideoResInfo
    extends MessageMicro<VideoResInfo>
  {
    public static final int VIDEOID_FIELD_NUMBER = 1;
    public static final int WIDTH_FIELD_NUMBER = 2;
    public static final int HEIGHT_FIELD_NUMBER = 3;
    public static final int BITRATE_FIELD_NUMBER = 4;
    /**
     * All four fields are uint32 varints with tags 8 to 32 for numbers 1 to 4, each defaulting to
     * 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "VideoID", "Width", "Height", "Bitrate" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, VideoResInfo.class);
    public final PBUInt32Field VideoID = PBField.initUInt32(0);
    public final PBUInt32Field Width = PBField.initUInt32(0);
    public final PBUInt32Field Height = PBField.initUInt32(0);
    public final PBUInt32Field Bitrate = PBField.initUInt32(0);
  }
}
