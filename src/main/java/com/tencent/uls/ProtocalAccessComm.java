/*
 * Declares the protobuf messages for one proxy protocol on top of the MessageMicro runtime.
 * UlsProxyMessage is an envelope that holds a uri number, a 64-bit uin and one embedded slot for
 * each request or response type defined below. Each message exposes its values as public PB*Field
 * objects. Each message also registers a static __fieldMap__ that pairs every wire tag with a
 * field name and a default, for the MessageMicro runtime to use. Tags follow the protobuf rule tag
 * = field_number * 8 + wire_type, so varint fields give multiples of 8 and embedded, string or
 * bytes fields give 8n+2.
 */
package com.tencent.uls;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Holder class only; every message is a static nested class, so it can be created without an outer
 * instance.
 */
public final class ProtocalAccessComm
{
  /**
   * Envelope message with a uri, a uin and one embedded field for each request and response type.
   * Every embedded field starts as a fresh empty instance rather than null, so callers can set its
   * sub-fields directly.
   */
  public static final class UlsProxyMessage extends MessageMicro<UlsProxyMessage>
  {
    public static final int URI_FIELD_NUMBER = 1;
    /**
     * uin uses field number 12 even though it is declared after the embedded slots numbered 2 to
     * 11. Only the number reaches the wire, not the declaration order.
     */
    public static final int UIN_FIELD_NUMBER = 12;
    public static final int ULS_REPORT_REQ_FIELD_NUMBER = 2;
    public static final int ULS_REPORT_RESP_FIELD_NUMBER = 3;
    public static final int GET_COLOR_UID_REQ_FIELD_NUMBER = 4;
    public static final int GET_COLOR_UID_RESP_FIELD_NUMBER = 5;
    public static final int CHECK_COLOR_UID_REQ_FIELD_NUMBER = 6;
    public static final int CHECK_COLOR_UID_RESP_FIELD_NUMBER = 7;
    public static final int MONITOR_REPORT_REQ_FIELD_NUMBER = 8;
    public static final int MONITOR_REPORT_RESP_FIELD_NUMBER = 9;
    public static final int ULS_MONITOR_REQ_FIELD_NUMBER = 10;
    public static final int ULS_MONITOR_RESP_FIELD_NUMBER = 11;
    public final PBUInt32Field uri = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public ProtocalAccessComm.UlsReportRequest uls_report_req = new ProtocalAccessComm.UlsReportRequest();
    public ProtocalAccessComm.UlsReportResponse uls_report_resp = new ProtocalAccessComm.UlsReportResponse();
    public ProtocalAccessComm.GetColorUidRequest get_color_uid_req = new ProtocalAccessComm.GetColorUidRequest();
    public ProtocalAccessComm.GetColorUidResponse get_color_uid_resp = new ProtocalAccessComm.GetColorUidResponse();
    public ProtocalAccessComm.CheckColorUidRequest check_color_uid_req = new ProtocalAccessComm.CheckColorUidRequest();
    public ProtocalAccessComm.CheckColorUidResponse check_color_uid_resp = new ProtocalAccessComm.CheckColorUidResponse();
    public ProtocalAccessComm.MonitorReportReq monitor_report_req = new ProtocalAccessComm.MonitorReportReq();
    public ProtocalAccessComm.MonitorReportResp monitor_report_resp = new ProtocalAccessComm.MonitorReportResp();
    public ProtocalAccessComm.UlsAndMonitorReq uls_monitor_req = new ProtocalAccessComm.UlsAndMonitorReq();
    public ProtocalAccessComm.UlsAndMonitorResp uls_monitor_resp = new ProtocalAccessComm.UlsAndMonitorResp();
    /**
     * Tags: uri is 1*8+0=8, embedded fields 2 to 11 run from 2*8+2=18 to 11*8+2=90, and uin is
     * 12*8+0=96. Each tag sits at the same index as its name and default, so adding a field means
     * editing all three arrays at the same position. Embedded messages take null as their default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34, 42, 50, 58, 66, 74, 82, 90, 96 }, new String[] { "uri", "uls_report_req", "uls_report_resp", "get_color_uid_req", "get_color_uid_resp", "check_color_uid_req", "check_color_uid_resp", "monitor_report_req", "monitor_report_resp", "uls_monitor_req", "uls_monitor_resp", "uin" }, new Object[] { Integer.valueOf(0), null, null, null, null, null, null, null, null, null, null, Long.valueOf(0L) }, UlsProxyMessage.class);
  }

  /**
   * Declares no fields, so there is nothing to set or read.
   */
  public static final class UlsAndMonitorResp extends MessageMicro<UlsAndMonitorResp>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], UlsAndMonitorResp.class);
  }

  /**
   * Joins the fields of UlsReportRequest (numbers 1 to 11) with those of MonitorReportReq,
   * renumbered as 12 and 13, in one message.
   */
  public static final class UlsAndMonitorReq extends MessageMicro<UlsAndMonitorReq>
  {
    public static final int APPID_FIELD_NUMBER = 1;
    public static final int IP_FIELD_NUMBER = 2;
    public static final int CLIENT_VERSION_FIELD_NUMBER = 3;
    public static final int CMD_FIELD_NUMBER = 4;
    public static final int SUB_CMD_FIELD_NUMBER = 5;
    public static final int ERROR_ID_FIELD_NUMBER = 6;
    public static final int USER_DEF1_FIELD_NUMBER = 7;
    public static final int USER_DEF2_FIELD_NUMBER = 8;
    public static final int USER_DEF3_FIELD_NUMBER = 9;
    public static final int USER_DEF4_FIELD_NUMBER = 10;
    public static final int LOG_CONTENT_FIELD_NUMBER = 11;
    public static final int ATTR_ID_FIELD_NUMBER = 12;
    public static final int COUNT_FIELD_NUMBER = 13;
    public final PBUInt32Field appid = PBField.initUInt32(0);
    /**
     * String field, so its tag in the map is 2*8+2=18, not 16 as for the uint32 ip of
     * UlsReportRequest.
     */
    public final PBStringField ip = PBField.initString("");
    public final PBUInt32Field client_version = PBField.initUInt32(0);
    public final PBUInt32Field cmd = PBField.initUInt32(0);
    public final PBUInt32Field sub_cmd = PBField.initUInt32(0);
    /**
     * Signed int32, the only signed numeric field in this message; the other numbers are unsigned.
     */
    public final PBInt32Field error_id = PBField.initInt32(0);
    public final PBUInt32Field user_def1 = PBField.initUInt32(0);
    public final PBUInt32Field user_def2 = PBField.initUInt32(0);
    public final PBUInt32Field user_def3 = PBField.initUInt32(0);
    public final PBUInt32Field user_def4 = PBField.initUInt32(0);
    /**
     * Bytes field; its default is the shared ByteStringMicro.EMPTY constant, which the field map
     * repeats at index 10.
     */
    public final PBBytesField log_content = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field attr_id = PBField.initUInt32(0);
    /**
     * count defaults to 1, not 0. The field map repeats this 1 at its last position, so a change
     * here must be made in both places.
     */
    public final PBUInt32Field count = PBField.initUInt32(1);
    /**
     * Tags: the ten varints are n*8 (8 to 80), log_content is bytes at 11*8+2=90, attr_id is
     * 12*8=96 and count is 13*8=104.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32, 40, 48, 56, 64, 72, 80, 90, 96, 104 }, new String[] { "appid", "ip", "client_version", "cmd", "sub_cmd", "error_id", "user_def1", "user_def2", "user_def3", "user_def4", "log_content", "attr_id", "count" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(1) }, UlsAndMonitorReq.class);
  }

  /**
   * Declares no fields.
   */
  public static final class MonitorReportResp extends MessageMicro<MonitorReportResp>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], MonitorReportResp.class);
  }

  /**
   * attr_id and count are fields 1 and 2, so their tags are 8 and 16. count again defaults to 1,
   * in both the initializer and the field map.
   */
  public static final class MonitorReportReq extends MessageMicro<MonitorReportReq>
  {
    public static final int ATTR_ID_FIELD_NUMBER = 1;
    public static final int COUNT_FIELD_NUMBER = 2;
    public final PBUInt32Field attr_id = PBField.initUInt32(0);
    public final PBUInt32Field count = PBField.initUInt32(1);
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "attr_id", "count" }, new Object[] { Integer.valueOf(0), Integer.valueOf(1) }, MonitorReportReq.class);
  }

  /**
   * Carries one uint32, is_color_uid, at tag 8 with default 0.
   */
  public static final class CheckColorUidResponse extends MessageMicro<CheckColorUidResponse>
  {
    public static final int IS_COLOR_UID_FIELD_NUMBER = 1;
    public final PBUInt32Field is_color_uid = PBField.initUInt32(0);
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "is_color_uid" }, new Object[] { Integer.valueOf(0) }, CheckColorUidResponse.class);
  }

  /**
   * Carries one uint64 uid at tag 8. Its default is written as Long 0L because the field is
   * 64-bit.
   */
  public static final class CheckColorUidRequest extends MessageMicro<CheckColorUidRequest>
  {
    public static final int UID_FIELD_NUMBER = 1;
    public final PBUInt64Field uid = PBField.initUInt64(0L);
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uid" }, new Object[] { Long.valueOf(0L) }, CheckColorUidRequest.class);
  }

  public static final class GetColorUidResponse extends MessageMicro<GetColorUidResponse>
  {
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * Repeated uint64: starts as an empty list and can hold any number of values, duplicates
     * included.
     */
    public final PBRepeatField<Long> uid = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
    /**
     * For a repeated field the map records the element tag 8 (varint) and the element default 0L;
     * the list itself still starts empty.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uid" }, new Object[] { Long.valueOf(0L) }, GetColorUidResponse.class);
  }

  /**
   * Declares no fields, so an instance carries nothing beyond its presence in the envelope.
   */
  public static final class GetColorUidRequest extends MessageMicro<GetColorUidRequest>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], GetColorUidRequest.class);
  }

  /**
   * Carries a single string, content, at tag 1*8+2=10.
   */
  public static final class UlsReportResponse extends MessageMicro<UlsReportResponse>
  {
    public static final int CONTENT_FIELD_NUMBER = 1;
    public final PBStringField content = PBField.initString("");
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "content" }, new Object[] { "" }, UlsReportResponse.class);
  }

  /**
   * Eleven-field request. Here ip is a uint32 (tag 2*8+0=16), so it cannot take the string ip of
   * UlsAndMonitorReq without a conversion.
   */
  public static final class UlsReportRequest extends MessageMicro<UlsReportRequest>
  {
    public static final int APPID_FIELD_NUMBER = 1;
    public static final int IP_FIELD_NUMBER = 2;
    public static final int CLIENT_VERSION_FIELD_NUMBER = 3;
    public static final int CMD_FIELD_NUMBER = 4;
    public static final int SUB_CMD_FIELD_NUMBER = 5;
    public static final int ERROR_ID_FIELD_NUMBER = 6;
    public static final int USER_DEF1_FIELD_NUMBER = 7;
    public static final int USER_DEF2_FIELD_NUMBER = 8;
    public static final int USER_DEF3_FIELD_NUMBER = 9;
    public static final int USER_DEF4_FIELD_NUMBER = 10;
    public static final int LOG_CONTENT_FIELD_NUMBER = 11;
    public final PBUInt32Field appid = PBField.initUInt32(0);
    public final PBUInt32Field ip = PBField.initUInt32(0);
    public final PBUInt32Field client_version = PBField.initUInt32(0);
    public final PBUInt32Field cmd = PBField.initUInt32(0);
    public final PBUInt32Field sub_cmd = PBField.initUInt32(0);
    /**
     * Signed int32, unlike the other numeric fields of this message.
     */
    public final PBInt32Field error_id = PBField.initInt32(0);
    public final PBUInt32Field user_def1 = PBField.initUInt32(0);
    public final PBUInt32Field user_def2 = PBField.initUInt32(0);
    public final PBUInt32Field user_def3 = PBField.initUInt32(0);
    public final PBUInt32Field user_def4 = PBField.initUInt32(0);
    public final PBBytesField log_content = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * Tags 8 to 80 are the ten varint fields (n*8), and 90 is log_content as 11*8+2. This message
     * has no attr_id or count.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48, 56, 64, 72, 80, 90 }, new String[] { "appid", "ip", "client_version", "cmd", "sub_cmd", "error_id", "user_def1", "user_def2", "user_def3", "user_def4", "log_content" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY }, UlsReportRequest.class);
  }
}
