/*
 * Declares PushEnterFlash, a MessageMicro message with a single string field, data, number 1,
 * defaulting to empty.
 */
package com.tencent.jungle.huayang.protocol;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;

public final class PushEnterFlashProtos
{
  public static final class PushEnterFlash
    extends MessageMicro<PushEnterFlash>
  {
    public static final int DATA_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with wire type 2 (length-delimited), which matches the string field data.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "data" }, new Object[] { "" }, PushEnterFlash.class);
    public final PBStringField data = PBField.initString("");
  }
}
