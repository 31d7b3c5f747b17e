/*
 * Declares protobuf message schemas for balance, pay, refund and save request/response exchanges,
 * built on the imported MessageMicro runtime. Each nested class pairs public field-number
 * constants with a static __fieldMap__ and one public PB field object per protobuf field. The
 * field map gives the runtime each field's wire tag, name and default, in declaration order.
 * Request classes carry user_id, game_id and area_id, and every response-style message starts with
 * a uint32 result at field 1. No class here has methods of its own, so any encoding or decoding
 * comes from inherited MessageMicro behaviour.
 */
package com.tencent.pbtdian;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * Outer holder with no members of its own; it only namespaces the nested message types, so code
 * refers to them as pbtdian.PayReq and so on.
 */
public final class pbtdian {

	/**
	 * Message with three uint32 fields, result, uin and amount, all varint-encoded with default 0;
	 * unlike the other messages it has no bytes fields.
	 */
	public static final class BroadPayCashAwoke extends MessageMicro<BroadPayCashAwoke> {
		public static final int RESULT_FIELD_NUMBER = 1;
		public static final int UIN_FIELD_NUMBER = 2;
		public static final int AMOUNT_FIELD_NUMBER = 3;
		/**
		 * initFieldMap takes three parallel arrays plus the class: wire tags, field names and
		 * defaults, one entry per field in the same order as the public fields below. Each tag is
		 * the protobuf key (field_number << 3) | wire_type; wire type 0 (varint) gives 1<<3|0 = 8,
		 * 2<<3|0 = 16 and 3<<3|0 = 24. The *_FIELD_NUMBER constants are not read by this call, so
		 * renumbering a field means changing both the constant and the tag.
		 */
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {8, 16, 24}, new String[] {"result", "uin", "amount"}, new Object[] {0, 0, 0}, BroadPayCashAwoke.class);
		/**
		 * The references are final, so a field object is never replaced; each starts at the same
		 * default the field map lists for it.
		 */
		public final PBUInt32Field result = PBField.initUInt32(0);
		public final PBUInt32Field uin = PBField.initUInt32(0);
		public final PBUInt32Field amount = PBField.initUInt32(0);
	}

	/**
	 * Shares the names user_id, amount and portal_seq with QtSaveReq but not all their field
	 * numbers: user_id is 2 here and 1 there, while portal_seq is 4 in both, so numbering must not
	 * be copied between the two classes.
	 */
	public static final class QtSaveRsp extends MessageMicro<QtSaveRsp> {
		public static final int RESULT_FIELD_NUMBER = 1;
		public static final int USER_ID_FIELD_NUMBER = 2;
		public static final int AMOUNT_FIELD_NUMBER = 3;
		public static final int PORTAL_SEQ_FIELD_NUMBER = 4;
		public static final int ALLIN_FIELD_NUMBER = 5;
		/**
		 * Mixes wire types: uint32 fields use type 0 and bytes fields use type 2
		 * (length-delimited), so user_id is 2<<3|2 = 18 and portal_seq is 4<<3|2 = 34, while allin
		 * is 5<<3|0 = 40. Bytes defaults are ByteStringMicro.EMPTY and numeric defaults are 0,
		 * matching the initializers below.
		 */
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {8, 18, 24, 34, 40}, new String[] {"result", "user_id", "amount", "portal_seq", "allin"}, new Object[] {0, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, 0}, QtSaveRsp.class);
		public final PBUInt32Field result = PBField.initUInt32(0);
		public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field amount = PBField.initUInt32(0);
		public final PBBytesField portal_seq = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field allin = PBField.initUInt32(0);
	}

	/**
	 * Request with nine fields: six bytes fields and three uint32 fields (amount, game_id,
	 * area_id). Bytes fields hold ByteStringMicro values, so any text placed in source, remark or
	 * traninfo has to be turned into bytes before it is set.
	 */
	public static final class QtSaveReq extends MessageMicro<QtSaveReq> {
		public static final int USER_ID_FIELD_NUMBER = 1;
		public static final int DST_USER_ID_FIELD_NUMBER = 2;
		public static final int AMOUNT_FIELD_NUMBER = 3;
		public static final int PORTAL_SEQ_FIELD_NUMBER = 4;
		public static final int SOURCE_FIELD_NUMBER = 5;
		public static final int REMARK_FIELD_NUMBER = 6;
		public static final int TRANINFO_FIELD_NUMBER = 7;
		public static final int GAME_ID_FIELD_NUMBER = 8;
		public static final int AREA_ID_FIELD_NUMBER = 9;
		/**
		 * Tags run in field-number order 1 to 9; 8*n + 2 marks a bytes field and 8*n a varint,
		 * e.g. dst_user_id 2*8+2 = 18, amount 3*8 = 24, traninfo 7*8+2 = 58, area_id 9*8 = 72.
		 */
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {10, 18, 24, 34, 42, 50, 58, 64, 72}, new String[] {"user_id", "dst_user_id", "amount", "portal_seq", "source", "remark", "traninfo", "game_id", "area_id"}, new Object[] {ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, 0}, QtSaveReq.class);
		public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField dst_user_id = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field amount = PBField.initUInt32(0);
		public final PBBytesField portal_seq = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField source = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField remark = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField traninfo = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field game_id = PBField.initUInt32(0);
		public final PBUInt32Field area_id = PBField.initUInt32(0);
	}

	/**
	 * Smallest message here: a uint32 result at field 1 and a bytes billno at field 2, whose tag
	 * is 2*8+2 = 18.
	 */
	public static final class RefundPayRsp extends MessageMicro<RefundPayRsp> {
		public static final int RESULT_FIELD_NUMBER = 1;
		public static final int BILLNO_FIELD_NUMBER = 2;
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {8, 18}, new String[] {"result", "billno"}, new Object[] {0, ByteStringMicro.EMPTY}, RefundPayRsp.class);
		public final PBUInt32Field result = PBField.initUInt32(0);
		public final PBBytesField billno = PBField.initBytes(ByteStringMicro.EMPTY);
	}

	/**
	 * Refund request with eleven fields; amount is the last, field 11, after the session and
	 * client fields, whereas in PayReq it is field 2.
	 */
	public static final class RefundPayReq extends MessageMicro<RefundPayReq> {
		public static final int USER_ID_FIELD_NUMBER = 1;
		public static final int SOURCE_FIELD_NUMBER = 2;
		public static final int BILLNO_FIELD_NUMBER = 3;
		public static final int REMARK_FIELD_NUMBER = 4;
		public static final int TRANINFO_FIELD_NUMBER = 5;
		public static final int GAME_ID_FIELD_NUMBER = 6;
		public static final int AREA_ID_FIELD_NUMBER = 7;
		public static final int SESSION_TYPE_FIELD_NUMBER = 8;
		public static final int SESSION_KEY_FIELD_NUMBER = 9;
		public static final int CLIENT_TYPE_FIELD_NUMBER = 10;
		public static final int AMOUNT_FIELD_NUMBER = 11;
		/**
		 * session_key is bytes at field 9, tag 9*8+2 = 74, while session_type and client_type on
		 * either side are varints (64 and 80); amount closes the list at 11*8 = 88. The defaults
		 * array follows the names array, so EMPTY sits at positions 0 to 4 and 8, and 0 everywhere
		 * else.
		 */
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {10, 18, 26, 34, 42, 48, 56, 64, 74, 80, 88}, new String[] {"user_id", "source", "billno", "remark", "traninfo", "game_id", "area_id", "session_type", "session_key", "client_type", "amount"}, new Object[] {ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, 0, 0, ByteStringMicro.EMPTY, 0, 0}, RefundPayReq.class);
		public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField source = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField billno = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField remark = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField traninfo = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field game_id = PBField.initUInt32(0);
		public final PBUInt32Field area_id = PBField.initUInt32(0);
		public final PBUInt32Field session_type = PBField.initUInt32(0);
		public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field client_type = PBField.initUInt32(0);
		public final PBUInt32Field amount = PBField.initUInt32(0);
	}

	/**
	 * Same layout as QtSaveRsp with billno in place of portal_seq at field 4, tag 4*8+2 = 34.
	 */
	public static final class PayRsp extends MessageMicro<PayRsp> {
		public static final int RESULT_FIELD_NUMBER = 1;
		public static final int USER_ID_FIELD_NUMBER = 2;
		public static final int AMOUNT_FIELD_NUMBER = 3;
		public static final int BILLNO_FIELD_NUMBER = 4;
		public static final int ALLIN_FIELD_NUMBER = 5;
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {8, 18, 24, 34, 40}, new String[] {"result", "user_id", "amount", "billno", "allin"}, new Object[] {0, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, 0}, PayRsp.class);
		public final PBUInt32Field result = PBField.initUInt32(0);
		public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field amount = PBField.initUInt32(0);
		public final PBBytesField billno = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field allin = PBField.initUInt32(0);
	}

	/**
	 * Pay request with thirteen fields, the largest message here and the only one holding a nested
	 * repeated message.
	 */
	public static final class PayReq extends MessageMicro<PayReq> {
		public static final int USER_ID_FIELD_NUMBER = 1;
		public static final int AMOUNT_FIELD_NUMBER = 2;
		public static final int BILLNO_FIELD_NUMBER = 3;
		public static final int SOURCE_FIELD_NUMBER = 4;
		public static final int REMARK_FIELD_NUMBER = 5;
		public static final int TRANINFO_FIELD_NUMBER = 6;
		public static final int GAME_ID_FIELD_NUMBER = 7;
		public static final int AREA_ID_FIELD_NUMBER = 8;
		public static final int CONSUME_PERCENT_FIELD_NUMBER = 9;
		public static final int SESSION_TYPE_FIELD_NUMBER = 10;
		public static final int SESSION_KEY_FIELD_NUMBER = 11;
		public static final int CLIENT_TYPE_FIELD_NUMBER = 12;
		public static final int PF_FIELD_NUMBER = 13;
		/**
		 * consume_percent, field 9, is an embedded message and so uses wire type 2: 9*8+2 = 74.
		 * Its default entry is null rather than 0 or EMPTY because a repeated field has no single
		 * scalar default. The last field, pf, is bytes at 13*8+2 = 106.
		 */
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {10, 16, 26, 34, 42, 50, 56, 64, 74, 80, 90, 96, 106}, new String[] {"user_id", "amount", "billno", "source", "remark", "traninfo", "game_id", "area_id", "consume_percent", "session_type", "session_key", "client_type", "pf"}, new Object[] {ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, 0, null, 0, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY}, PayReq.class);
		public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field amount = PBField.initUInt32(0);
		public final PBBytesField billno = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField source = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField remark = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBBytesField traninfo = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field game_id = PBField.initUInt32(0);
		public final PBUInt32Field area_id = PBField.initUInt32(0);
		/**
		 * Repeated field of ConsumePercent entries; on the wire each entry is its own
		 * length-delimited record under tag 74, so the list may hold zero, one or many items.
		 */
		public final PBRepeatMessageField<ConsumePercent> consume_percent = PBField.initRepeatMessage(ConsumePercent.class);
		public final PBUInt32Field session_type = PBField.initUInt32(0);
		public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field client_type = PBField.initUInt32(0);
		public final PBBytesField pf = PBField.initBytes(ByteStringMicro.EMPTY);
	}

	/**
	 * Element type for PayReq.consume_percent: a uin and a percent, both uint32 varints defaulting
	 * to 0. This class places no range on percent; any uint32 value is accepted.
	 */
	public static final class ConsumePercent extends MessageMicro<ConsumePercent> {
		public static final int UIN_FIELD_NUMBER = 1;
		public static final int PERCENT_FIELD_NUMBER = 2;
		/**
		 * Tags 8 and 16 are fields 1 and 2 with wire type 0.
		 */
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {8, 16}, new String[] {"uin", "percent"}, new Object[] {0, 0}, ConsumePercent.class);
		public final PBUInt32Field uin = PBField.initUInt32(0);
		public final PBUInt32Field percent = PBField.initUInt32(0);
	}

	/**
	 * Balance response; apart from the bytes user_id every field is a uint32 varint, expire_time
	 * included, so each of the eight tags is 8*n except user_id at 2*8+2 = 18.
	 */
	public static final class GetBalanceRsp extends MessageMicro<GetBalanceRsp> {
		public static final int RESULT_FIELD_NUMBER = 1;
		public static final int USER_ID_FIELD_NUMBER = 2;
		public static final int STATE_FIELD_NUMBER = 3;
		public static final int BALANCE_FIELD_NUMBER = 4;
		public static final int ALLIN_FIELD_NUMBER = 5;
		public static final int DAYOUT_FIELD_NUMBER = 6;
		public static final int ALLOUT_FIELD_NUMBER = 7;
		public static final int EXPIRE_TIME_FIELD_NUMBER = 8;
		/**
		 * EMPTY appears only at position 1 for user_id; the other seven defaults are 0.
		 */
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {8, 18, 24, 32, 40, 48, 56, 64}, new String[] {"result", "user_id", "state", "balance", "allin", "dayout", "allout", "expire_time"}, new Object[] {0, ByteStringMicro.EMPTY, 0, 0, 0, 0, 0, 0}, GetBalanceRsp.class);
		public final PBUInt32Field result = PBField.initUInt32(0);
		public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field state = PBField.initUInt32(0);
		public final PBUInt32Field balance = PBField.initUInt32(0);
		public final PBUInt32Field allin = PBField.initUInt32(0);
		public final PBUInt32Field dayout = PBField.initUInt32(0);
		public final PBUInt32Field allout = PBField.initUInt32(0);
		public final PBUInt32Field expire_time = PBField.initUInt32(0);
	}

	/**
	 * Balance request keyed by user_id, game_id and area_id plus session and client fields;
	 * pay_flag at field 7 is a uint32 defaulting to 0.
	 */
	public static final class GetBalanceReq extends MessageMicro<GetBalanceReq> {
		public static final int USER_ID_FIELD_NUMBER = 1;
		public static final int GAME_ID_FIELD_NUMBER = 2;
		public static final int AREA_ID_FIELD_NUMBER = 3;
		public static final int SESSION_TYPE_FIELD_NUMBER = 4;
		public static final int SESSION_KEY_FIELD_NUMBER = 5;
		public static final int CLIENT_TYPE_FIELD_NUMBER = 6;
		public static final int PAY_FLAG_FIELD_NUMBER = 7;
		/**
		 * Only user_id (1*8+2 = 10) and session_key (5*8+2 = 42) are bytes; tags 16, 24, 32, 48
		 * and 56 are varint keys for fields 2, 3, 4, 6 and 7.
		 */
		static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(
			new int[] {10, 16, 24, 32, 42, 48, 56}, new String[] {"user_id", "game_id", "area_id", "session_type", "session_key", "client_type", "pay_flag"}, new Object[] {ByteStringMicro.EMPTY, 0, 0, 0, ByteStringMicro.EMPTY, 0, 0}, GetBalanceReq.class);
		public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field game_id = PBField.initUInt32(0);
		public final PBUInt32Field area_id = PBField.initUInt32(0);
		public final PBUInt32Field session_type = PBField.initUInt32(0);
		public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
		public final PBUInt32Field client_type = PBField.initUInt32(0);
		public final PBUInt32Field pay_flag = PBField.initUInt32(0);
	}
}
