/*
 * Declares two protobuf message types that describe interface servers. InfSvrResult carries one
 * type number, a repeated list of ports and a repeated list of nested InterfaceSvr entries, and
 * each InterfaceSvr holds a single ip number. Neither type declares methods of its own, so all
 * encoding work goes through the MessageMicro base class.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ProtocalAccessComm
{
  public static final class InfSvrResult
    extends MessageMicro<InfSvrResult>
  {
    public static final int INF_TYPE_FIELD_NUMBER = 1;
    public static final int INF_PORT_FIELD_NUMBER = 2;
    public static final int INF_SVR_FIELD_NUMBER = 3;
    /**
     * Tags follow protobuf's (field number << 3) | wire type: 8 is field 1 as a varint, 16 is
     * field 2 as a varint, and 26 is field 3 as length-delimited (3<<3|2), which a nested message
     * needs.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "inf_type", "inf_port", "inf_svr" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null }, InfSvrResult.class);
    public final PBUInt32Field inf_type = PBField.initUInt32(0);
    public final PBRepeatField<Integer> inf_port = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    public final PBRepeatMessageField<ProtocalAccessComm.InterfaceSvr> inf_svr = PBField.initRepeatMessage(ProtocalAccessComm.InterfaceSvr.class);
  }
  
  public static final class InterfaceSvr
    extends MessageMicro<InterfaceSvr>
  {
    public static final int IP_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "ip" }, new Object[] { Integer.valueOf(0) }, InterfaceSvr.class);
    public final PBUInt32Field ip = PBField.initUInt32(0);
  }
}
