/*
 * Declares protobuf messages on the MessageMicro runtime for pulling and pushing records:
 * PullDataByKey, PullById, PullByContainer, PushData and Push each have a request and a response
 * class. ReqFilter, RspFilter, PushPolicy, ActSeal and KeyValueMap are embedded in them.
 * KeyValueMap is the shared unit: every datas, kvs and additions field is a repeated list of it.
 * Each class holds only public field objects plus a static __fieldMap__ whose parallel arrays
 * give, per field, a wire tag, a name equal to the Java field name, and a default. No class
 * declares methods, so encoding and decoding come from MessageMicro.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class SealsProtocol
{
  /**
   * Reply to PullDataByKeyReq: a list of key/value entries, a numeric result and a response
   * filter.
   */
  public static final class PullDataByKeyRsp
    extends MessageMicro<PullDataByKeyRsp>
  {
    public static final int DATAS_FIELD_NUMBER = 1;
    public static final int FILTER_FIELD_NUMBER = 3;
    public static final int RESULT_FIELD_NUMBER = 2;
    /**
     * Tags follow protobuf wire encoding, (field number << 3) | wire type, so 10 is field 1
     * length-delimited, 16 is field 2 varint and 26 is field 3 length-delimited. The i-th tag,
     * i-th name and i-th default describe the same field, so all three arrays must be edited
     * together.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26 }, new String[] { "datas", "result", "filter" }, new Object[] { null, Integer.valueOf(0), null }, PullDataByKeyRsp.class);
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> datas = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    /**
     * Nested message fields are created eagerly and are not final, so a caller can swap in another
     * instance; the default slot for such fields in the field map is null.
     */
    public SealsProtocol.RspFilter filter = new SealsProtocol.RspFilter();
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class PullDataByKeyReq
    extends MessageMicro<PullDataByKeyReq>
  {
    public static final int FILTER_FIELD_NUMBER = 2;
    public static final int KEYS_FIELD_NUMBER = 1;
    /**
     * The "" default for keys applies to each repeated string element, not to the list itself.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "keys", "filter" }, new Object[] { "", null }, PullDataByKeyReq.class);
    public SealsProtocol.ReqFilter filter = new SealsProtocol.ReqFilter();
    /**
     * Repeated strings; duplicates and empty strings are kept as separate entries, since nothing
     * here filters them.
     */
    public final PBRepeatField<String> keys = PBField.initRepeat(PBStringField.__repeatHelper__);
  }
  
  public static final class PushDataRsp
    extends MessageMicro<PushDataRsp>
  {
    public static final int MSG_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Field map order (result, then msg) follows tag order, not the alphabetical order of the Java
     * declarations below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "msg" }, new Object[] { Integer.valueOf(0), "" }, PushDataRsp.class);
    public final PBStringField msg = PBField.initString("");
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class PushDataReq
    extends MessageMicro<PushDataReq>
  {
    public static final int DATAS_FIELD_NUMBER = 1;
    public static final int POLICY_FIELD_NUMBER = 10;
    public static final int SOURCE_FIELD_NUMBER = 2;
    /**
     * The policy tag 82 is (10 << 3) | 2: field number 10, length-delimited, leaving numbers 3 to
     * 9 unused in this message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 82 }, new String[] { "datas", "source", "policy" }, new Object[] { null, Integer.valueOf(0), null }, PushDataReq.class);
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> datas = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    public SealsProtocol.PushPolicy policy = new SealsProtocol.PushPolicy();
    public final PBUInt32Field source = PBField.initUInt32(0);
  }
  
  public static final class PullByIdRsp
    extends MessageMicro<PullByIdRsp>
  {
    public static final int ACTS_FIELD_NUMBER = 2;
    public static final int FILTER_FIELD_NUMBER = 3;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Same wire layout as PullByContainerRsp: result varint at 8, acts list at 18, filter at 26;
     * the two classes differ only in the request that produces them.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "result", "acts", "filter" }, new Object[] { Integer.valueOf(0), null, null }, PullByIdRsp.class);
    public final PBRepeatMessageField<SealsProtocol.ActSeal> acts = PBField.initRepeatMessage(SealsProtocol.ActSeal.class);
    public SealsProtocol.RspFilter filter = new SealsProtocol.RspFilter();
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class PullByIdReq
    extends MessageMicro<PullByIdReq>
  {
    public static final int FILTER_FIELD_NUMBER = 2;
    public static final int IDS_FIELD_NUMBER = 1;
    /**
     * The ids tag is 8, field 1 with varint wire type, so each id is written as its own tagged
     * varint rather than as one packed block (which would use tag 10).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "ids", "filter" }, new Object[] { Long.valueOf(0L), null }, PullByIdReq.class);
    public SealsProtocol.ReqFilter filter = new SealsProtocol.ReqFilter();
    /**
     * Repeated unsigned 64-bit values held as Long; values above Long.MAX_VALUE show up negative
     * in Java.
     */
    public final PBRepeatField<Long> ids = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
  }
  
  public static final class PullByContainerRsp
    extends MessageMicro<PullByContainerRsp>
  {
    public static final int ACTS_FIELD_NUMBER = 2;
    public static final int FILTER_FIELD_NUMBER = 3;
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "result", "acts", "filter" }, new Object[] { Integer.valueOf(0), null, null }, PullByContainerRsp.class);
    public final PBRepeatMessageField<SealsProtocol.ActSeal> acts = PBField.initRepeatMessage(SealsProtocol.ActSeal.class);
    public SealsProtocol.RspFilter filter = new SealsProtocol.RspFilter();
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class PullByContainerReq
    extends MessageMicro<PullByContainerReq>
  {
    public static final int CONTAINER_FIELD_NUMBER = 1;
    public static final int FILTER_FIELD_NUMBER = 2;
    /**
     * container is a single string, unlike PullDataByKeyReq, which sends a list of keys.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "container", "filter" }, new Object[] { "", null }, PullByContainerReq.class);
    public final PBStringField container = PBField.initString("");
    public SealsProtocol.ReqFilter filter = new SealsProtocol.ReqFilter();
  }
  
  public static final class PushRsp
    extends MessageMicro<PushRsp>
  {
    public static final int MSG_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "msg" }, new Object[] { Integer.valueOf(0), "" }, PushRsp.class);
    public final PBStringField msg = PBField.initString("");
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class PushReq
    extends MessageMicro<PushReq>
  {
    public static final int ID_FIELD_NUMBER = 1;
    public static final int POLICY_FIELD_NUMBER = 10;
    public static final int SOURCE_FIELD_NUMBER = 2;
    /**
     * The defaults must match each field's Java type: Long 0L for the uint64 id, Integer 0 for the
     * uint32 source, null for the policy message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 82 }, new String[] { "id", "source", "policy" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), null }, PushReq.class);
    public final PBUInt64Field id = PBField.initUInt64(0L);
    /**
     * Same PushPolicy message type as PushDataReq.policy, also at field number 10.
     */
    public SealsProtocol.PushPolicy policy = new SealsProtocol.PushPolicy();
    public final PBUInt32Field source = PBField.initUInt32(0);
  }
  
  public static final class PushPolicy
    extends MessageMicro<PushPolicy>
  {
    public static final int ADDITIONS_FIELD_NUMBER = 10;
    public static final int WAY_FIELD_NUMBER = 1;
    /**
     * way is a varint at tag 8; additions is a repeated KeyValueMap at field 10, tag 82.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 82 }, new String[] { "way", "additions" }, new Object[] { Integer.valueOf(0), null }, PushPolicy.class);
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> additions = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    public final PBUInt32Field way = PBField.initUInt32(0);
  }
  
  public static final class RspFilter
    extends MessageMicro<RspFilter>
  {
    public static final int ADDITIONS_FIELD_NUMBER = 10;
    public static final int BUSINESS_FIELD_NUMBER = 2;
    public static final int MATCH_VER_FIELD_NUMBER = 1;
    /**
     * match_ver and business sit at field numbers 1 and 2 here, while ReqFilter puts them at 3 and
     * 4, so the two filters are not wire-compatible with each other.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 82 }, new String[] { "match_ver", "business", "additions" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null }, RspFilter.class);
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> additions = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    public final PBUInt32Field business = PBField.initUInt32(0);
    /**
     * The field map names this field "match_ver", matching the Java field name including the
     * underscore.
     */
    public final PBUInt32Field match_ver = PBField.initUInt32(0);
  }
  
  public static final class ReqFilter
    extends MessageMicro<ReqFilter>
  {
    public static final int ADDITIONS_FIELD_NUMBER = 10;
    public static final int BUSINESS_FIELD_NUMBER = 4;
    public static final int MATCH_VER_FIELD_NUMBER = 3;
    public static final int PLATFORM_FIELD_NUMBER = 2;
    public static final int UIN_FIELD_NUMBER = 1;
    /**
     * Five tags, 8, 16, 24, 32 and 82, are fields 1 to 4 as varints plus field 10
     * length-delimited; uin alone is 64-bit, hence its Long default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 82 }, new String[] { "uin", "platform", "match_ver", "business", "additions" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null }, ReqFilter.class);
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> additions = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    public final PBUInt32Field business = PBField.initUInt32(0);
    public final PBUInt32Field match_ver = PBField.initUInt32(0);
    public final PBUInt32Field platform = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  public static final class ActSeal
    extends MessageMicro<ActSeal>
  {
    public static final int ID_FIELD_NUMBER = 1;
    public static final int KVS_FIELD_NUMBER = 3;
    public static final int META_FIELD_NUMBER = 2;
    public static final int UKEY_FIELD_NUMBER = 4;
    /**
     * ukey at tag 32 is field 4 varint, declared after kvs (tag 26), so the map order id, meta,
     * kvs, ukey follows field numbers.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 32 }, new String[] { "id", "meta", "kvs", "ukey" }, new Object[] { Long.valueOf(0L), "", null, Long.valueOf(0L) }, ActSeal.class);
    public final PBUInt64Field id = PBField.initUInt64(0L);
    /**
     * Extra attributes for the record, as a repeated list of KeyValueMap entries.
     */
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> kvs = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    public final PBStringField meta = PBField.initString("");
    public final PBUInt64Field ukey = PBField.initUInt64(0L);
  }
  
  public static final class DataPush
    extends MessageMicro<DataPush>
  {
    public static final int DATAS_FIELD_NUMBER = 1;
    /**
     * Single repeated field; an empty datas list still decodes to a valid DataPush.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "datas" }, new Object[] { null }, DataPush.class);
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> datas = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
  }
  
  public static final class SealPush
    extends MessageMicro<SealPush>
  {
    public static final int FILTER_FIELD_NUMBER = 2;
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * id is a uint64 varint at tag 8 and filter a length-delimited RspFilter at tag 18.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "id", "filter" }, new Object[] { Long.valueOf(0L), null }, SealPush.class);
    public SealsProtocol.RspFilter filter = new SealsProtocol.RspFilter();
    public final PBUInt64Field id = PBField.initUInt64(0L);
  }
  
  public static final class KeyValueMap
    extends MessageMicro<KeyValueMap>
  {
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int VALUE_FIELD_NUMBER = 2;
    /**
     * Both key and value are strings defaulting to "". Lists of these act as maps only by
     * convention: nothing in these classes stops two entries from sharing a key.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "key", "value" }, new Object[] { "", "" }, KeyValueMap.class);
    public final PBStringField key = PBField.initString("");
    public final PBStringField value = PBField.initString("");
  }
}
