/*
 * Declares protobuf messages for a log-reporting proxy. One envelope, UlsProxyMessage, carries a
 * uint32 uri, a uint64 uin and one slot for each request or response body, and the other nested
 * classes are those bodies. The bodies cover a log report with numeric fields and a byte payload,
 * color-uid fetch and check, a monitor counter whose count defaults to 1, and a combined
 * log-plus-monitor request. Every class extends MessageMicro and lists its tags, names and
 * defaults in a static __fieldMap__ that the library uses to encode and decode. Three bodies have
 * no fields.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ColorLog {
  public static final class UlsProxyMessage
    extends MessageMicro<UlsProxyMessage>
  {
    public static final int CHECK_COLOR_UID_REQ_FIELD_NUMBER = 6;
    public static final int CHECK_COLOR_UID_RESP_FIELD_NUMBER = 7;
    public static final int GET_COLOR_UID_REQ_FIELD_NUMBER = 4;
    public static final int GET_COLOR_UID_RESP_FIELD_NUMBER = 5;
    public static final int MONITOR_REPORT_REQ_FIELD_NUMBER = 8;
    public static final int MONITOR_REPORT_RESP_FIELD_NUMBER = 9;
    public static final int UIN_FIELD_NUMBER = 12;
    public static final int ULS_MONITOR_REQ_FIELD_NUMBER = 10;
    public static final int ULS_MONITOR_RESP_FIELD_NUMBER = 11;
    public static final int ULS_REPORT_REQ_FIELD_NUMBER = 2;
    public static final int ULS_REPORT_RESP_FIELD_NUMBER = 3;
    public static final int URI_FIELD_NUMBER = 1;
    /**
     * Tags 18 through 90 are fields 2 to 11 with wire type 2 (length-delimited), which is how
     * embedded messages are written; for example 18 = 2 << 3 | 2. Their defaults are null because
     * a nested message has no scalar default. Tag 8 is uri as a varint, and tag 96 = 12 << 3 makes
     * uin a varint at field 12.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34, 42, 50, 58, 66, 74, 82, 90, 96 }, new String[] { "uri", "uls_report_req", "uls_report_resp", "get_color_uid_req", "get_color_uid_resp", "check_color_uid_req", "check_color_uid_resp", "monitor_report_req", "monitor_report_resp", "uls_monitor_req", "uls_monitor_resp", "uin" }, new Object[] { Integer.valueOf(0), null, null, null, null, null, null, null, null, null, null, Long.valueOf(0L) }, UlsProxyMessage.class);
    /**
     * The body fields are not final, and each starts as an empty instance, so a caller can fill
     * one in place or replace it. Nothing in this class ties a body slot to the uri value, so the
     * sender and receiver must agree on that pairing.
     */
    public CheckColorUidRequest check_color_uid_req = new CheckColorUidRequest();
    public CheckColorUidResponse check_color_uid_resp = new CheckColorUidResponse();
    public GetColorUidRequest get_color_uid_req = new GetColorUidRequest();
    public GetColorUidResponse get_color_uid_resp = new GetColorUidResponse();
    public MonitorReportReq monitor_report_req = new MonitorReportReq();
    public MonitorReportResp monitor_report_resp = new MonitorReportResp();
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public UlsAndMonitorReq uls_monitor_req = new UlsAndMonitorReq();
    public UlsAndMonitorResp uls_monitor_resp = new UlsAndMonitorResp();
    public UlsReportRequest uls_report_req = new UlsReportRequest();
    public UlsReportResponse uls_report_resp = new UlsReportResponse();
    public final PBUInt32Field uri = PBField.initUInt32(0);
  }
  
  public static final class UlsAndMonitorResp
    extends MessageMicro<UlsAndMonitorResp>
  {
    /**
     * The field map is empty, so this response has no fields and every instance encodes to zero
     * bytes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], UlsAndMonitorResp.class);
  }
  
  public static final class UlsAndMonitorReq
    extends MessageMicro<UlsAndMonitorReq>
  {
    public static final int APPID_FIELD_NUMBER = 1;
    public static final int ATTR_ID_FIELD_NUMBER = 12;
    public static final int CLIENT_VERSION_FIELD_NUMBER = 3;
    public static final int CMD_FIELD_NUMBER = 4;
    public static final int COUNT_FIELD_NUMBER = 13;
    public static final int ERROR_ID_FIELD_NUMBER = 6;
    public static final int IP_FIELD_NUMBER = 2;
    public static final int LOG_CONTENT_FIELD_NUMBER = 11;
    public static final int SUB_CMD_FIELD_NUMBER = 5;
    public static final int USER_DEF1_FIELD_NUMBER = 7;
    public static final int USER_DEF2_FIELD_NUMBER = 8;
    public static final int USER_DEF3_FIELD_NUMBER = 9;
    public static final int USER_DEF4_FIELD_NUMBER = 10;
    /**
     * Here ip is field 2 with tag 18 (wire type 2) because it is a string. UlsReportRequest
     * instead declares ip as a uint32 with tag 16, so the two requests are not interchangeable on
     * the wire. log_content, field 11, is also length-delimited (tag 90). The final default of 1
     * for count must match the initUInt32(1) below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32, 40, 48, 56, 64, 72, 80, 90, 96, 104 }, new String[] { "appid", "ip", "client_version", "cmd", "sub_cmd", "error_id", "user_def1", "user_def2", "user_def3", "user_def4", "log_content", "attr_id", "count" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(1) }, UlsAndMonitorReq.class);
    public final PBUInt32Field appid = PBField.initUInt32(0);
    public final PBUInt32Field attr_id = PBField.initUInt32(0);
    public final PBUInt32Field client_version = PBField.initUInt32(0);
    public final PBUInt32Field cmd = PBField.initUInt32(0);
    /**
     * The default is 1, not 0, so a request that never sets count reads back as 1 after decoding.
     */
    public final PBUInt32Field count = PBField.initUInt32(1);
    /**
     * error_id is a signed int32, unlike the unsigned fields around it. By the protobuf varint
     * rules, a negative value such as -1 is written as ten bytes.
     */
    public final PBInt32Field error_id = PBField.initInt32(0);
    public final PBStringField ip = PBField.initString("");
    public final PBBytesField log_content = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field sub_cmd = PBField.initUInt32(0);
    public final PBUInt32Field user_def1 = PBField.initUInt32(0);
    public final PBUInt32Field user_def2 = PBField.initUInt32(0);
    public final PBUInt32Field user_def3 = PBField.initUInt32(0);
    public final PBUInt32Field user_def4 = PBField.initUInt32(0);
  }
  
  public static final class MonitorReportResp
    extends MessageMicro<MonitorReportResp>
  {
    /**
     * The field map is empty, so this response has no content and encodes to zero bytes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], MonitorReportResp.class);
  }
  
  public static final class MonitorReportReq
    extends MessageMicro<MonitorReportReq>
  {
    public static final int ATTR_ID_FIELD_NUMBER = 1;
    public static final int COUNT_FIELD_NUMBER = 2;
    /**
     * Both fields are varints (tags 8 and 16). The count default of 1 appears here and in the
     * initializer below, so the two must be changed together.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "attr_id", "count" }, new Object[] { Integer.valueOf(0), Integer.valueOf(1) }, MonitorReportReq.class);
    public final PBUInt32Field attr_id = PBField.initUInt32(0);
    public final PBUInt32Field count = PBField.initUInt32(1);
  }
  
  public static final class CheckColorUidResponse
    extends MessageMicro<CheckColorUidResponse>
  {
    public static final int IS_COLOR_UID_FIELD_NUMBER = 1;
    /**
     * This is a single uint32 at tag 8. An unset value and an explicit 0 decode the same way, so a
     * reader cannot tell them apart.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "is_color_uid" }, new Object[] { Integer.valueOf(0) }, CheckColorUidResponse.class);
    public final PBUInt32Field is_color_uid = PBField.initUInt32(0);
  }
  
  public static final class CheckColorUidRequest
    extends MessageMicro<CheckColorUidRequest>
  {
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * The uid is carried as a uint64 at tag 8, field 1 as a varint.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uid" }, new Object[] { Long.valueOf(0L) }, CheckColorUidRequest.class);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
  }
  
  public static final class GetColorUidResponse
    extends MessageMicro<GetColorUidResponse>
  {
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * Although uid is repeated, the map still lists a Long 0 element default. Tag 8 means each uid
     * is a separate unpacked varint entry.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uid" }, new Object[] { Long.valueOf(0L) }, GetColorUidResponse.class);
    /**
     * This list starts empty, and an empty response decodes to an empty list rather than to a
     * single 0.
     */
    public final PBRepeatField<Long> uid = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
  }
  
  public static final class GetColorUidRequest
    extends MessageMicro<GetColorUidRequest>
  {
    /**
     * With no fields, every instance encodes to zero bytes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], GetColorUidRequest.class);
  }
  
  public static final class UlsReportResponse
    extends MessageMicro<UlsReportResponse>
  {
    public static final int CONTENT_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the length-delimited form used for strings.
     * The default is an empty string.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "content" }, new Object[] { "" }, UlsReportResponse.class);
    public final PBStringField content = PBField.initString("");
  }
  
  public static final class UlsReportRequest
    extends MessageMicro<UlsReportRequest>
  {
    public static final int APPID_FIELD_NUMBER = 1;
    public static final int CLIENT_VERSION_FIELD_NUMBER = 3;
    public static final int CMD_FIELD_NUMBER = 4;
    public static final int ERROR_ID_FIELD_NUMBER = 6;
    public static final int IP_FIELD_NUMBER = 2;
    public static final int LOG_CONTENT_FIELD_NUMBER = 11;
    public static final int SUB_CMD_FIELD_NUMBER = 5;
    public static final int USER_DEF1_FIELD_NUMBER = 7;
    public static final int USER_DEF2_FIELD_NUMBER = 8;
    public static final int USER_DEF3_FIELD_NUMBER = 9;
    public static final int USER_DEF4_FIELD_NUMBER = 10;
    /**
     * Fields 1 to 10 are varints (tags 8 to 80), and only log_content, field 11, is
     * length-delimited with tag 90. Here ip has an Integer default and tag 16, so it holds a
     * number; this differs from the string ip in UlsAndMonitorReq.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48, 56, 64, 72, 80, 90 }, new String[] { "appid", "ip", "client_version", "cmd", "sub_cmd", "error_id", "user_def1", "user_def2", "user_def3", "user_def4", "log_content" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY }, UlsReportRequest.class);
    public final PBUInt32Field appid = PBField.initUInt32(0);
    public final PBUInt32Field client_version = PBField.initUInt32(0);
    public final PBUInt32Field cmd = PBField.initUInt32(0);
    /**
     * error_id is signed int32, so negative codes are accepted; -1 encodes as a ten-byte varint.
     */
    public final PBInt32Field error_id = PBField.initInt32(0);
    public final PBUInt32Field ip = PBField.initUInt32(0);
    /**
     * This holds raw bytes rather than a string, so any byte content passes through without text
     * decoding. The default is ByteStringMicro.EMPTY.
     */
    public final PBBytesField log_content = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field sub_cmd = PBField.initUInt32(0);
    public final PBUInt32Field user_def1 = PBField.initUInt32(0);
    public final PBUInt32Field user_def2 = PBField.initUInt32(0);
    public final PBUInt32Field user_def3 = PBField.initUInt32(0);
    public final PBUInt32Field user_def4 = PBField.initUInt32(0);
  }
}
