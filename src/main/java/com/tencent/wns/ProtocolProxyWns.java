/*
 * Protocol buffer messages for a forwarded request and its response. ForwardReq carries tinyid,
 * uid, platform, a2, version and version_code around an opaque busi_buf payload, and ForwardRsp
 * returns a busi_buf. Each field map pairs tags, names and defaults in index-aligned arrays.
 */
package com.tencent.wns;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ProtocolProxyWns
{
  public static final class ForwardReq
    extends MessageMicro<ForwardReq>
  {
    public static final int TINYID_FIELD_NUMBER = 1;
    public static final int UID_FIELD_NUMBER = 2;
    public static final int PLATFORM_FIELD_NUMBER = 3;
    public static final int A2_FIELD_NUMBER = 4;
    public static final int VERSION_FIELD_NUMBER = 5;
    public static final int VERSION_CODE_FIELD_NUMBER = 6;
    public static final int BUSI_BUF_FIELD_NUMBER = 7;
    /**
     * Tags 34, 42 and 58 are length-delimited (a2, version and busi_buf); 8, 16, 24 and 48 are
     * varints for fields 1, 2, 3 and 6.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34, 42, 48, 58 }, new String[] { "tinyid", "uid", "platform", "a2", "version", "version_code", "busi_buf" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0), "", "", Integer.valueOf(0), ByteStringMicro.EMPTY }, ForwardReq.class);
    /**
     * The uint64 fields start at 0L, matching the Long defaults in the map.
     */
    public final PBUInt64Field tinyid = PBField.initUInt64(0L);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
    public final PBUInt32Field platform = PBField.initUInt32(0);
    public final PBStringField a2 = PBField.initString("");
    public final PBStringField version = PBField.initString("");
    public final PBUInt32Field version_code = PBField.initUInt32(0);
    public final PBBytesField busi_buf = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class ForwardRsp
    extends MessageMicro<ForwardRsp>
  {
    public static final int BUSI_BUF_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with wire type 2, a length-delimited bytes field.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "busi_buf" }, new Object[] { ByteStringMicro.EMPTY }, ForwardRsp.class);
    public final PBBytesField busi_buf = PBField.initBytes(ByteStringMicro.EMPTY);
  }
}
