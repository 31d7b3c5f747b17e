/*
 * Defines protobuf message types for three exchanges built on MessageMicro: querying activity
 * info, querying a user's activity status, and picking up an activity package. Each message
 * declares its fields as PB field objects with defaults, plus field-number constants and a static
 * __fieldMap__ that ties wire tags, field names and default values together. Two responses embed
 * ActiveInfo as a nested message, and both requests carry a client type and session bytes.
 */
package com.tencent.activeinfo;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBoolField;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBInt64Field;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class activeinfo
{
  public static final class PickupActivePkgRsp extends MessageMicro<PickupActivePkgRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ACTIVE_TYPE_FIELD_NUMBER = 2;
    public static final int STATUS_FIELD_NUMBER = 3;
    public static final int ACTIVE_SUB_TYPE_FIELD_NUMBER = 4;
    public final PBInt32Field result = PBField.initInt32(0);
    public final PBEnumField active_type = PBField.initEnum(0);
    public final PBEnumField status = PBField.initEnum(0);
    public final PBEnumField active_sub_type = PBField.initEnum(0);
    /**
     * Each tag is the field number shifted left three bits, OR'd with the wire type; these are all
     * varints, so result (field 1) is 1<<3|0 = 8 and active_sub_type (field 4) is 32. The tag,
     * name and default arrays are parallel and follow declaration order.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "result", "active_type", "status", "active_sub_type" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, PickupActivePkgRsp.class);
  }

  public static final class PickupActivePkgReq extends MessageMicro<PickupActivePkgReq>
  {
    public static final int ACTIVE_TYPE_FIELD_NUMBER = 1;
    public static final int CLIENT_TYPE_FIELD_NUMBER = 2;
    public static final int SESSION_TYPE_FIELD_NUMBER = 3;
    public static final int SESSION_KEY_FIELD_NUMBER = 4;
    public static final int PF_FIELD_NUMBER = 5;
    public static final int ROOMID_FIELD_NUMBER = 6;
    public static final int ACTIVE_SUB_TYPE_FIELD_NUMBER = 7;
    public final PBEnumField active_type = PBField.initEnum(0);
    /**
     * client_type defaults to 1, not 0, here and in QueryUserActiveStatusReq, and the field map's
     * default array repeats that 1, so the two places must change together.
     */
    public final PBEnumField client_type = PBField.initEnum(1);
    public final PBBytesField session_type = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField pf = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt64Field roomid = PBField.initUInt64(0L);
    public final PBEnumField active_sub_type = PBField.initEnum(0);
    /**
     * The byte fields are length-delimited (wire type 2): session_type is field 3, so 3<<3|2 = 26,
     * then session_key 34 and pf 42. roomid is field 6 as a varint, giving 48.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34, 42, 48, 56 }, new String[] { "active_type", "client_type", "session_type", "session_key", "pf", "roomid", "active_sub_type" }, new Object[] { Integer.valueOf(0), Integer.valueOf(1), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Long.valueOf(0L), Integer.valueOf(0) }, PickupActivePkgReq.class);
  }

  public static final class QueryUserActiveStatusRsp extends MessageMicro<QueryUserActiveStatusRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int STATUS_FIELD_NUMBER = 2;
    public static final int ACTIVE_INFO_FIELD_NUMBER = 3;
    public static final int ACTIVE_SUB_TYPE_FIELD_NUMBER = 4;
    public final PBInt32Field result = PBField.initInt32(0);
    public final PBEnumField status = PBField.initEnum(0);
    /**
     * This nested message field is not final and starts as an empty ActiveInfo. Its default slot
     * in the field map is null, as for every nested or repeated field in these messages.
     */
    public activeinfo.ActiveInfo active_info = new activeinfo.ActiveInfo();
    public final PBEnumField active_sub_type = PBField.initEnum(0);
    /**
     * active_info is field 3 and length-delimited, giving tag 26, while status and active_sub_type
     * stay varints at 16 and 32.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32 }, new String[] { "result", "status", "active_info", "active_sub_type" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(0) }, QueryUserActiveStatusRsp.class);
  }

  public static final class QueryUserActiveStatusReq extends MessageMicro<QueryUserActiveStatusReq>
  {
    public static final int ACTIVE_TYPE_FIELD_NUMBER = 1;
    public static final int CLIENT_TYPE_FIELD_NUMBER = 2;
    public static final int SESSION_TYPE_FIELD_NUMBER = 3;
    public static final int SESSION_KEY_FIELD_NUMBER = 4;
    public static final int ACTIVE_SUB_TYPE_FIELD_NUMBER = 5;
    public final PBEnumField active_type = PBField.initEnum(0);
    public final PBEnumField client_type = PBField.initEnum(1);
    public final PBBytesField session_type = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBEnumField active_sub_type = PBField.initEnum(0);
    /**
     * The first four fields match PickupActivePkgReq's, but here active_sub_type is field 5 (tag
     * 40), whereas it is field 7 (tag 56) in the pickup request.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34, 40 }, new String[] { "active_type", "client_type", "session_type", "session_key", "active_sub_type" }, new Object[] { Integer.valueOf(0), Integer.valueOf(1), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0) }, QueryUserActiveStatusReq.class);
  }

  public static final class QueryActiveInfoRsp extends MessageMicro<QueryActiveInfoRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ACTIVE_INFO_FIELD_NUMBER = 2;
    public final PBInt32Field result = PBField.initInt32(0);
    public activeinfo.ActiveInfo active_info = new activeinfo.ActiveInfo();
    /**
     * In this message active_info is field 2, so its tag is 2<<3|2 = 18, unlike field 3 in
     * QueryUserActiveStatusRsp.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "active_info" }, new Object[] { Integer.valueOf(0), null }, QueryActiveInfoRsp.class);
  }

  public static final class QueryActiveInfoReq extends MessageMicro<QueryActiveInfoReq>
  {
    public static final int ACTIVE_TYPE_FIELD_NUMBER = 1;
    public final PBEnumField active_type = PBField.initEnum(0);
    /**
     * A single enum field, field 1 as a varint, gives tag 8.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "active_type" }, new Object[] { Integer.valueOf(0) }, QueryActiveInfoReq.class);
  }

  /**
   * Payload shared by QueryUserActiveStatusRsp and QueryActiveInfoRsp. It mixes an enum, strings,
   * two int64 values and one bool.
   */
  public static final class ActiveInfo extends MessageMicro<ActiveInfo>
  {
    public static final int ACTIVE_TYPE_FIELD_NUMBER = 1;
    public static final int HOME_ACTIVE_URL_FIELD_NUMBER = 2;
    public static final int HOME_WEBVIEW_BGCOLOR_FIELD_NUMBER = 3;
    public static final int ROOM_ACTIVE_URL_FIELD_NUMBER = 4;
    public static final int CACHE_TIME_FIELD_NUMBER = 5;
    public static final int ROOM_REDDOT_IMG_FIELD_NUMBER = 6;
    public static final int ROOM_TIPS_IMG_FIELD_NUMBER = 7;
    public static final int ROOM_TIPS_TIME_FIELD_NUMBER = 8;
    public static final int ROOM_WEBVIEW_BGCOLOR_FIELD_NUMBER = 9;
    public static final int ROOM_WEBVIEW_SHOW_LOADING_FIELD_NUMBER = 10;
    public final PBEnumField active_type = PBField.initEnum(0);
    public final PBStringField home_active_url = PBField.initString("");
    public final PBStringField home_webview_bgcolor = PBField.initString("");
    public final PBStringField room_active_url = PBField.initString("");
    public final PBInt64Field cache_time = PBField.initInt64(0L);
    public final PBStringField room_reddot_img = PBField.initString("");
    public final PBStringField room_tips_img = PBField.initString("");
    public final PBInt64Field room_tips_time = PBField.initInt64(0L);
    public final PBStringField room_webview_bgcolor = PBField.initString("");
    public final PBBoolField room_webview_show_loading = PBField.initBool(false);
    /**
     * Strings use wire type 2 and the int64 and bool fields use varints. So home_active_url (field
     * 2) has tag 18, cache_time (field 5) has tag 40, and room_webview_show_loading (field 10) has
     * tag 10<<3 = 80. String defaults are empty, and numeric and bool defaults are zero or false.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34, 40, 50, 58, 64, 74, 80 }, new String[] { "active_type", "home_active_url", "home_webview_bgcolor", "room_active_url", "cache_time", "room_reddot_img", "room_tips_img", "room_tips_time", "room_webview_bgcolor", "room_webview_show_loading" }, new Object[] { Integer.valueOf(0), "", "", "", Long.valueOf(0L), "", "", Long.valueOf(0L), "", Boolean.valueOf(false) }, ActiveInfo.class);
  }
}
