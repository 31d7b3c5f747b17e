/*
 * Defines protobuf message types, each a static nested class extending MessageMicro, for a
 * gift-sending and red-packet service: Req/Rsp pairs, two broadcast messages, a web push message
 * and two small element messages. Every class pairs a static __fieldMap__, built from parallel
 * arrays of wire tags, field names and defaults, with public final PB field objects spelled
 * exactly like those names and initialised to the same defaults. A wire tag is the field number
 * shifted left three bits plus the wire type, 0 for integers and 2 for strings, bytes and nested
 * messages. Nesting runs one way only: ILiveGiftSite is the repeated element of
 * BroadcastPersonGift and GivePayGiftReq, and GiftStore is the repeated element of
 * GetGiftStoreRsp.
 */
package com.tencent.pbpaygiftsvr;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * A final holder with no fields or methods of its own; it only namespaces the message classes,
 * which are static, so they are created without any outer instance.
 */
public final class pbpaygiftsvr
{
  /**
   * Request holding one UTF-8 text field, checked through the single-field map below.
   */
  public static final class BlessMsgCheckReq
    extends MessageMicro<BlessMsgCheckReq>
  {
    /**
     * The three arrays line up by position: tag 10 is field 1 (1 << 3 = 8) plus wire type 2 for a
     * length-delimited string, name "blessMsg", default "". Adding a field means inserting into
     * all three arrays at the same index, or the names and defaults drift onto the wrong tags.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "blessMsg" }, new Object[] { "" }, BlessMsgCheckReq.class);
    /**
     * Nothing ties this constant to the tag array except matching values, so renumbering a field
     * means changing both the tag and this number.
     */
    public static final int BLESSMSG_FIELD_NUMBER = 1;
    public final PBStringField blessMsg = PBField.initString("");
  }
  
  /**
   * Response with two unsigned 32-bit integers; with no repeated or text fields, its map needs
   * only Integer defaults.
   */
  public static final class BlessMsgCheckRsp
    extends MessageMicro<BlessMsgCheckRsp>
  {
    /**
     * Tags 8 and 16 decode to field numbers 1 and 2, both wire type 0 (varint), matching
     * RESULT_FIELD_NUMBER and LEVEL_FIELD_NUMBER; the boxed Integer defaults match the
     * PBUInt32Field kind.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "result", "level" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, BlessMsgCheckRsp.class);
    public static final int LEVEL_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    public final PBUInt32Field level = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  /**
   * Broadcast message of eleven fields numbered 1 through 11 with no gaps; it mixes 32-bit
   * counters, two 64-bit account numbers and two raw byte fields.
   */
  public static final class BroadcastOverGift
    extends MessageMicro<BroadcastOverGift>
  {
    public static final int ANCHORQTNAME_FIELD_NUMBER = 5;
    public static final int COMBO_COUNT_FIELD_NUMBER = 11;
    public static final int COMBO_SEQ_FIELD_NUMBER = 10;
    public static final int DWANCHORUIN_FIELD_NUMBER = 4;
    public static final int DWUSERUIN_FIELD_NUMBER = 2;
    public static final int GIFT_ID_FIELD_NUMBER = 8;
    public static final int GIFT_NUM_FIELD_NUMBER = 9;
    public static final int GIFT_TYPE_FIELD_NUMBER = 1;
    /**
     * The tags run in ascending order and show each field's kind: 16 and 32 are fields 2 and 4 as
     * varints backed by Long defaults for the UInt64 fields, while 26 = 3 * 8 + 2 and 42 = 5 * 8 +
     * 2 are the two bytes fields, defaulting to ByteStringMicro.EMPTY.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32, 42, 48, 56, 64, 72, 80, 88 }, new String[] { "gift_type", "dwUserUin", "userQtName", "dwAnchorUin", "anchorQtName", "room_id", "sub_room_id", "gift_id", "gift_num", "combo_seq", "combo_count" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), ByteStringMicro.EMPTY, Long.valueOf(0L), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, BroadcastOverGift.class);
    public static final int ROOM_ID_FIELD_NUMBER = 6;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 7;
    public static final int USERQTNAME_FIELD_NUMBER = 3;
    /**
     * Held as PBBytesField rather than PBStringField, so whoever fills it chooses how any text is
     * turned into bytes, unlike tips or blessMsg, which are string fields.
     */
    public final PBBytesField anchorQtName = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field combo_count = PBField.initUInt32(0);
    public final PBUInt32Field combo_seq = PBField.initUInt32(0);
    public final PBUInt64Field dwAnchorUin = PBField.initUInt64(0L);
    public final PBUInt64Field dwUserUin = PBField.initUInt64(0L);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt32Field gift_num = PBField.initUInt32(0);
    public final PBUInt32Field gift_type = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBBytesField userQtName = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  /**
   * Carries the same eleven names, numbers and tags as BroadcastOverGift in fields 1 to 11, then
   * adds a repeated position list, charm, gift_price and send_number as fields 12 to 15, so code
   * that copies between the two can map the shared numbers one to one.
   */
  public static final class BroadcastPersonGift
    extends MessageMicro<BroadcastPersonGift>
  {
    public static final int ANCHORQTNAME_FIELD_NUMBER = 5;
    public static final int CHARM_FIELD_NUMBER = 13;
    public static final int COMBO_COUNT_FIELD_NUMBER = 11;
    public static final int COMBO_SEQ_FIELD_NUMBER = 10;
    public static final int DWANCHORUIN_FIELD_NUMBER = 4;
    public static final int DWUSERUIN_FIELD_NUMBER = 2;
    public static final int GIFT_ID_FIELD_NUMBER = 8;
    public static final int GIFT_NUM_FIELD_NUMBER = 9;
    public static final int GIFT_PRICE_FIELD_NUMBER = 14;
    public static final int GIFT_TYPE_FIELD_NUMBER = 1;
    public static final int ILIVEGIFTSITES_FIELD_NUMBER = 12;
    /**
     * The null default belongs to iLiveGiftSites at tag 98 = 12 * 8 + 2, a repeated nested message
     * with no scalar default; charm at tag 104 is field 13 as a varint with a Long default because
     * it is UInt64, and send_number closes the list at 120 = 15 * 8.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32, 42, 48, 56, 64, 72, 80, 88, 98, 104, 112, 120 }, new String[] { "gift_type", "dwUserUin", "userQtName", "dwAnchorUin", "anchorQtName", "room_id", "sub_room_id", "gift_id", "gift_num", "combo_seq", "combo_count", "iLiveGiftSites", "charm", "gift_price", "send_number" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), ByteStringMicro.EMPTY, Long.valueOf(0L), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null, Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, BroadcastPersonGift.class);
    public static final int ROOM_ID_FIELD_NUMBER = 6;
    public static final int SEND_NUMBER_FIELD_NUMBER = 15;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 7;
    public static final int USERQTNAME_FIELD_NUMBER = 3;
    public final PBBytesField anchorQtName = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * 64-bit here, whereas GiveNewHongbaoRsp declares its charm field as UInt32, so a value copied
     * from that field into this one widens without loss.
     */
    public final PBUInt64Field charm = PBField.initUInt64(0L);
    public final PBUInt32Field combo_count = PBField.initUInt32(0);
    public final PBUInt32Field combo_seq = PBField.initUInt32(0);
    public final PBUInt64Field dwAnchorUin = PBField.initUInt64(0L);
    public final PBUInt64Field dwUserUin = PBField.initUInt64(0L);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt32Field gift_num = PBField.initUInt32(0);
    public final PBUInt32Field gift_price = PBField.initUInt32(0);
    public final PBUInt32Field gift_type = PBField.initUInt32(0);
    /**
     * A repeated list of ILiveGiftSite messages; the element class is passed in so the field can
     * create a new element for each occurrence read from the wire.
     */
    public final PBRepeatMessageField<pbpaygiftsvr.ILiveGiftSite> iLiveGiftSites = PBField.initRepeatMessage(pbpaygiftsvr.ILiveGiftSite.class);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field send_number = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBBytesField userQtName = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  /**
   * Two-field request whose UInt64 uid takes field 1 (tag 8) and UInt32 gift_id field 2 (tag 16);
   * the default types follow that split, Long first and Integer second.
   */
  public static final class GetGiftStoreReq
    extends MessageMicro<GetGiftStoreReq>
  {
    public static final int GIFT_ID_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "uid", "gift_id" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0) }, GetGiftStoreReq.class);
    public static final int UID_FIELD_NUMBER = 1;
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
  }
  
  /**
   * Response pairing a result code with a list of GiftStore entries; an empty list and a missing
   * list both leave stores at its initial empty repeated state.
   */
  public static final class GetGiftStoreRsp
    extends MessageMicro<GetGiftStoreRsp>
  {
    /**
     * stores sits at tag 18 = 2 * 8 + 2 because nested messages are length-delimited, and takes
     * null in the defaults array, as repeated fields do throughout this class.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "stores" }, new Object[] { Integer.valueOf(0), null }, GetGiftStoreRsp.class);
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int STORES_FIELD_NUMBER = 2;
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBRepeatMessageField<pbpaygiftsvr.GiftStore> stores = PBField.initRepeatMessage(pbpaygiftsvr.GiftStore.class);
  }
  
  /**
   * Element type used only inside GetGiftStoreRsp.stores, pairing a gift id with a store count as
   * fields 1 and 2, both plain varints.
   */
  public static final class GiftStore
    extends MessageMicro<GiftStore>
  {
    public static final int GIFT_ID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "gift_id", "store" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, GiftStore.class);
    public static final int STORE_FIELD_NUMBER = 2;
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt32Field store = PBField.initUInt32(0);
  }
  
  /**
   * The widest message here, 22 fields numbered 1 through 22 with no gaps; it holds room
   * coordinates, gift choice, display bytes, session credentials, on-screen positions and combo
   * counters in a single request.
   */
  public static final class GivePayGiftReq
    extends MessageMicro<GivePayGiftReq>
  {
    public static final int ANCHOR_NAME_FIELD_NUMBER = 10;
    public static final int COMBO_COUNT_FIELD_NUMBER = 17;
    public static final int COMBO_SEQ_FIELD_NUMBER = 16;
    public static final int GIFT_ID_FIELD_NUMBER = 5;
    public static final int GIFT_NUM_FIELD_NUMBER = 6;
    public static final int ILIVEGIFTSITES_FIELD_NUMBER = 14;
    public static final int INSTALL_CHANNEL_FIELD_NUMBER = 18;
    public static final int IS_COMPRESS_FIELD_NUMBER = 15;
    /**
     * Tags climb by 8 per field number, plus 2 for length-delimited ones: message 66 = 8 * 8 + 2,
     * user_name 74, anchor_name 82, session_key 106 = 13 * 8 + 2 and iLiveGiftSites 114 = 14 * 8 +
     * 2 with its null default, ending at pay_flag 176 = 22 * 8.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48, 56, 66, 74, 82, 88, 96, 106, 114, 120, 128, 136, 144, 152, 160, 168, 176 }, new String[] { "uin", "room_id", "sub_room_id", "type", "gift_id", "gift_num", "style", "message", "user_name", "anchor_name", "source", "session_type", "session_key", "iLiveGiftSites", "is_compress", "combo_seq", "combo_count", "install_channel", "start_channel", "send_number", "version", "pay_flag" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, null, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GivePayGiftReq.class);
    public static final int MESSAGE_FIELD_NUMBER = 8;
    public static final int PAY_FLAG_FIELD_NUMBER = 22;
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SEND_NUMBER_FIELD_NUMBER = 20;
    public static final int SESSION_KEY_FIELD_NUMBER = 13;
    public static final int SESSION_TYPE_FIELD_NUMBER = 12;
    public static final int SOURCE_FIELD_NUMBER = 11;
    public static final int START_CHANNEL_FIELD_NUMBER = 19;
    public static final int STYLE_FIELD_NUMBER = 7;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
    public static final int TYPE_FIELD_NUMBER = 4;
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int USER_NAME_FIELD_NUMBER = 9;
    public static final int VERSION_FIELD_NUMBER = 21;
    public final PBBytesField anchor_name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field combo_count = PBField.initUInt32(0);
    public final PBUInt32Field combo_seq = PBField.initUInt32(0);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt32Field gift_num = PBField.initUInt32(0);
    public final PBUInt32Field install_channel = PBField.initUInt32(0);
    /**
     * Same repeated ILiveGiftSite element type as in BroadcastPersonGift, but numbered 14 here
     * against 12 there, so numbers cannot be reused across the two classes.
     */
    public final PBRepeatMessageField<pbpaygiftsvr.ILiveGiftSite> iLiveGiftSites = PBField.initRepeatMessage(pbpaygiftsvr.ILiveGiftSite.class);
    public final PBUInt32Field is_compress = PBField.initUInt32(0);
    public final PBBytesField message = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field pay_flag = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field send_number = PBField.initUInt32(0);
    /**
     * Raw bytes at field 13; GivePayOverReq, GiveActiveGiftReq and GiveHongbaoGiftReq also carry a
     * session_key bytes field, but at numbers 7, 9 and 12 respectively.
     */
    public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field session_type = PBField.initUInt32(0);
    public final PBUInt32Field source = PBField.initUInt32(0);
    public final PBUInt32Field start_channel = PBField.initUInt32(0);
    public final PBUInt32Field style = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt32Field type = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public final PBBytesField user_name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field version = PBField.initUInt32(0);
  }
  
  /**
   * Response with nine fields numbered 1 through 9; only tips is text, and it is the only
   * non-varint in the map.
   */
  public static final class GivePayGiftRsp
    extends MessageMicro<GivePayGiftRsp>
  {
    public static final int BALANCE_FIELD_NUMBER = 3;
    public static final int CONTRIBUTE_FIELD_NUMBER = 4;
    /**
     * tips sits at tag 66 = 8 * 8 + 2 with an empty-string default, matching its PBStringField
     * type; the uin at tag 16 is the only Long default because it is the only UInt64 field.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48, 56, 66, 72 }, new String[] { "result", "uin", "balance", "contribute", "room_id", "sub_room_id", "store_balance", "tips", "send_number" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), "", Integer.valueOf(0) }, GivePayGiftRsp.class);
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 5;
    public static final int SEND_NUMBER_FIELD_NUMBER = 9;
    public static final int STORE_BALANCE_FIELD_NUMBER = 7;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 6;
    public static final int TIPS_FIELD_NUMBER = 8;
    public static final int UIN_FIELD_NUMBER = 2;
    public final PBUInt32Field balance = PBField.initUInt32(0);
    public final PBUInt32Field contribute = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field send_number = PBField.initUInt32(0);
    public final PBUInt32Field store_balance = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBStringField tips = PBField.initString("");
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Request of eleven fields numbered 1 through 11; combo_seq and combo_count are fields 8 and 9
   * here, but 16 and 17 in GivePayGiftReq, so each class's own constants must be used.
   */
  public static final class GivePayOverReq
    extends MessageMicro<GivePayOverReq>
  {
    public static final int COMBO_COUNT_FIELD_NUMBER = 9;
    public static final int COMBO_SEQ_FIELD_NUMBER = 8;
    /**
     * session_key is the only length-delimited field, tag 58 = 7 * 8 + 2; all other tags are
     * multiples of 8, from uin at 8 to pay_flag at 88 = 11 * 8.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48, 58, 64, 72, 80, 88 }, new String[] { "uin", "room_id", "sub_room_id", "gift_id", "source", "session_type", "session_key", "combo_seq", "combo_count", "gift_set", "pay_flag" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GivePayOverReq.class);
    public static final int GIFT_ID_FIELD_NUMBER = 4;
    public static final int GIFT_SET_FIELD_NUMBER = 10;
    public static final int PAY_FLAG_FIELD_NUMBER = 11;
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SESSION_KEY_FIELD_NUMBER = 7;
    public static final int SESSION_TYPE_FIELD_NUMBER = 6;
    public static final int SOURCE_FIELD_NUMBER = 5;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
    public static final int UIN_FIELD_NUMBER = 1;
    public final PBUInt32Field combo_count = PBField.initUInt32(0);
    public final PBUInt32Field combo_seq = PBField.initUInt32(0);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    /**
     * Varint counterpart of the gift_set in GivePayOverRsp, where the same name is field 7 rather
     * than 10.
     */
    public final PBUInt32Field gift_set = PBField.initUInt32(0);
    public final PBUInt32Field pay_flag = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field session_type = PBField.initUInt32(0);
    public final PBUInt32Field source = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Response whose tag list 8, 16, 24, 40, 48, 56 gives field numbers 1, 2, 3, 5, 6, 7; number 4
   * is not declared, so a field 4 arriving on the wire matches none of the fields below.
   */
  public static final class GivePayOverRsp
    extends MessageMicro<GivePayOverRsp>
  {
    public static final int BALANCE_FIELD_NUMBER = 3;
    public static final int GIFT_SET_FIELD_NUMBER = 7;
    /**
     * Every field here is a varint; uin is the only UInt64 and so the only Long among the
     * defaults.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 40, 48, 56 }, new String[] { "result", "uin", "balance", "room_id", "sub_room_id", "gift_set" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GivePayOverRsp.class);
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 5;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 6;
    public static final int UIN_FIELD_NUMBER = 2;
    public final PBUInt32Field balance = PBField.initUInt32(0);
    public final PBUInt32Field gift_set = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Request whose tags 8, 16, 24, 40 and onward give field numbers 1, 2, 3, 5 to 9, with 4 not
   * declared; gift_id keeps number 5 and gift_num 6, as in GivePayGiftReq.
   */
  public static final class GiveActiveGiftReq
    extends MessageMicro<GiveActiveGiftReq>
  {
    public static final int GIFT_ID_FIELD_NUMBER = 5;
    public static final int GIFT_NUM_FIELD_NUMBER = 6;
    /**
     * session_key at 74 = 9 * 8 + 2 is the one bytes field, and its ByteStringMicro.EMPTY default
     * lines up with the last name in the array.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 40, 48, 56, 64, 74 }, new String[] { "uin", "room_id", "sub_room_id", "gift_id", "gift_num", "source", "session_type", "session_key" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY }, GiveActiveGiftReq.class);
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SESSION_KEY_FIELD_NUMBER = 9;
    public static final int SESSION_TYPE_FIELD_NUMBER = 8;
    public static final int SOURCE_FIELD_NUMBER = 7;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
    public static final int UIN_FIELD_NUMBER = 1;
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt32Field gift_num = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field session_type = PBField.initUInt32(0);
    public final PBUInt32Field source = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Response numbered 1 through 6 without gaps; unlike the request, gift_id and gift_num here
   * follow directly after sub_room_id, yet still at numbers 5 and 6.
   */
  public static final class GiveActiveGiftRsp
    extends MessageMicro<GiveActiveGiftRsp>
  {
    public static final int GIFT_ID_FIELD_NUMBER = 5;
    public static final int GIFT_NUM_FIELD_NUMBER = 6;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48 }, new String[] { "result", "uin", "room_id", "sub_room_id", "gift_id", "gift_num" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GiveActiveGiftRsp.class);
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 4;
    public static final int UIN_FIELD_NUMBER = 2;
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt32Field gift_num = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Request of twelve fields numbered 1 through 12; money and num are varints at 4 and 5, and
   * message, user_name, anchor_name and session_key are raw byte fields.
   */
  public static final class GiveHongbaoGiftReq
    extends MessageMicro<GiveHongbaoGiftReq>
  {
    public static final int ANCHOR_NAME_FIELD_NUMBER = 9;
    public static final int MESSAGE_FIELD_NUMBER = 7;
    public static final int MONEY_FIELD_NUMBER = 4;
    public static final int NUM_FIELD_NUMBER = 5;
    /**
     * The length-delimited tags are message 58 = 7 * 8 + 2, user_name 66, anchor_name 74 and
     * session_key 98 = 12 * 8 + 2; short_id at 80 and session_type at 88 are plain varints between
     * them.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48, 58, 66, 74, 80, 88, 98 }, new String[] { "uin", "room_id", "sub_room_id", "money", "num", "source", "message", "user_name", "anchor_name", "short_id", "session_type", "session_key" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY }, GiveHongbaoGiftReq.class);
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SESSION_KEY_FIELD_NUMBER = 12;
    public static final int SESSION_TYPE_FIELD_NUMBER = 11;
    public static final int SHORT_ID_FIELD_NUMBER = 10;
    public static final int SOURCE_FIELD_NUMBER = 6;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int USER_NAME_FIELD_NUMBER = 8;
    /**
     * Number 9 here, whereas GivePayGiftReq puts anchor_name at 10, so encoded bytes from one
     * message cannot be parsed as the other.
     */
    public final PBBytesField anchor_name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field money = PBField.initUInt32(0);
    public final PBBytesField message = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field num = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field session_type = PBField.initUInt32(0);
    public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field short_id = PBField.initUInt32(0);
    public final PBUInt32Field source = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public final PBBytesField user_name = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  /**
   * Response with the same six-field layout as the first six fields of GivePayGiftRsp: result,
   * uin, balance, contribute, room_id and sub_room_id at the same numbers.
   */
  public static final class GiveHongbaoGiftRsp
    extends MessageMicro<GiveHongbaoGiftRsp>
  {
    public static final int BALANCE_FIELD_NUMBER = 3;
    public static final int CONTRIBUTE_FIELD_NUMBER = 4;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48 }, new String[] { "result", "uin", "balance", "contribute", "room_id", "sub_room_id" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GiveHongbaoGiftRsp.class);
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 5;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 6;
    public static final int UIN_FIELD_NUMBER = 2;
    public final PBUInt32Field balance = PBField.initUInt32(0);
    public final PBUInt32Field contribute = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Request of seven fields; billno is the only text field, a PBStringField at number 6, and
   * total_money follows at 7.
   */
  public static final class GiveNewHongbaoReq
    extends MessageMicro<GiveNewHongbaoReq>
  {
    public static final int BILLNO_FIELD_NUMBER = 6;
    public static final int MONEY_FIELD_NUMBER = 4;
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SOURCE_FIELD_NUMBER = 5;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
    public static final int TOTAL_MONEY_FIELD_NUMBER = 7;
    /**
     * billno takes tag 50 = 6 * 8 + 2 with an empty-string default, and total_money tag 56 = 7 * 8
     * is a varint; the other five tags are varints 8 to 40.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 50, 56 }, new String[] { "uin", "room_id", "sub_room_id", "money", "source", "billno", "total_money" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), "", Integer.valueOf(0) }, GiveNewHongbaoReq.class);
    public static final int UIN_FIELD_NUMBER = 1;
    public final PBStringField billno = PBField.initString("");
    public final PBUInt32Field money = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field source = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt32Field total_money = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Response whose charm is UInt32, unlike the UInt64 charm of BroadcastPersonGift, so a value
   * placed here from that field must fit in 32 bits.
   */
  public static final class GiveNewHongbaoRsp
    extends MessageMicro<GiveNewHongbaoRsp>
  {
    public static final int CHARM_FIELD_NUMBER = 5;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40 }, new String[] { "result", "uin", "room_id", "sub_room_id", "charm" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GiveNewHongbaoRsp.class);
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 4;
    public static final int UIN_FIELD_NUMBER = 2;
    public final PBUInt32Field charm = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Element message holding two unsigned coordinates as fields 1 and 2; used only as the repeated
   * element of iLiveGiftSites.
   */
  public static final class ILiveGiftSite
    extends MessageMicro<ILiveGiftSite>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "x", "y" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, ILiveGiftSite.class);
    public static final int X_FIELD_NUMBER = 1;
    public static final int Y_FIELD_NUMBER = 2;
    public final PBUInt32Field x = PBField.initUInt32(0);
    public final PBUInt32Field y = PBField.initUInt32(0);
  }
  
  /**
   * Two string fields, name at tag 10 = 1 * 8 + 2 and data at 18 = 2 * 8 + 2, each with an
   * empty-string default; no integers.
   */
  public static final class PushForWeb
    extends MessageMicro<PushForWeb>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "name", "data" }, new Object[] { "", "" }, PushForWeb.class);
    public static final int DATA_FIELD_NUMBER = 2;
    public static final int NAME_FIELD_NUMBER = 1;
    public final PBStringField data = PBField.initString("");
    public final PBStringField name = PBField.initString("");
  }
  
  /**
   * Two-field request whose map jumps from tag 8 straight to tag 50 = 6 * 8 + 2, so billno keeps
   * number 6, the same number GiveNewHongbaoReq gives its billno, and numbers 2 through 5 are not
   * declared.
   */
  public static final class RefundNewHongbaoReq
    extends MessageMicro<RefundNewHongbaoReq>
  {
    public static final int BILLNO_FIELD_NUMBER = 6;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 50 }, new String[] { "uin", "billno" }, new Object[] { Long.valueOf(0L), "" }, RefundNewHongbaoReq.class);
    public static final int UIN_FIELD_NUMBER = 1;
    public final PBStringField billno = PBField.initString("");
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Smallest message here: one varint result at tag 8 with default 0, so a zero result is not
   * written out unless the field has been set.
   */
  public static final class RefundNewHongbaoRsp
    extends MessageMicro<RefundNewHongbaoRsp>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "result" }, new Object[] { Integer.valueOf(0) }, RefundNewHongbaoRsp.class);
    public static final int RESULT_FIELD_NUMBER = 1;
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
}
