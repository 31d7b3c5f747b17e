/*
 * Declares a three-level protobuf message for account queries. AccountProto holds a subcommand
 * number and a QueryAccountRes, which holds a 64-bit uin and an IDAccount whose only field is the
 * text qtname. Nested messages sit in mutable fields that are created eagerly, so a new
 * AccountProto already holds empty child objects all the way down to IDAccount.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ProtocalAccount
{
  public static final class AccountProto
    extends MessageMicro<AccountProto>
  {
    public static final int SUBCMD_FIELD_NUMBER = 1;
    public static final int QUERY_ACCOUNT_RES_FIELD_NUMBER = 2;
    /**
     * The three arrays are parallel, so position i of the tags, names and defaults describes one
     * field, and they must keep the same length and order. Tag 18 is field 2 with wire type 2
     * (length-delimited), as a nested message requires.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "subcmd", "query_account_res" }, new Object[] { Integer.valueOf(0), null }, AccountProto.class);
    public final PBUInt32Field subcmd = PBField.initUInt32(0);
    public ProtocalAccount.QueryAccountRes query_account_res = new ProtocalAccount.QueryAccountRes();
  }
  
  public static final class QueryAccountRes
    extends MessageMicro<QueryAccountRes>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int ID_ACCOUNT_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "uin", "id_account" }, new Object[] { Long.valueOf(0L), null }, QueryAccountRes.class);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public ProtocalAccount.IDAccount id_account = new ProtocalAccount.IDAccount();
  }
  
  public static final class IDAccount
    extends MessageMicro<IDAccount>
  {
    public static final int QTNAME_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "qtname" }, new Object[] { "" }, IDAccount.class);
    public final PBStringField qtname = PBField.initString("");
  }
}
