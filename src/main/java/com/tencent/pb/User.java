/*
 * Declares the protobuf messages for pulling user badge data. PullUserReq names a list of uins
 * together with one anchor uin, and PullUserRsp answers with a result code and one BadgeMsg per
 * user. Each BadgeMsg holds its uin and a repeated list of BadgeTime records. Each BadgeTime
 * combines a badge type and sub type, an end time, icon bytes, a disabled flag, and two nested
 * messages: FansInfo, with a level and name bytes, and ActivityInfo, with one icon field. Data
 * therefore nests four levels deep, running from the response through BadgeMsg and BadgeTime down
 * to FansInfo or ActivityInfo.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class User
{
  public static final class PullUserReq
    extends MessageMicro<PullUserReq>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    /**
     * Field 1 is repeated but still uses tag 8 (a varint), and the single anchor_uin sits at tag
     * 16, so the request mixes a list with a scalar.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "uin", "anchor_uin" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, PullUserReq.class);
    public final PBRepeatField<Long> uin = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
  }
  
  public static final class PullUserRsp
    extends MessageMicro<PullUserRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int BADGE_MSG_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "badge_msg" }, new Object[] { Integer.valueOf(0), null }, PullUserRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    /**
     * Tag 18 makes each BadgeMsg a length-delimited entry under field 2; the list starts empty.
     */
    public final PBRepeatMessageField<User.BadgeMsg> badge_msg = PBField.initRepeatMessage(User.BadgeMsg.class);
  }
  
  public static final class BadgeMsg
    extends MessageMicro<BadgeMsg>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int BADGE_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "uin", "badge" }, new Object[] { Long.valueOf(0L), null }, BadgeMsg.class);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public final PBRepeatMessageField<User.BadgeTime> badge = PBField.initRepeatMessage(User.BadgeTime.class);
  }
  
  public static final class BadgeTime
    extends MessageMicro<BadgeTime>
  {
    public static final int BADGE_TYPE_FIELD_NUMBER = 1;
    public static final int SUB_BADGE_TYPE_FIELD_NUMBER = 2;
    public static final int END_TIME_FIELD_NUMBER = 3;
    public static final int BADGE_ICON_FIELD_NUMBER = 4;
    public static final int DISABLED_FIELD_NUMBER = 5;
    public static final int FANS_INFO_FIELD_NUMBER = 6;
    public static final int ACTIVITY_INFO_FIELD_NUMBER = 7;
    /**
     * There are seven parallel entries. Varints sit at tags 8, 16, 24 and 40, and length-delimited
     * fields sit at 34 (icon bytes, 4<<3|2), 50 (fans_info, 6<<3|2) and 58 (activity_info,
     * 7<<3|2). The null defaults mark the two nested messages.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34, 40, 50, 58 }, new String[] { "badge_type", "sub_badge_type", "end_time", "badge_icon", "disabled", "fans_info", "activity_info" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L), ByteStringMicro.EMPTY, Integer.valueOf(0), null, null }, BadgeTime.class);
    public final PBUInt32Field badge_type = PBField.initUInt32(0);
    public final PBUInt32Field sub_badge_type = PBField.initUInt32(0);
    public final PBUInt64Field end_time = PBField.initUInt64(0L);
    public final PBBytesField badge_icon = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * disabled is a uint32 rather than a boolean, so the wire can carry any value, not only 0 and
     * 1.
     */
    public final PBUInt32Field disabled = PBField.initUInt32(0);
    /**
     * These nested messages are mutable and created in advance, so a new BadgeTime already holds
     * empty FansInfo and ActivityInfo objects.
     */
    public User.FansInfo fans_info = new User.FansInfo();
    public User.ActivityInfo activity_info = new User.ActivityInfo();
  }
  
  public static final class FansInfo
    extends MessageMicro<FansInfo>
  {
    public static final int LEVEL_FIELD_NUMBER = 1;
    public static final int NAME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "level", "name" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, FansInfo.class);
    public final PBUInt32Field level = PBField.initUInt32(0);
    /**
     * name is stored as bytes, not as a string, so decoding it into text is left to the reader.
     */
    public final PBBytesField name = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class ActivityInfo
    extends MessageMicro<ActivityInfo>
  {
    public static final int ICON_3_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "icon_3" }, new Object[] { ByteStringMicro.EMPTY }, ActivityInfo.class);
    public final PBBytesField icon_3 = PBField.initBytes(ByteStringMicro.EMPTY);
  }
}
