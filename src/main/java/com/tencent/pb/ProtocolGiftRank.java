/*
 * Defines protobuf-micro messages for weekly gift rankings. GetWeekAnchorRankReq/Rsp return a
 * repeated list of AnchorRank entries for an anchor_uin. GetWeekGiftUserRankReq/Rsp return a
 * repeated list of UserRank entries for a gift_id and anchor_uin. Both responses put a uint32
 * result at field 1 and their list at field 2, and each class's static __fieldMap__ lists the
 * tags, names and defaults in parallel arrays.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ProtocolGiftRank
{
  public static final class GetWeekAnchorRankReq
    extends MessageMicro<GetWeekAnchorRankReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    /**
     * Only field 2 is mapped here (tag 16 = 2<<3, varint), and field 1 is left unused. anchor_uin
     * is uint32 in this file, so its default is an Integer 0, not a Long.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 16 }, new String[] { "anchor_uin" }, new Object[] { Integer.valueOf(0) }, GetWeekAnchorRankReq.class);
    public final PBUInt32Field anchor_uin = PBField.initUInt32(0);
  }
  
  public static final class GetWeekAnchorRankRsp
    extends MessageMicro<GetWeekAnchorRankRsp>
  {
    public static final int ANCHOR_RANK_LIST_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * result is a varint at tag 8. The repeated AnchorRank list is length-delimited at tag 18, and
     * its map default is null.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "anchor_rank_list" }, new Object[] { Integer.valueOf(0), null }, GetWeekAnchorRankRsp.class);
    public final PBRepeatMessageField<AnchorRank> anchor_rank_list = PBField.initRepeatMessage(AnchorRank.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    
    /**
     * One anchor's entry in the weekly list, nested inside the response that carries it.
     */
    public static final class AnchorRank
      extends MessageMicro<AnchorRank>
    {
      public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
      public static final int GIFT_ID_FIELD_NUMBER = 1;
      public static final int GIFT_PRICE_FIELD_NUMBER = 4;
      public static final int GIFT_SUM_FIELD_NUMBER = 3;
      public static final int HISTORY_RANK_FIELD_NUMBER = 7;
      public static final int PRIOR_GAP_FIELD_NUMBER = 6;
      public static final int RANK_FIELD_NUMBER = 5;
      /**
       * Seven uint32 fields, numbered 1 to 7, with varint tags from 8 to 56 in steps of 8 (7<<3 =
       * 56). Every default is Integer 0.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48, 56 }, new String[] { "gift_id", "anchor_uin", "gift_sum", "gift_price", "rank", "prior_gap", "history_rank" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, AnchorRank.class);
      public final PBUInt32Field anchor_uin = PBField.initUInt32(0);
      public final PBUInt32Field gift_id = PBField.initUInt32(0);
      public final PBUInt32Field gift_price = PBField.initUInt32(0);
      public final PBUInt32Field gift_sum = PBField.initUInt32(0);
      public final PBUInt32Field history_rank = PBField.initUInt32(0);
      public final PBUInt32Field prior_gap = PBField.initUInt32(0);
      public final PBUInt32Field rank = PBField.initUInt32(0);
    }
  }
  
  public static final class GetWeekGiftUserRankReq
    extends MessageMicro<GetWeekGiftUserRankReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    public static final int GIFT_ID_FIELD_NUMBER = 1;
    /**
     * gift_id is field 1 (tag 8) and anchor_uin is field 2 (tag 16), although anchor_uin is
     * declared first below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "gift_id", "anchor_uin" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, GetWeekGiftUserRankReq.class);
    public final PBUInt32Field anchor_uin = PBField.initUInt32(0);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
  }
  
  public static final class GetWeekGiftUserRankRsp
    extends MessageMicro<GetWeekGiftUserRankRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int USER_RANK_LIST_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "user_rank_list" }, new Object[] { Integer.valueOf(0), null }, GetWeekGiftUserRankRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBRepeatMessageField<UserRank> user_rank_list = PBField.initRepeatMessage(UserRank.class);
    
    /**
     * One user's entry: user_uin, sum and rank as uint32 varints at fields 1 to 3 (tags 8, 16,
     * 24).
     */
    public static final class UserRank
      extends MessageMicro<UserRank>
    {
      public static final int RANK_FIELD_NUMBER = 3;
      public static final int SUM_FIELD_NUMBER = 2;
      public static final int USER_UIN_FIELD_NUMBER = 1;
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "user_uin", "sum", "rank" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, UserRank.class);
      public final PBUInt32Field rank = PBField.initUInt32(0);
      public final PBUInt32Field sum = PBField.initUInt32(0);
      public final PBUInt32Field user_uin = PBField.initUInt32(0);
    }
  }
}
