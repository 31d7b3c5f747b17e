/*
 * Declares protobuf request and response message pairs for four exchanges: start listening to an
 * anchor, stop listening, query a listen count, and page through the anchors a user listens to.
 * Each nested class extends MessageMicro. It exposes one public PBField per protobuf field and a
 * static __fieldMap__ that ties wire tags, field names and default values together, so the library
 * can encode and decode instances. The classes share no state and need no call order.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class AnchorListen {
  public static final class QueryUserListenAnchorsListRsp extends MessageMicro<QueryUserListenAnchorsListRsp>
   {
    /**
     * These field-number constants must agree with the tags in __fieldMap__. A varint tag is the
     * field number shifted left three bits, so all_count, field 3, appears there as tag 24 (3 << 3
     * = 24).
     */
    public static final int ALL_COUNT_FIELD_NUMBER = 3;
    public static final int ANCHOR_UIN_FIELD_NUMBER = 5;
    public static final int NUM_FIELD_NUMBER = 4;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int USER_UIN_FIELD_NUMBER = 2;
    /**
     * The three arrays are matched by index, so they must keep the same length and order, and each
     * name must equal a Java field below. Tag 40 is field 5 with wire type 0 (5 << 3 | 0). Each
     * anchor_uin element therefore has its own tag-40 entry rather than one packed block. The Long
     * 0 entry is the element default for that repeated field.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40 }, new String[] {"result", "user_uin", "all_count", "num", "anchor_uin"}, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L) }, QueryUserListenAnchorsListRsp.class);
    public final PBUInt32Field all_count = PBField.initUInt32(0);
    /**
     * This repeated uint64 list starts empty. The Java fields are declared alphabetically, but
     * wire order and numbering come only from __fieldMap__.
     */
    public final PBRepeatField<Long> anchor_uin = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
    public final PBUInt32Field num = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
  
  public static final class QueryUserListenAnchorsListReq
    extends MessageMicro<QueryUserListenAnchorsListReq>
  {
    public static final int COUNT_FIELD_NUMBER = 3;
    public static final int START_FIELD_NUMBER = 2;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    /**
     * Tags 8, 16 and 24 are fields 1 to 3 as varints, listed in field-number order, while the Java
     * fields below are in a different order. A paging request sets start and count; both read back
     * as 0 when unset.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "user_uin", "start", "count" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, QueryUserListenAnchorsListReq.class);
    public final PBUInt32Field count = PBField.initUInt32(0);
    public final PBUInt32Field start = PBField.initUInt32(0);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
  
  public static final class UserQueryListenNumRsp
    extends MessageMicro<UserQueryListenNumRsp>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    public static final int FLAG_FIELD_NUMBER = 4;
    public static final int NUM_FIELD_NUMBER = 3;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * All four fields are varints (tags 8 to 32). anchor_uin is the only 64-bit value, and flag
     * and num are uint32.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "result", "anchor_uin", "num", "flag" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, UserQueryListenNumRsp.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt32Field flag = PBField.initUInt32(0);
    public final PBUInt32Field num = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class UserQueryListenNumReq
    extends MessageMicro<UserQueryListenNumReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    /**
     * room_id is field 3 (tag 24) and is a uint32, while both uins are uint64. Mixing these up
     * when building the request would truncate a room id into the wrong type of field.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "user_uin", "anchor_uin", "room_id" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0) }, UserQueryListenNumReq.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
  
  public static final class UserUnListenRsp
    extends MessageMicro<UserUnListenRsp>
  {
    public static final int LISTENER_NUM_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * This layout is identical to UserListenRsp: result at tag 8 and listener_num at tag 16. Bytes
     * of one parse cleanly as the other, so the call site alone decides which type is meant.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "result", "listener_num" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, UserUnListenRsp.class);
    public final PBUInt32Field listener_num = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class UserUnListenReq
    extends MessageMicro<UserUnListenReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    /**
     * This has the same two uint64 fields and tags as UserListenReq, so the encoded bytes cannot
     * tell a listen request from an unlisten request.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "user_uin", "anchor_uin" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, UserUnListenReq.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
  
  public static final class UserListenRsp
    extends MessageMicro<UserListenRsp>
  {
    public static final int LISTENER_NUM_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "result", "listener_num" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, UserListenRsp.class);
    public final PBUInt32Field listener_num = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class UserListenReq
    extends MessageMicro<UserListenReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "user_uin", "anchor_uin" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, UserListenReq.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
}
