/*
 * Declares request and response head messages. The request head carries a version, a platform
 * type, an extension mask and a device id string. The response head carries a result code and an
 * error text. Neither type nests another message.
 */
package com.tencent.pbmsghead;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class pbmsghead
{
  public static final class PbReqMsgHead
    extends MessageMicro<PbReqMsgHead>
  {
    public static final int UINT32_VERSION_FIELD_NUMBER = 1;
    public static final int UINT32_PLATFORM_TYPE_FIELD_NUMBER = 2;
    public static final int UINT32_EXT_MASK_FIELD_NUMBER = 3;
    public static final int DEVICE_ID_FIELD_NUMBER = 4;
    /**
     * device_id is the only length-delimited field in the request head (4<<3|2 = 34); the three
     * uint32 fields take tags 8, 16 and 24.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34 }, new String[] { "uint32_version", "uint32_platform_type", "uint32_ext_mask", "device_id" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), "" }, PbReqMsgHead.class);
    public final PBUInt32Field uint32_version = PBField.initUInt32(0);
    public final PBUInt32Field uint32_platform_type = PBField.initUInt32(0);
    public final PBUInt32Field uint32_ext_mask = PBField.initUInt32(0);
    public final PBStringField device_id = PBField.initString("");
  }
  
  public static final class PbRspMsgHead
    extends MessageMicro<PbRspMsgHead>
  {
    public static final int UINT32_RESULT_FIELD_NUMBER = 1;
    public static final int STRING_ERR_MSG_FIELD_NUMBER = 2;
    /**
     * Tag 18 is field 2 with wire type 2, which carries the string error message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "uint32_result", "string_err_msg" }, new Object[] { Integer.valueOf(0), "" }, PbRspMsgHead.class);
    public final PBUInt32Field uint32_result = PBField.initUInt32(0);
    public final PBStringField string_err_msg = PBField.initString("");
  }
}
