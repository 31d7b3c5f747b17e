/*
 * Declares login and hello exchanges. SLoginReq sends a 32-bit uin with machine code bytes, and
 * SLoginRsp returns a result code, an error text and profile data. SHelloReq and SHelloRsp carry
 * only a uin and a result. All four types are flat and hold only numbers, strings and bytes.
 */
package com.tencent.proxy;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ProtocolProxy
{
  public static final class SLoginReq
    extends MessageMicro<SLoginReq>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int MACHINECODE_FIELD_NUMBER = 2;
    /**
     * uin is a uint32 held in a Java Integer, and machinecode is a bytes field at tag 18 (2<<3|2).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "uin", "machinecode" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, SLoginReq.class);
    public final PBUInt32Field uin = PBField.initUInt32(0);
    public final PBBytesField machinecode = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class SLoginRsp
    extends MessageMicro<SLoginRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ERRMSG_FIELD_NUMBER = 2;
    public static final int NICKNAME_FIELD_NUMBER = 3;
    public static final int SCORE_FIELD_NUMBER = 4;
    public static final int SEX_FIELD_NUMBER = 5;
    public static final int HEADLOGO_FIELD_NUMBER = 6;
    public static final int HEADTIMESTAMP_FIELD_NUMBER = 7;
    /**
     * There are seven parallel entries whose wire types match the field kinds. Text and bytes
     * fields use wire type 2 (tags 18, 26 and 50), and numbers use wire type 0 (tags 8, 32, 40 and
     * 56); for example, headtimestamp is 7<<3 = 56.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 32, 40, 50, 56 }, new String[] { "result", "errMsg", "nickname", "score", "sex", "headlogo", "headtimestamp" }, new Object[] { Integer.valueOf(0), "", "", Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0) }, SLoginRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBStringField errMsg = PBField.initString("");
    public final PBStringField nickname = PBField.initString("");
    public final PBUInt32Field score = PBField.initUInt32(0);
    public final PBUInt32Field sex = PBField.initUInt32(0);
    public final PBBytesField headlogo = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field headtimestamp = PBField.initUInt32(0);
  }
  
  public static final class SHelloReq
    extends MessageMicro<SHelloReq>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    /**
     * This single varint field uses tag 8, and SHelloRsp below uses the same tag for its result.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uin" }, new Object[] { Integer.valueOf(0) }, SHelloReq.class);
    public final PBUInt32Field uin = PBField.initUInt32(0);
  }
  
  public static final class SHelloRsp
    extends MessageMicro<SHelloRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "result" }, new Object[] { Integer.valueOf(0) }, SHelloRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
}
