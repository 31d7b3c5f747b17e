/*
 * Defines protobuf-micro messages for fetching splash screens. QuerySplashScreenReq sends a
 * version_code and a channel_id. QuerySplashScreenRsp returns an int32 result and one
 * SplashScreenInfo, which holds its own version_code, an interval_second and a repeated list of
 * SplashScreen entries. Each entry carries an id, image and target strings, start and end times, a
 * countdown and an hour interval, all as signed int32/int64 or string fields.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBInt64Field;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;

public final class ProtocolSplashScreen
{
  public static final class QuerySplashScreenReq
    extends MessageMicro<QuerySplashScreenReq>
  {
    public static final int CHANNEL_ID_FIELD_NUMBER = 2;
    public static final int VERSION_CODE_FIELD_NUMBER = 1;
    /**
     * version_code is an int64 varint at tag 8, and channel_id is a string at tag 18 (2<<3|2).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "version_code", "channel_id" }, new Object[] { Long.valueOf(0L), "" }, QuerySplashScreenReq.class);
    public final PBStringField channel_id = PBField.initString("");
    public final PBInt64Field version_code = PBField.initInt64(0L);
  }
  
  public static final class QuerySplashScreenRsp
    extends MessageMicro<QuerySplashScreenRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int SPLASH_SCREEN_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "splash_screen" }, new Object[] { Integer.valueOf(0), null }, QuerySplashScreenRsp.class);
    public final PBInt32Field result = PBField.initInt32(0);
    /**
     * Not final, and it starts as an empty SplashScreenInfo, so it is never null on a fresh
     * instance. The map default for tag 18 is null because it is a message.
     */
    public ProtocolSplashScreen.SplashScreenInfo splash_screen = new ProtocolSplashScreen.SplashScreenInfo();
  }
  
  public static final class SplashScreen
    extends MessageMicro<SplashScreen>
  {
    public static final int COUNT_DOWN_SECOND_FIELD_NUMBER = 6;
    public static final int END_TIME_FIELD_NUMBER = 4;
    public static final int IMG_URL_FIELD_NUMBER = 2;
    public static final int INTERVAL_HOUR_FIELD_NUMBER = 7;
    public static final int SCREEN_ID_FIELD_NUMBER = 1;
    public static final int START_TIME_FIELD_NUMBER = 3;
    public static final int URI_FIELD_NUMBER = 5;
    /**
     * img_url (18) and uri (42 = 5<<3|2) are length-delimited. The other five fields are varints.
     * Because they are plain int32/int64 rather than sint, a negative value takes ten bytes on the
     * wire.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32, 42, 48, 56 }, new String[] { "screen_id", "img_url", "start_time", "end_time", "uri", "count_down_second", "interval_hour" }, new Object[] { Long.valueOf(0L), "", Long.valueOf(0L), Long.valueOf(0L), "", Integer.valueOf(0), Integer.valueOf(0) }, SplashScreen.class);
    public final PBInt32Field count_down_second = PBField.initInt32(0);
    public final PBInt64Field end_time = PBField.initInt64(0L);
    public final PBStringField img_url = PBField.initString("");
    public final PBInt32Field interval_hour = PBField.initInt32(0);
    public final PBInt64Field screen_id = PBField.initInt64(0L);
    public final PBInt64Field start_time = PBField.initInt64(0L);
    public final PBStringField uri = PBField.initString("");
  }
  
  public static final class SplashScreenInfo
    extends MessageMicro<SplashScreenInfo>
  {
    public static final int INTERVAL_SECOND_FIELD_NUMBER = 2;
    public static final int SCREENS_FIELD_NUMBER = 3;
    public static final int VERSION_CODE_FIELD_NUMBER = 1;
    /**
     * screens is the repeated message at tag 26 = 3<<3|2. version_code and interval_second are
     * int64 varints at tags 8 and 16.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "version_code", "interval_second", "screens" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), null }, SplashScreenInfo.class);
    public final PBInt64Field interval_second = PBField.initInt64(0L);
    public final PBRepeatMessageField<ProtocolSplashScreen.SplashScreen> screens = PBField.initRepeatMessage(ProtocolSplashScreen.SplashScreen.class);
    public final PBInt64Field version_code = PBField.initInt64(0L);
  }
}
