/*
 * Declares a batch lookup of anchor status. The request lists 64-bit uins together with a type
 * number. The response returns a result code and a list of AnchorStatusInfo entries, each pairing
 * a uin with a room id, a subroom id and a status value. Each reply entry repeats the uin it
 * describes, so entries are not tied to positions in the request list.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class Protocol_0x221_AnchorStatus
{
  public static final class GetAnchorStatusReq
    extends MessageMicro<GetAnchorStatusReq>
  {
    public static final int UIN_LIST_FIELD_NUMBER = 1;
    public static final int TYPE_FIELD_NUMBER = 2;
    /**
     * The Long default for the repeated uin_list marks its elements as 64-bit; an empty list
     * writes nothing under tag 8.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "uin_list", "type" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0) }, GetAnchorStatusReq.class);
    public final PBRepeatField<Long> uin_list = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
    public final PBUInt32Field type = PBField.initUInt32(0);
  }
  
  public static final class GetAnchorStatusRsp
    extends MessageMicro<GetAnchorStatusRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int INFO_LIST_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "info_list" }, new Object[] { Integer.valueOf(0), null }, GetAnchorStatusRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    /**
     * This is a repeated nested message at tag 18 (field 2, wire type 2), so each AnchorStatusInfo
     * is written as a separate length-delimited entry.
     */
    public final PBRepeatMessageField<Protocol_0x221_AnchorStatus.AnchorStatusInfo> info_list = PBField.initRepeatMessage(Protocol_0x221_AnchorStatus.AnchorStatusInfo.class);
  }
  
  public static final class AnchorStatusInfo
    extends MessageMicro<AnchorStatusInfo>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SUBROOM_ID_FIELD_NUMBER = 3;
    public static final int STATUS_FIELD_NUMBER = 4;
    /**
     * status is the only 32-bit field; uin and both room ids are uint64 and therefore have Long
     * defaults.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "uin", "room_id", "subroom_id", "status" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0) }, AnchorStatusInfo.class);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public final PBUInt64Field room_id = PBField.initUInt64(0L);
    public final PBUInt64Field subroom_id = PBField.initUInt64(0L);
    public final PBUInt32Field status = PBField.initUInt32(0);
  }
}
