/*
 * Declares a query for online anchors. The request holds one uin and a repeated list of uins. The
 * response returns a result code and a list of AnchorInfo entries, each giving an anchor's uin
 * with its main and sub room ids. Every numeric field here is uint32 and is held in a Java
 * Integer.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class Protocol_0x3300_AnchorOnline
{
  public static final class GetOnlineAnchorReq
    extends MessageMicro<GetOnlineAnchorReq>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int UINLIST_FIELD_NUMBER = 2;
    /**
     * Both request fields are varints (tags 8 and 16), and uinList repeats field 2 unpacked, so
     * each id is a separate tag-16 entry.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "uin", "uinList" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, GetOnlineAnchorReq.class);
    public final PBUInt32Field uin = PBField.initUInt32(0);
    public final PBRepeatField<Integer> uinList = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
  }
  
  public static final class GetOnlineAnchorRsp
    extends MessageMicro<GetOnlineAnchorRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ANCHORLIST_FIELD_NUMBER = 2;
    /**
     * Tag 18 makes anchorList a repeated length-delimited field, with one entry for each
     * AnchorInfo; the list starts empty.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "anchorList" }, new Object[] { Integer.valueOf(0), null }, GetOnlineAnchorRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBRepeatMessageField<Protocol_0x3300_AnchorOnline.AnchorInfo> anchorList = PBField.initRepeatMessage(Protocol_0x3300_AnchorOnline.AnchorInfo.class);
  }
  
  public static final class AnchorInfo
    extends MessageMicro<AnchorInfo>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int MAINROOMID_FIELD_NUMBER = 2;
    public static final int SUBROOMID_FIELD_NUMBER = 3;
    /**
     * An unsigned 32-bit value above 2147483647 reads back as a negative Java int in these
     * Integer-typed fields, so treat such values as unsigned when comparing or widening them.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "uin", "mainRoomId", "subRoomId" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, AnchorInfo.class);
    public final PBUInt32Field uin = PBField.initUInt32(0);
    public final PBUInt32Field mainRoomId = PBField.initUInt32(0);
    public final PBUInt32Field subRoomId = PBField.initUInt32(0);
  }
}
