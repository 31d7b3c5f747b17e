/*
 * Declares the protobuf envelope for looking up interface servers by type. GetInterfaceListProto
 * carries a subcommand, a result code, and both a request body and a response body. The request
 * lists the wanted interface types along with a room type and a client type. The response holds a
 * repeated InfSvrResult taken from ProtocalAccessComm, so the server entries depend on that class.
 * Both bodies are created eagerly, so a new envelope holds an empty request and an empty response.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ProtocalDirInterface
{
  public static final class GetInterfaceListProto
    extends MessageMicro<GetInterfaceListProto>
  {
    public static final int SUBCMD_FIELD_NUMBER = 1;
    public static final int RESULT_FIELD_NUMBER = 2;
    public static final int GETINTERFACEBYTYPEREQ_FIELD_NUMBER = 3;
    public static final int GETINTERFACEBYTYPERSP_FIELD_NUMBER = 4;
    /**
     * Tags 26 and 34 mark fields 3 and 4 as length-delimited, which matches the nested request and
     * response messages; their null defaults stand for those message types.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34 }, new String[] { "subcmd", "result", "getInterfaceByTypeReq", "getInterfaceByTypeRsp" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null, null }, GetInterfaceListProto.class);
    public final PBUInt32Field subcmd = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public ProtocalDirInterface.ReqGetInfSvrByType getInterfaceByTypeReq = new ProtocalDirInterface.ReqGetInfSvrByType();
    public ProtocalDirInterface.RespGetInfSvrByType getInterfaceByTypeRsp = new ProtocalDirInterface.RespGetInfSvrByType();
  }
  
  public static final class ReqGetInfSvrByType
    extends MessageMicro<ReqGetInfSvrByType>
  {
    public static final int INF_TYPE_FIELD_NUMBER = 1;
    public static final int ROOM_TYPE_FIELD_NUMBER = 2;
    public static final int CLIENT_TYPE_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "inf_type", "room_type", "client_type" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, ReqGetInfSvrByType.class);
    /**
     * This repeated uint32 uses tag 8 with wire type 0, so each requested type is written as its
     * own field-1 varint rather than as one packed block; an empty list writes nothing.
     */
    public final PBRepeatField<Integer> inf_type = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    public final PBUInt32Field room_type = PBField.initUInt32(0);
    public final PBUInt32Field client_type = PBField.initUInt32(0);
  }
  
  public static final class RespGetInfSvrByType
    extends MessageMicro<RespGetInfSvrByType>
  {
    public static final int INF_RES_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "inf_res" }, new Object[] { null }, RespGetInfSvrByType.class);
    /**
     * Each element is an InfSvrResult, so one response can return ports and server ips for several
     * interface types at once.
     */
    public final PBRepeatMessageField<ProtocalAccessComm.InfSvrResult> inf_res = PBField.initRepeatMessage(ProtocalAccessComm.InfSvrResult.class);
  }
}
