/*
 * Declares a request and response pair for activity data. The request sends a last-update stamp, a
 * version code, the user's uin, main and sub room ids, and an anchor uin. The response returns
 * resource text, a start time and an end time, and an activity name and URL. Both types are flat,
 * with no nested messages, so every field is a number or a string.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ProtocalOperActivity
{
  public static final class ActivityReq
    extends MessageMicro<ActivityReq>
  {
    public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 1;
    public static final int UINT32_VERSION_CODE_FIELD_NUMBER = 2;
    public static final int UINT64_UIN_FIELD_NUMBER = 3;
    public static final int UINT64_MAIN_ROOM_ID_FIELD_NUMBER = 4;
    public static final int UINT64_SUB_ROOM_ID_FIELD_NUMBER = 5;
    public static final int UINT64_ANCHOR_UIN_FIELD_NUMBER = 6;
    /**
     * All six request fields are varints, so their tags run from 8 to 48 in steps of 8, since
     * field n with wire type 0 gives n<<3 (for example, field 6 gives 48). Only
     * uint32_version_code has an Integer default; the other five use Long.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48 }, new String[] { "uint64_last_update", "uint32_version_code", "uint64_uin", "uint64_main_room_id", "uint64_sub_room_id", "uint64_anchor_uin" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L) }, ActivityReq.class);
    public final PBUInt64Field uint64_last_update = PBField.initUInt64(0L);
    public final PBUInt32Field uint32_version_code = PBField.initUInt32(0);
    public final PBUInt64Field uint64_uin = PBField.initUInt64(0L);
    public final PBUInt64Field uint64_main_room_id = PBField.initUInt64(0L);
    public final PBUInt64Field uint64_sub_room_id = PBField.initUInt64(0L);
    public final PBUInt64Field uint64_anchor_uin = PBField.initUInt64(0L);
  }
  
  public static final class ActivityRsp
    extends MessageMicro<ActivityRsp>
  {
    public static final int RESOURCES_FIELD_NUMBER = 1;
    public static final int UINT64_START_TIME_FIELD_NUMBER = 2;
    public static final int UINT64_END_TIME_FIELD_NUMBER = 3;
    public static final int ACTIVITY_NAME_FIELD_NUMBER = 4;
    public static final int ACTIVITY_URL_FIELD_NUMBER = 5;
    /**
     * Strings use wire type 2 and the times use wire type 0, which is why the tags alternate:
     * resources is 1<<3|2 = 10, start time is 2<<3 = 16, name is 4<<3|2 = 34 and url is 5<<3|2 =
     * 42.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24, 34, 42 }, new String[] { "resources", "uint64_start_time", "uint64_end_time", "activity_name", "activity_url" }, new Object[] { "", Long.valueOf(0L), Long.valueOf(0L), "", "" }, ActivityRsp.class);
    public final PBStringField resources = PBField.initString("");
    public final PBUInt64Field uint64_start_time = PBField.initUInt64(0L);
    public final PBUInt64Field uint64_end_time = PBField.initUInt64(0L);
    public final PBStringField activity_name = PBField.initString("");
    public final PBStringField activity_url = PBField.initString("");
  }
}
