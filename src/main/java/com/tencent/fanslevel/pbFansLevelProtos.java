/*
 * Defines protocol-buffer message schemas on the MessageMicro runtime. Each nested class holds
 * public PBField members, all starting at zero or empty bytes, and a static block that registers a
 * field map built from three parallel arrays: wire tags, field names and defaults.
 * FansLevelExProto is the outer envelope. It carries subcmd, result and echo_buf, plus one
 * instance of each other message type as a nested field. Callers fill in the typed fields, and the
 * runtime uses the registered map to encode or decode them.
 */
package com.tencent.fanslevel;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBSInt32Field;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Only a namespace for the nested message classes. It has no state and no behaviour of its own.
 */
public final class pbFansLevelProtos {
  /**
   * Single-field message carrying anchor_uin as an unsigned 64-bit varint under field number 1.
   */
  public static final class AnchorFansNumReq
    extends MessageMicro<AnchorFansNumReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    /**
     * Built once, when the class initializes, by the static block below. It is package-private and
     * static, so all instances share it.
     */
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    
    static
    {
      int[] fieldTags = new int[1];
      // A wire tag is (field number << 3) | wire type. Here 1 << 3 | 0 gives 8, meaning field 1 as
      // a varint, which agrees with ANCHOR_UIN_FIELD_NUMBER.
      fieldTags[0] = 8;
      String[] fieldNames = new String[1];
      fieldNames[0] = "anchor_uin";
      Object[] defaultValues = new Object[1];
      defaultValues[0] = Long.valueOf(0L);
      // The arrays are parallel, so index i of the tags, names and defaults must all describe the
      // same field. Each name string matches a declared Java field exactly, so a field rename must
      // be made here too.
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, fieldNames, defaultValues, AnchorFansNumReq.class);
    }
  }
  
  /**
   * Pairs anchor_uin (field 1, 64-bit) with fans_num (field 2, 32-bit), both encoded as varints.
   */
  public static final class AnchorFansNumRsp
    extends MessageMicro<AnchorFansNumRsp>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int FANS_NUM_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt32Field fans_num = PBField.initUInt32(0);
    
    static
    {
      int[] fieldTags = new int[2];
      fieldTags[0] = 8;
      // Field 2 as a varint gives 2 << 3 | 0 = 16.
      fieldTags[1] = 16;
      String[] fieldNames = new String[2];
      fieldNames[0] = "anchor_uin";
      fieldNames[1] = "fans_num";
      Object[] defaultValues = new Object[2];
      defaultValues[0] = Long.valueOf(0L);
      // The boxed default type follows the field width: Integer for the 32-bit fans_num, Long for
      // the 64-bit anchor_uin.
      defaultValues[1] = Integer.valueOf(0);
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, fieldNames, defaultValues, AnchorFansNumRsp.class);
    }
  }
  
  /**
   * Envelope message. The scalar fields 1 to 3 come first, then field numbers 10 to 15, each
   * holding one nested request or response message.
   */
  public static final class FansLevelExProto
    extends MessageMicro<FansLevelExProto>
  {
    /**
     * Field numbers 4 to 9 are not used by this message. Only 1, 2, 3 and 10 to 15 appear in the
     * tag table.
     */
    public static final int ANCHOR_FANS_NUM_REQ_FIELD_NUMBER = 10;
    public static final int ANCHOR_FANS_NUM_RSP_FIELD_NUMBER = 11;
    public static final int ECHO_BUF_FIELD_NUMBER = 3;
    public static final int GET_INTIMACY_CONF_REQ_FIELD_NUMBER = 12;
    public static final int GET_INTIMACY_CONF_RSP_FIELD_NUMBER = 13;
    public static final int GET_INTIMACY_REQ_FIELD_NUMBER = 14;
    public static final int GET_INTIMACY_RSP_FIELD_NUMBER = 15;
    public static final int RESULT_FIELD_NUMBER = 2;
    public static final int SUBCMD_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__;
    /**
     * The nested message fields are non-final and start as fresh empty instances, so they can be
     * read or filled without a null check.
     */
    public AnchorFansNumReq anchor_fans_num_req = new AnchorFansNumReq();
    public AnchorFansNumRsp anchor_fans_num_rsp = new AnchorFansNumRsp();
    public final PBBytesField echo_buf = PBField.initBytes(ByteStringMicro.EMPTY);
    public GetIntimacyConfReq get_intimacy_conf_req = new GetIntimacyConfReq();
    public GetIntimacyConfRsp get_intimacy_conf_rsp = new GetIntimacyConfRsp();
    public GetIntimacyReq get_intimacy_req = new GetIntimacyReq();
    public GetIntimacyRsp get_intimacy_rsp = new GetIntimacyRsp();
    /**
     * Declared as sint32, so values travel zigzag-encoded, and small negative codes stay short: -1
     * is sent as 1 and -2 as 3. The wire type is still varint, so the tag is 2 << 3 | 0 = 16.
     */
    public final PBSInt32Field result = PBField.initSInt32(0);
    public final PBUInt32Field subcmd = PBField.initUInt32(0);
    
    static
    {
      int[] fieldTags = new int[9];
      fieldTags[0] = 8;
      fieldTags[1] = 16;
      // Wire type 2 marks a length-delimited field. For the bytes in echo_buf this gives 3 << 3 |
      // 2 = 26.
      fieldTags[2] = 26;
      // Nested messages are also length-delimited. Field 10 gives 10 << 3 | 2 = 82, and the
      // following entries step by 8 up to 15 << 3 | 2 = 122.
      fieldTags[3] = 82;
      fieldTags[4] = 90;
      fieldTags[5] = 98;
      fieldTags[6] = 106;
      fieldTags[7] = 114;
      fieldTags[8] = 122;
      String[] fieldNames = new String[9];
      fieldNames[0] = "subcmd";
      fieldNames[1] = "result";
      fieldNames[2] = "echo_buf";
      fieldNames[3] = "anchor_fans_num_req";
      fieldNames[4] = "anchor_fans_num_rsp";
      fieldNames[5] = "get_intimacy_conf_req";
      fieldNames[6] = "get_intimacy_conf_rsp";
      fieldNames[7] = "get_intimacy_req";
      fieldNames[8] = "get_intimacy_rsp";
      Object[] defaultValues = new Object[9];
      defaultValues[0] = Integer.valueOf(0);
      defaultValues[1] = Integer.valueOf(0);
      defaultValues[2] = ByteStringMicro.EMPTY;
      // The six nested-message entries register null as their default, unlike the scalar entries,
      // which register a boxed zero or ByteStringMicro.EMPTY.
      defaultValues[3] = null;
      defaultValues[4] = null;
      defaultValues[5] = null;
      defaultValues[6] = null;
      defaultValues[7] = null;
      defaultValues[8] = null;
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, fieldNames, defaultValues, FansLevelExProto.class);
    }
  }
  
  /**
   * Request with two 64-bit ids (fields 1 and 2) and two 32-bit ids (fields 3 and 4), all as
   * varints.
   */
  public static final class GetIntimacyConfReq
    extends MessageMicro<GetIntimacyConfReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int SUBROOM_ID_FIELD_NUMBER = 4;
    public static final int USER_UIN_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field subroom_id = PBField.initUInt32(0);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
    
    static
    {
      // The tags are listed in field-number order, 8, 16, 24 and 32 for fields 1 to 4. This is not
      // the alphabetical order in which the Java fields are declared above.
      int[] fieldTags = new int[4];
      fieldTags[0] = 8;
      fieldTags[1] = 16;
      fieldTags[2] = 24;
      fieldTags[3] = 32;
      String[] fieldNames = new String[4];
      fieldNames[0] = "anchor_uin";
      fieldNames[1] = "user_uin";
      fieldNames[2] = "room_id";
      fieldNames[3] = "subroom_id";
      Object[] defaultValues = new Object[4];
      defaultValues[0] = Long.valueOf(0L);
      defaultValues[1] = Long.valueOf(0L);
      defaultValues[2] = Integer.valueOf(0);
      defaultValues[3] = Integer.valueOf(0);
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, fieldNames, defaultValues, GetIntimacyConfReq.class);
    }
  }
  
  /**
   * Response with nine varint fields numbered 1 to 9. Only anchor_uin, user_uin and score are
   * 64-bit; the other six are 32-bit.
   */
  public static final class GetIntimacyConfRsp
    extends MessageMicro<GetIntimacyConfRsp>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int BADGE_NUM_FIELD_NUMBER = 9;
    public static final int GET_INTIMACY_FIELD_NUMBER = 5;
    public static final int IS_FULL_FIELD_NUMBER = 8;
    public static final int LEVEL_FIELD_NUMBER = 3;
    public static final int SCORE_FIELD_NUMBER = 4;
    public static final int TASK_ID_FIELD_NUMBER = 7;
    public static final int TASK_TIME_FIELD_NUMBER = 6;
    public static final int USER_UIN_FIELD_NUMBER = 2;
    /**
     * The Java declaration order here differs from the field-number order used in the tag table.
     * Only the array index ties a name to its tag.
     */
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBUInt32Field badge_num = PBField.initUInt32(0);
    public final PBUInt32Field get_intimacy = PBField.initUInt32(0);
    public final PBUInt32Field is_full = PBField.initUInt32(0);
    public final PBUInt32Field level = PBField.initUInt32(0);
    public final PBUInt64Field score = PBField.initUInt64(0L);
    public final PBUInt32Field task_id = PBField.initUInt32(0);
    public final PBUInt32Field task_time = PBField.initUInt32(0);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    
    static
    {
      int[] fieldTags = new int[9];
      fieldTags[0] = 8;
      fieldTags[1] = 16;
      fieldTags[2] = 24;
      fieldTags[3] = 32;
      fieldTags[4] = 40;
      fieldTags[5] = 48;
      fieldTags[6] = 56;
      fieldTags[7] = 64;
      // Field 9 as a varint gives 9 << 3 | 0 = 72, matching BADGE_NUM_FIELD_NUMBER.
      fieldTags[8] = 72;
      String[] fieldNames = new String[9];
      fieldNames[0] = "anchor_uin";
      fieldNames[1] = "user_uin";
      fieldNames[2] = "level";
      fieldNames[3] = "score";
      fieldNames[4] = "get_intimacy";
      fieldNames[5] = "task_time";
      fieldNames[6] = "task_id";
      fieldNames[7] = "is_full";
      fieldNames[8] = "badge_num";
      Object[] defaultValues = new Object[9];
      defaultValues[0] = Long.valueOf(0L);
      defaultValues[1] = Long.valueOf(0L);
      defaultValues[2] = Integer.valueOf(0);
      // score is the one 64-bit field past index 1, so its default is a Long and not an Integer.
      defaultValues[3] = Long.valueOf(0L);
      defaultValues[4] = Integer.valueOf(0);
      defaultValues[5] = Integer.valueOf(0);
      defaultValues[6] = Integer.valueOf(0);
      defaultValues[7] = Integer.valueOf(0);
      defaultValues[8] = Integer.valueOf(0);
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, fieldNames, defaultValues, GetIntimacyConfRsp.class);
    }
  }
  
  /**
   * Has the same layout as GetIntimacyConfReq, plus task_id as a fifth 32-bit varint under field
   * 5.
   */
  public static final class GetIntimacyReq
    extends MessageMicro<GetIntimacyReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int SUBROOM_ID_FIELD_NUMBER = 4;
    public static final int TASK_ID_FIELD_NUMBER = 5;
    public static final int USER_UIN_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field subroom_id = PBField.initUInt32(0);
    public final PBUInt32Field task_id = PBField.initUInt32(0);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
    
    static
    {
      int[] fieldTags = new int[5];
      fieldTags[0] = 8;
      fieldTags[1] = 16;
      fieldTags[2] = 24;
      fieldTags[3] = 32;
      // Field 5 as a varint gives 5 << 3 | 0 = 40.
      fieldTags[4] = 40;
      String[] fieldNames = new String[5];
      fieldNames[0] = "anchor_uin";
      fieldNames[1] = "user_uin";
      fieldNames[2] = "room_id";
      fieldNames[3] = "subroom_id";
      fieldNames[4] = "task_id";
      Object[] defaultValues = new Object[5];
      defaultValues[0] = Long.valueOf(0L);
      defaultValues[1] = Long.valueOf(0L);
      defaultValues[2] = Integer.valueOf(0);
      defaultValues[3] = Integer.valueOf(0);
      defaultValues[4] = Integer.valueOf(0);
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, fieldNames, defaultValues, GetIntimacyReq.class);
    }
  }
  
  /**
   * Has the same numbering and widths as GetIntimacyConfRsp. The only differences are the names
   * for fields 5 to 7, which here begin with next_.
   */
  public static final class GetIntimacyRsp
    extends MessageMicro<GetIntimacyRsp>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int BADGE_NUM_FIELD_NUMBER = 9;
    public static final int IS_FULL_FIELD_NUMBER = 8;
    public static final int LEVEL_FIELD_NUMBER = 3;
    /**
     * Fields 5, 6 and 7 are encoded in that order (tags 40, 48 and 56), even though the constants
     * are declared alphabetically.
     */
    public static final int NEXT_GET_INTIMACY_FIELD_NUMBER = 5;
    public static final int NEXT_TASK_ID_FIELD_NUMBER = 7;
    public static final int NEXT_TASK_TIME_FIELD_NUMBER = 6;
    public static final int SCORE_FIELD_NUMBER = 4;
    public static final int USER_UIN_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBUInt32Field badge_num = PBField.initUInt32(0);
    public final PBUInt32Field is_full = PBField.initUInt32(0);
    public final PBUInt32Field level = PBField.initUInt32(0);
    public final PBUInt64Field score = PBField.initUInt64(0L);
    public final PBUInt32Field next_get_intimacy = PBField.initUInt32(0);
    public final PBUInt32Field next_task_id = PBField.initUInt32(0);
    public final PBUInt32Field next_task_time = PBField.initUInt32(0);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    
    static
    {
      int[] fieldTags = new int[9];
      fieldTags[0] = 8;
      fieldTags[1] = 16;
      fieldTags[2] = 24;
      fieldTags[3] = 32;
      fieldTags[4] = 40;
      fieldTags[5] = 48;
      fieldTags[6] = 56;
      fieldTags[7] = 64;
      fieldTags[8] = 72;
      String[] fieldNames = new String[9];
      fieldNames[0] = "anchor_uin";
      fieldNames[1] = "user_uin";
      fieldNames[2] = "level";
      fieldNames[3] = "score";
      fieldNames[4] = "next_get_intimacy";
      fieldNames[5] = "next_task_time";
      fieldNames[6] = "next_task_id";
      fieldNames[7] = "is_full";
      fieldNames[8] = "badge_num";
      Object[] defaultValues = new Object[9];
      defaultValues[0] = Long.valueOf(0L);
      defaultValues[1] = Long.valueOf(0L);
      defaultValues[2] = Integer.valueOf(0);
      defaultValues[3] = Long.valueOf(0L);
      defaultValues[4] = Integer.valueOf(0);
      defaultValues[5] = Integer.valueOf(0);
      defaultValues[6] = Integer.valueOf(0);
      defaultValues[7] = Integer.valueOf(0);
      defaultValues[8] = Integer.valueOf(0);
      // As in every class here, the field map is registered with this class's own Class object, so
      // each message type gets its own map.
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, fieldNames, defaultValues, GetIntimacyRsp.class);
    }
  }
}
