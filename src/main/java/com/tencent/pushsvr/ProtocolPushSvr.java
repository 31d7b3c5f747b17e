/*
 * Declares two response messages. The first answers a device-info report with a result code, a
 * 64-bit user id, a device token string and a device type. The second answers a message retrieval
 * with a result code, a message id and a user id.
 */
package com.tencent.pushsvr;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ProtocolPushSvr
{
  public static final class ReportUserDeviceInfoRsp
    extends MessageMicro<ReportUserDeviceInfoRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int USER_ID_FIELD_NUMBER = 2;
    public static final int DEV_TOKEN_FIELD_NUMBER = 3;
    public static final int DEV_TYPE_FIELD_NUMBER = 4;
    /**
     * Only dev_token is length-delimited (3<<3|2 = 26); the other three fields are varints, and
     * user_id is the one 64-bit value, so it has a Long default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32 }, new String[] { "result", "user_id", "dev_token", "dev_type" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), "", Integer.valueOf(0) }, ReportUserDeviceInfoRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt64Field user_id = PBField.initUInt64(0L);
    public final PBStringField dev_token = PBField.initString("");
    public final PBUInt32Field dev_type = PBField.initUInt32(0);
  }
  
  public static final class RetrieveMessageExtResp
    extends MessageMicro<RetrieveMessageExtResp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int MSG_ID_FIELD_NUMBER = 2;
    public static final int USER_ID_FIELD_NUMBER = 3;
    /**
     * All three fields are varints at tags 8, 16 and 24; msg_id and user_id are uint64 values held
     * as Long.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "result", "msg_id", "user_id" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Long.valueOf(0L) }, RetrieveMessageExtResp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt64Field msg_id = PBField.initUInt64(0L);
    public final PBUInt64Field user_id = PBField.initUInt64(0L);
  }
}
