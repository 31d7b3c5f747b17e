/*
 * Defines protobuf-micro message types for a VIP rank service. VIPRankProto is an envelope that
 * carries a signed result code, an opaque echo buffer and one slot for each of three
 * request/response pairs: con_all_num for a user and anchor, a LOL-named live rank, and a normal
 * rank. Each rank response or broadcast pairs an anchor uin with a repeated list of per-user
 * entries. The LOL pair uses UserVIPInfo, and the normal pair uses UserNormalVipInfo, which nests
 * a Privilege_Time_Data. Every class pairs public field objects with a static __fieldMap__ whose
 * parallel tag, name and default arrays describe its wire layout to MessageMicro.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBSInt32Field;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ProtocalVipRank
{
  /**
   * Has the same field numbers and types as QueryVIPRankLOLLiveRsp (uint64 anchor_uin at field 1,
   * repeated UserVIPInfo at field 2), so bytes written by one parse as the other.
   */
  public static final class BroadcastInfoVIPRankLOL
    extends MessageMicro<BroadcastInfoVIPRankLOL>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int USER_VIP_INFOS_FIELD_NUMBER = 2;
    /**
     * Each tag is the field number shifted left three bits plus the wire type: 8 = 1<<3|0 (field
     * 1, varint) and 18 = 2<<3|2 (field 2, length-delimited). The name and default at each index
     * belong to the tag at that index; null stands for the repeated message field, which has no
     * scalar default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "anchor_uin", "user_vip_infos" }, new Object[] { Long.valueOf(0L), null }, BroadcastInfoVIPRankLOL.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBRepeatMessageField<ProtocalVipRank.UserVIPInfo> user_vip_infos = PBField.initRepeatMessage(ProtocalVipRank.UserVIPInfo.class);
  }
  
  /**
   * Same layout as BroadcastInfoVIPRankLOL, except the list holds UserNormalVipInfo entries, which
   * matches QueryVIPRankNormalNewRsp.
   */
  public static final class BroadcastInfoVIPRankNoamalNew
    extends MessageMicro<BroadcastInfoVIPRankNoamalNew>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int USER_VIP_INFOS_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "anchor_uin", "user_vip_infos" }, new Object[] { Long.valueOf(0L), null }, BroadcastInfoVIPRankNoamalNew.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBRepeatMessageField<ProtocalVipRank.UserNormalVipInfo> user_vip_infos = PBField.initRepeatMessage(ProtocalVipRank.UserNormalVipInfo.class);
  }
  
  public static final class Privilege_Time_Data
    extends MessageMicro<Privilege_Time_Data>
  {
    public static final int PRIVILEGE_EFFECTIVE_FIELD_NUMBER = 2;
    public static final int PRIVILEGE_LEVEL_FIELD_NUMBER = 3;
    public static final int PRIVILEGE_TIME_EFFECTIVE_FIELD_NUMBER = 4;
    public static final int PRIVILEGE_TYPE_FIELD_NUMBER = 1;
    /**
     * The four uint32 varints use tags 8, 16, 24 and 32 (fields 1 to 4). The Java fields below are
     * declared alphabetically, so the wire position comes from the *_FIELD_NUMBER constants and
     * the tag array, not from declaration order.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "privilege_type", "privilege_effective", "privilege_level", "privilege_time_effective" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, Privilege_Time_Data.class);
    public final PBUInt32Field privilege_effective = PBField.initUInt32(0);
    public final PBUInt32Field privilege_level = PBField.initUInt32(0);
    public final PBUInt32Field privilege_time_effective = PBField.initUInt32(0);
    public final PBUInt32Field privilege_type = PBField.initUInt32(0);
  }
  
  public static final class QueryUserAllConReq
    extends MessageMicro<QueryUserAllConReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    /**
     * user_uin is field 1 (tag 8) and anchor_uin is field 2 (tag 16), even though anchor_uin is
     * declared first.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "user_uin", "anchor_uin" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, QueryUserAllConReq.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
  
  public static final class QueryUserAllConRsp
    extends MessageMicro<QueryUserAllConRsp>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    public static final int CON_ALL_NUM_FIELD_NUMBER = 3;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    /**
     * con_all_num is field 3, with tag 24 = 3<<3. Its default is an Integer 0 because it is
     * uint32, while the two uint64 uins default to Long 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "user_uin", "anchor_uin", "con_all_num" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0) }, QueryUserAllConRsp.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt32Field con_all_num = PBField.initUInt32(0);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
  
  public static final class QueryVIPRankLOLLiveReq
    extends MessageMicro<QueryVIPRankLOLLiveReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SUBROOM_ID_FIELD_NUMBER = 3;
    /**
     * room_id and subroom_id are uint32 varints at tags 16 and 24. The layout is identical to
     * QueryVIPRankNormalNewReq, so only the envelope slot tells the two requests apart.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "anchor_uin", "room_id", "subroom_id" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, QueryVIPRankLOLLiveReq.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field subroom_id = PBField.initUInt32(0);
  }
  
  public static final class QueryVIPRankLOLLiveRsp
    extends MessageMicro<QueryVIPRankLOLLiveRsp>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int USER_VIP_INFOS_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "anchor_uin", "user_vip_infos" }, new Object[] { Long.valueOf(0L), null }, QueryVIPRankLOLLiveRsp.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBRepeatMessageField<ProtocalVipRank.UserVIPInfo> user_vip_infos = PBField.initRepeatMessage(ProtocalVipRank.UserVIPInfo.class);
  }
  
  public static final class QueryVIPRankNormalNewReq
    extends MessageMicro<QueryVIPRankNormalNewReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SUBROOM_ID_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "anchor_uin", "room_id", "subroom_id" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, QueryVIPRankNormalNewReq.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field subroom_id = PBField.initUInt32(0);
  }
  
  public static final class QueryVIPRankNormalNewRsp
    extends MessageMicro<QueryVIPRankNormalNewRsp>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int USER_VIP_INFOS_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "anchor_uin", "user_vip_infos" }, new Object[] { Long.valueOf(0L), null }, QueryVIPRankNormalNewRsp.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBRepeatMessageField<ProtocalVipRank.UserNormalVipInfo> user_vip_infos = PBField.initRepeatMessage(ProtocalVipRank.UserNormalVipInfo.class);
  }
  
  public static final class UserNormalVipInfo
    extends MessageMicro<UserNormalVipInfo>
  {
    public static final int CON_NUM_FIELD_NUMBER = 2;
    public static final int QT_NAME_FIELD_NUMBER = 3;
    public static final int USER_PRIVILEGES_FIELD_NUMBER = 4;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    /**
     * qt_name at tag 26 (3<<3|2) and user_privileges at tag 34 (4<<3|2) are length-delimited. The
     * nested message's map default is null, and the string defaults to "".
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34 }, new String[] { "user_uin", "con_num", "qt_name", "user_privileges" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), "", null }, UserNormalVipInfo.class);
    public final PBUInt32Field con_num = PBField.initUInt32(0);
    public final PBStringField qt_name = PBField.initString("");
    /**
     * Not final, and it starts as an empty Privilege_Time_Data, so reading its fields on a fresh
     * instance finds default values rather than null. A caller may assign a different instance.
     */
    public ProtocalVipRank.Privilege_Time_Data user_privileges = new ProtocalVipRank.Privilege_Time_Data();
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
  
  public static final class UserVIPInfo
    extends MessageMicro<UserVIPInfo>
  {
    public static final int CON_NUM_FIELD_NUMBER = 2;
    public static final int LOL_NAME_FIELD_NUMBER = 5;
    public static final int LOL_REGION_ID_FIELD_NUMBER = 4;
    public static final int QT_NAME_FIELD_NUMBER = 3;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    /**
     * Five fields: user_uin and con_num are varints (8, 16), qt_name and lol_name are strings (26
     * and 42 = 5<<3|2), and lol_region_id is a varint at 32 = 4<<3.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32, 42 }, new String[] { "user_uin", "con_num", "qt_name", "lol_region_id", "lol_name" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), "", Integer.valueOf(0), "" }, UserVIPInfo.class);
    public final PBUInt32Field con_num = PBField.initUInt32(0);
    public final PBStringField lol_name = PBField.initString("");
    public final PBUInt32Field lol_region_id = PBField.initUInt32(0);
    public final PBStringField qt_name = PBField.initString("");
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
  
  /**
   * Envelope that carries a result, an echo buffer and six optional sub-messages, one for each
   * request or response type.
   */
  public static final class VIPRankProto
    extends MessageMicro<VIPRankProto>
  {
    public static final int ECHO_BUF_FIELD_NUMBER = 2;
    public static final int QUERY_USER_ALL_CON_REQ_FIELD_NUMBER = 10;
    public static final int QUERY_USER_ALL_CON_RSP_FIELD_NUMBER = 11;
    public static final int QUERY_VIPRANK_LOL_LIVE_REQ_FIELD_NUMBER = 12;
    public static final int QUERY_VIPRANK_LOL_LIVE_RSP_FIELD_NUMBER = 13;
    public static final int QUERY_VIPRANK_NORMAL_NEW_REQ_FIELD_NUMBER = 14;
    public static final int QUERY_VIPRANK_NORMAL_NEW_RSP_FIELD_NUMBER = 15;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Sub-message tags run from 82 to 122 in steps of 8: 82 = 10<<3|2 through 122 = 15<<3|2, one
     * slot per request/response type. Field numbers 3 to 9 do not appear in this map. echo_buf
     * defaults to ByteStringMicro.EMPTY.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 82, 90, 98, 106, 114, 122 }, new String[] { "result", "echo_buf", "query_user_all_con_req", "query_user_all_con_rsp", "query_viprank_lol_live_req", "query_viprank_lol_live_rsp", "query_viprank_normal_new_req", "query_viprank_normal_new_rsp" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, null, null, null, null, null, null }, VIPRankProto.class);
    public final PBBytesField echo_buf = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * Each sub-message slot starts as a new empty instance rather than null. The fields are not
     * final, so a caller can replace one with a built message.
     */
    public ProtocalVipRank.QueryUserAllConReq query_user_all_con_req = new ProtocalVipRank.QueryUserAllConReq();
    public ProtocalVipRank.QueryUserAllConRsp query_user_all_con_rsp = new ProtocalVipRank.QueryUserAllConRsp();
    public ProtocalVipRank.QueryVIPRankLOLLiveReq query_viprank_lol_live_req = new ProtocalVipRank.QueryVIPRankLOLLiveReq();
    public ProtocalVipRank.QueryVIPRankLOLLiveRsp query_viprank_lol_live_rsp = new ProtocalVipRank.QueryVIPRankLOLLiveRsp();
    public ProtocalVipRank.QueryVIPRankNormalNewReq query_viprank_normal_new_req = new ProtocalVipRank.QueryVIPRankNormalNewReq();
    public ProtocalVipRank.QueryVIPRankNormalNewRsp query_viprank_normal_new_rsp = new ProtocalVipRank.QueryVIPRankNormalNewRsp();
    /**
     * sint32 uses zigzag encoding, so small negative codes stay short on the wire (-1 encodes as
     * 1, 1 as 2). The tag is still 8 because the wire type is varint.
     */
    public final PBSInt32Field result = PBField.initSInt32(0);
  }
}
