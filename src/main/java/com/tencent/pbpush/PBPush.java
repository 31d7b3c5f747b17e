/*
 * Declares two single-field push messages: SinkPushMsg wraps an opaque byte payload, and
 * AndroidToastPushMsg holds one text message. The byte payload is left undecoded here.
 */
package com.tencent.pbpush;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;

public final class PBPush
{
  public static final class SinkPushMsg
    extends MessageMicro<SinkPushMsg>
  {
    public static final int ANDROID_MSG_FIELD_NUMBER = 1;
    /**
     * Both messages use tag 10, field 1 as length-delimited; bytes and strings share wire type 2
     * and differ only in how the value is held in Java.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "android_msg" }, new Object[] { ByteStringMicro.EMPTY }, SinkPushMsg.class);
    public final PBBytesField android_msg = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class AndroidToastPushMsg
    extends MessageMicro<AndroidToastPushMsg>
  {
    public static final int MSG_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "msg" }, new Object[] { "" }, AndroidToastPushMsg.class);
    public final PBStringField msg = PBField.initString("");
  }
}
