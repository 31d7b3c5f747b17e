/*
 * Declares the message types for one binary wire protocol, built on a micro protobuf runtime: five
 * request and response pairs, three Broadcast messages, and two element types (GetHongbaoConfig,
 * Hongbao) that are carried inside repeated fields of the responses. None of the classes has
 * methods. Each class pairs a static __fieldMap__ with one public PBField object per entry. The
 * map's three parallel arrays give, at each index, the wire tag, the field name and the default
 * value. That static map is shared by every instance of its class, while each instance gets its
 * own set of field objects.
 */
package com.tencent.hongbao;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Acts only as a holder: it has no members of its own, and every nested class is static, so a
 * message is created without any pbhongbao instance.
 */
public final class pbhongbao {
    /**
     * Holds twelve fields, numbered 1 to 12, with 64-bit ids (hongbao_id, give_uin, get_uin) and
     * 32-bit counters and ids.
     */
    public static final class BroadcastGetHongbao extends MessageMicro<BroadcastGetHongbao> {
        public static final int BALANCE_FIELD_NUMBER = 12;
        public static final int BLESS_MESSAGE_FIELD_NUMBER = 11;
        public static final int GET_MONEY_FIELD_NUMBER = 4;
        public static final int GET_UIN_FIELD_NUMBER = 8;
        public static final int GET_USER_NAME_FIELD_NUMBER = 7;
        public static final int GIVE_UIN_FIELD_NUMBER = 5;
        public static final int GIVE_USER_NAME_FIELD_NUMBER = 6;
        public static final int HONGBAO_ID_FIELD_NUMBER = 1;
        public static final int HONGBAO_TYPE_FIELD_NUMBER = 10;
        public static final int PUSH_TIME_FIELD_NUMBER = 9;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        /**
         * Each tag is the field number times 8 plus the protobuf wire type, so the tag and its
         * FIELD_NUMBER constant must be changed together. For example, 8 = 1*8+0 is hongbao_id as
         * a varint, 50 = 6*8+2 is give_user_name as a length-delimited string, and 96 = 12*8+0 is
         * balance. The defaults follow the field kinds: Long for the uint64 fields, Integer for
         * the uint32 fields and "" for the strings. A new field needs an entry at the same index
         * in all three arrays.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 50, 58, 64, 72, 80, 90, 96}, new String[]{"hongbao_id", "room_id", "sub_room_id", "get_money", "give_uin", "give_user_name", "get_user_name", "get_uin", "push_time", "hongbao_type", "bless_message", "balance"}, new Object[]{java.lang.Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Long.valueOf(0), "", "", java.lang.Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), "", java.lang.Integer.valueOf(0)}, BroadcastGetHongbao.class);
        /**
         * The fields are declared alphabetically, not in tag order. Only the map's arrays pair
         * each name with its tag. final fixes only the reference; the value lives inside the field
         * object.
         */
        public final PBUInt32Field balance = PBField.initUInt32(0);
        public final PBStringField bless_message = PBField.initString("");
        public final PBUInt32Field get_money = PBField.initUInt32(0);
        public final PBUInt64Field get_uin = PBField.initUInt64(0);
        public final PBStringField get_user_name = PBField.initString("");
        public final PBUInt64Field give_uin = PBField.initUInt64(0);
        public final PBStringField give_user_name = PBField.initString("");
        public final PBUInt64Field hongbao_id = PBField.initUInt64(0);
        public final PBUInt32Field hongbao_type = PBField.initUInt32(0);
        public final PBUInt32Field push_time = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    /**
     * Uses different field numbers from BroadcastGetHongbao for fields with the same name. Here
     * get_money is 5 and give_uin is 6, where BroadcastGetHongbao uses 4 and 5. Numbers therefore
     * cannot be copied from one Broadcast class to another.
     */
    public static final class BroadcastGiveHongbao extends MessageMicro<BroadcastGiveHongbao> {
        public static final int BALANCE_FIELD_NUMBER = 13;
        public static final int BLESS_MESSAGE_FIELD_NUMBER = 12;
        public static final int GET_MONEY_FIELD_NUMBER = 5;
        public static final int GIVE_UIN_FIELD_NUMBER = 6;
        public static final int GIVE_USER_NAME_FIELD_NUMBER = 7;
        public static final int HEAD_KEY_FIELD_NUMBER = 8;
        public static final int HONGBAO_ID_FIELD_NUMBER = 1;
        public static final int HONGBAO_TYPE_FIELD_NUMBER = 11;
        public static final int LOGO_TIMESTAMP_FIELD_NUMBER = 9;
        public static final int MONEY_FIELD_NUMBER = 4;
        public static final int PUSH_TIME_FIELD_NUMBER = 10;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        /**
         * Holds thirteen entries. money takes field 4 (tag 32), which moves get_money to field 5
         * (40 = 5*8+0). head_key, field 8, is a string, so its tag is 66 = 8*8+2. logo_timestamp,
         * field 9, is a uint64 with tag 72, which is why its default is a Long and not an Integer.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 48, 58, 66, 72, 80, 88, 98, 104}, new String[]{"hongbao_id", "room_id", "sub_room_id", "money", "get_money", "give_uin", "give_user_name", "head_key", "logo_timestamp", "push_time", "hongbao_type", "bless_message", "balance"}, new Object[]{java.lang.Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Long.valueOf(0), "", "", java.lang.Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), "", java.lang.Integer.valueOf(0)}, BroadcastGiveHongbao.class);
        public final PBUInt32Field balance = PBField.initUInt32(0);
        public final PBStringField bless_message = PBField.initString("");
        public final PBUInt32Field get_money = PBField.initUInt32(0);
        public final PBUInt64Field give_uin = PBField.initUInt64(0);
        public final PBStringField give_user_name = PBField.initString("");
        /**
         * head_key appears in this Broadcast class alone. Hongbao carries a similarly named string
         * as give_head_key, field 12.
         */
        public final PBStringField head_key = PBField.initString("");
        public final PBUInt64Field hongbao_id = PBField.initUInt64(0);
        public final PBUInt32Field hongbao_type = PBField.initUInt32(0);
        public final PBUInt64Field logo_timestamp = PBField.initUInt64(0);
        public final PBUInt32Field money = PBField.initUInt32(0);
        public final PBUInt32Field push_time = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    /**
     * Has no balance or bless_message field. Its luck_uin and luck_user_name take the places that
     * get_uin and get_user_name hold in BroadcastGetHongbao.
     */
    public static final class BroadcastOverHongbao extends MessageMicro<BroadcastOverHongbao> {
        public static final int GET_MONEY_FIELD_NUMBER = 4;
        public static final int GIVE_UIN_FIELD_NUMBER = 5;
        public static final int GIVE_USER_NAME_FIELD_NUMBER = 6;
        public static final int HONGBAO_ID_FIELD_NUMBER = 1;
        public static final int HONGBAO_TYPE_FIELD_NUMBER = 10;
        public static final int LUCK_UIN_FIELD_NUMBER = 8;
        public static final int LUCK_USER_NAME_FIELD_NUMBER = 7;
        public static final int PUSH_TIME_FIELD_NUMBER = 9;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        /**
         * The names array follows field-number order, not alphabetical order. luck_user_name
         * (field 7, 58 = 7*8+2) comes before luck_uin (field 8, 64 = 8*8+0), and the Long default
         * at index 7 belongs to luck_uin.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 50, 58, 64, 72, 80}, new String[]{"hongbao_id", "room_id", "sub_room_id", "get_money", "give_uin", "give_user_name", "luck_user_name", "luck_uin", "push_time", "hongbao_type"}, new Object[]{java.lang.Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Long.valueOf(0), "", "", java.lang.Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0)}, BroadcastOverHongbao.class);
        public final PBUInt32Field get_money = PBField.initUInt32(0);
        public final PBUInt64Field give_uin = PBField.initUInt64(0);
        public final PBStringField give_user_name = PBField.initString("");
        public final PBUInt64Field hongbao_id = PBField.initUInt64(0);
        public final PBUInt32Field hongbao_type = PBField.initUInt32(0);
        public final PBUInt64Field luck_uin = PBField.initUInt64(0);
        public final PBStringField luck_user_name = PBField.initString("");
        public final PBUInt32Field push_time = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    /**
     * Serves as the element type of GetHongbaoConfigRsp.getHongbaoConfigList. It has no ids of its
     * own, only five numeric or text settings.
     */
    public static final class GetHongbaoConfig extends MessageMicro<GetHongbaoConfig> {
        public static final int BACKGROUND_TYPE_FIELD_NUMBER = 4;
        public static final int DEFAULT_MESSAGE_FIELD_NUMBER = 5;
        public static final int GIVE_NUM_FIELD_NUMBER = 2;
        public static final int HONGBAO_TYPE_FIELD_NUMBER = 1;
        public static final int MONEY_FIELD_NUMBER = 3;
        /**
         * default_message is the only string here: field 5 is length-delimited, so its tag is 42 =
         * 5*8+2. The other four fields are varints with tags 8, 16, 24 and 32.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 42}, new String[]{"hongbao_type", "give_num", "money", "background_type", "default_message"}, new Object[]{java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), ""}, GetHongbaoConfig.class);
        public final PBUInt32Field background_type = PBField.initUInt32(0);
        public final PBStringField default_message = PBField.initString("");
        public final PBUInt32Field give_num = PBField.initUInt32(0);
        public final PBUInt32Field hongbao_type = PBField.initUInt32(0);
        public final PBUInt32Field money = PBField.initUInt32(0);
    }

    /**
     * Carries uin, the one 64-bit field in this class, alongside the 32-bit room pair and source.
     */
    public static final class GetHongbaoConfigReq extends MessageMicro<GetHongbaoConfigReq> {
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SOURCE_FIELD_NUMBER = 4;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        public static final int UIN_FIELD_NUMBER = 1;
        /**
         * Only uin (field 1, tag 8) gets a Long default, matching its PBUInt64Field. The three
         * 32-bit fields default to Integer zero.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32}, new String[]{"uin", "room_id", "sub_room_id", "source"}, new Object[]{Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0)}, GetHongbaoConfigReq.class);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt64Field uin = PBField.initUInt64(0);
    }

    /**
     * Answers GetHongbaoConfigReq. It returns turn_on, the room pair, a list of GetHongbaoConfig
     * entries and an opaque byte blob.
     */
    public static final class GetHongbaoConfigRsp extends MessageMicro<GetHongbaoConfigRsp> {
        public static final int GETHONGBAOCONFIGLIST_FIELD_NUMBER = 4;
        public static final int HONGBAO_RULES_FIELD_NUMBER = 5;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        public static final int TURN_ON_FIELD_NUMBER = 1;
        /**
         * The defaults array uses null for the repeated field and ByteStringMicro.EMPTY for the
         * bytes field. Both getHongbaoConfigList (34 = 4*8+2) and hongbao_rules (42 = 5*8+2) use
         * the length-delimited wire type. For the list, that is one tagged entry per element.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 34, 42}, new String[]{"turn_on", "room_id", "sub_room_id", "getHongbaoConfigList", "hongbao_rules"}, new Object[]{java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), null, ByteStringMicro.EMPTY}, GetHongbaoConfigRsp.class);
        /**
         * initRepeatMessage takes GetHongbaoConfig.class, which ties the list's element type to
         * the nested message above. The field name uses camel case, unlike its neighbours, and the
         * string "getHongbaoConfigList" in the map matches it exactly.
         */
        public final PBRepeatMessageField<GetHongbaoConfig> getHongbaoConfigList = PBField.initRepeatMessage(GetHongbaoConfig.class);
        /**
         * hongbao_rules is kept as raw bytes. Nothing in these classes parses its contents.
         */
        public final PBBytesField hongbao_rules = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field turn_on = PBField.initUInt32(0);
    }

    /**
     * The smallest request: only the room pair, as varints with tags 8 and 16.
     */
    public static final class GetHongbaoListReq extends MessageMicro<GetHongbaoListReq> {
        public static final int ROOM_ID_FIELD_NUMBER = 1;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"room_id", "sub_room_id"}, new Object[]{java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0)}, GetHongbaoListReq.class);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    /**
     * Returns a numeric result and the repeated Hongbao list. Hongbao is declared further down in
     * this holder class.
     */
    public static final class GetHongbaoListRsp extends MessageMicro<GetHongbaoListRsp> {
        public static final int HONGBAOLIST_FIELD_NUMBER = 2;
        public static final int RESULT_FIELD_NUMBER = 1;
        /**
         * hongbaoList, field 2, is length-delimited, giving tag 18 = 2*8+2. Like every repeated
         * field here, its default slot is null.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"result", "hongbaoList"}, new Object[]{java.lang.Integer.valueOf(0), null}, GetHongbaoListRsp.class);
        /**
         * Each element of this list is a full Hongbao message with its own thirteen-entry field
         * map.
         */
        public final PBRepeatMessageField<Hongbao> hongbaoList = PBField.initRepeatMessage(Hongbao.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    /**
     * Here the room pair comes first (fields 1 and 2) and hongbao_id is field 3. Other classes put
     * hongbao_id at field 1.
     */
    public static final class GetHongbaoReq extends MessageMicro<GetHongbaoReq> {
        public static final int HONGBAO_ID_FIELD_NUMBER = 3;
        public static final int ROOM_ID_FIELD_NUMBER = 1;
        public static final int SESSION_KEY_FIELD_NUMBER = 6;
        public static final int SESSION_TYPE_FIELD_NUMBER = 5;
        public static final int SOURCE_FIELD_NUMBER = 4;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 2;
        /**
         * hongbao_id (field 3, tag 24) is the only uint64, so it alone has a Long default.
         * session_key, field 6, is bytes with tag 50 = 6*8+2 and defaults to
         * ByteStringMicro.EMPTY.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 50}, new String[]{"room_id", "sub_room_id", "hongbao_id", "source", "session_type", "session_key"}, new Object[]{java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), ByteStringMicro.EMPTY}, GetHongbaoReq.class);
        public final PBUInt64Field hongbao_id = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        /**
         * session_key holds arbitrary bytes, not text, which is why it is a PBBytesField and not a
         * PBStringField.
         */
        public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field session_type = PBField.initUInt32(0);
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    /**
     * Puts result first, then balance, get_money and a 64-bit hongbao_id at field 4.
     */
    public static final class GetHongbaoRsp extends MessageMicro<GetHongbaoRsp> {
        public static final int BALANCE_FIELD_NUMBER = 2;
        public static final int GET_MONEY_FIELD_NUMBER = 3;
        public static final int HONGBAO_ID_FIELD_NUMBER = 4;
        public static final int RESULT_FIELD_NUMBER = 1;
        /**
         * Every entry is a varint (tags 8, 16, 24, 32). hongbao_id at tag 32 = 4*8+0 takes a Long
         * default because it is declared as PBUInt64Field.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32}, new String[]{"result", "balance", "get_money", "hongbao_id"}, new Object[]{java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), Long.valueOf(0)}, GetHongbaoRsp.class);
        public final PBUInt32Field balance = PBField.initUInt32(0);
        public final PBUInt32Field get_money = PBField.initUInt32(0);
        public final PBUInt64Field hongbao_id = PBField.initUInt64(0);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    /**
     * The widest request, with twelve fields: two 64-bit and 32-bit ids, two names, the amount
     * fields, session data, a message text and give_num.
     */
    public static final class GiveHongbaoGiftReq extends MessageMicro<GiveHongbaoGiftReq> {
        public static final int ANCHOR_NAME_FIELD_NUMBER = 7;
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int BLESS_MESSAGE_FIELD_NUMBER = 11;
        public static final int GIVE_NUM_FIELD_NUMBER = 12;
        public static final int HONGBAO_TYPE_FIELD_NUMBER = 8;
        public static final int MONEY_FIELD_NUMBER = 4;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SESSION_KEY_FIELD_NUMBER = 10;
        public static final int SESSION_TYPE_FIELD_NUMBER = 9;
        public static final int SOURCE_FIELD_NUMBER = 5;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        public static final int USER_NAME_FIELD_NUMBER = 6;
        /**
         * There are three length-delimited strings, user_name (50 = 6*8+2), anchor_name (58 =
         * 7*8+2) and bless_message (90 = 11*8+2), plus session_key, which is bytes at 82 = 10*8+2.
         * give_num is last at 96 = 12*8+0. Only anchor_uin, at index 0, has a Long default.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 50, 58, 64, 72, 82, 90, 96}, new String[]{"anchor_uin", "room_id", "sub_room_id", "money", "source", "user_name", "anchor_name", "hongbao_type", "session_type", "session_key", "bless_message", "give_num"}, new Object[]{java.lang.Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), "", "", java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), ByteStringMicro.EMPTY, "", java.lang.Integer.valueOf(0)}, GiveHongbaoGiftReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBStringField anchor_name = PBField.initString("");
        public final PBStringField bless_message = PBField.initString("");
        public final PBUInt32Field give_num = PBField.initUInt32(0);
        public final PBUInt32Field hongbao_type = PBField.initUInt32(0);
        public final PBUInt32Field money = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field session_type = PBField.initUInt32(0);
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBStringField user_name = PBField.initString("");
    }

    /**
     * Returns result and balance, then room_id and sub_room_id at fields 3 and 4, then a 64-bit
     * hongbao_id at field 5 (tag 40).
     */
    public static final class GiveHongbaoGiftRsp extends MessageMicro<GiveHongbaoGiftRsp> {
        public static final int BALANCE_FIELD_NUMBER = 2;
        public static final int HONGBAO_ID_FIELD_NUMBER = 5;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 3;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 4;
        /**
         * All five entries are varints. The Long default at the last index lines up with
         * hongbao_id's PBUInt64Field.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40}, new String[]{"result", "balance", "room_id", "sub_room_id", "hongbao_id"}, new Object[]{java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), Long.valueOf(0)}, GiveHongbaoGiftRsp.class);
        public final PBUInt32Field balance = PBField.initUInt32(0);
        public final PBUInt64Field hongbao_id = PBField.initUInt64(0);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    /**
     * Serves as the list element of GetHongbaoListRsp. In this class, anchor_uin and give_uin are
     * PBUInt32Field with Integer defaults, while the Broadcast messages declare give_uin as
     * PBUInt64Field. Code that moves a give_uin between the two kinds of message has to convert
     * between int and long.
     */
    public static final class Hongbao extends MessageMicro<Hongbao> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 4;
        public static final int END_TIME_FIELD_NUMBER = 10;
        public static final int GIVE_HEAD_KEY_FIELD_NUMBER = 12;
        public static final int GIVE_UIN_FIELD_NUMBER = 5;
        public static final int GIVE_USER_NAME_FIELD_NUMBER = 11;
        public static final int HONGBAO_ID_FIELD_NUMBER = 1;
        public static final int IS_END_FIELD_NUMBER = 9;
        public static final int LEAVE_NUM_FIELD_NUMBER = 8;
        public static final int LOGO_TIMESTAMP_FIELD_NUMBER = 13;
        public static final int MONEY_FIELD_NUMBER = 6;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        public static final int TOTAL_NUM_FIELD_NUMBER = 7;
        /**
         * Holds thirteen entries. Only hongbao_id (index 0) and logo_timestamp (index 12, tag 104
         * = 13*8+0) are 64-bit with Long defaults. give_user_name (90 = 11*8+2) and give_head_key
         * (98 = 12*8+2) are the two strings.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 48, 56, 64, 72, 80, 90, 98, 104}, new String[]{"hongbao_id", "room_id", "sub_room_id", "anchor_uin", "give_uin", "money", "total_num", "leave_num", "is_end", "end_time", "give_user_name", "give_head_key", "logo_timestamp"}, new Object[]{java.lang.Long.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), "", "", java.lang.Long.valueOf(0)}, Hongbao.class);
        public final PBUInt32Field anchor_uin = PBField.initUInt32(0);
        public final PBUInt32Field end_time = PBField.initUInt32(0);
        public final PBStringField give_head_key = PBField.initString("");
        public final PBUInt32Field give_uin = PBField.initUInt32(0);
        public final PBStringField give_user_name = PBField.initString("");
        public final PBUInt64Field hongbao_id = PBField.initUInt64(0);
        /**
         * is_end, leave_num and total_num are plain uint32 values. No rule linking them is
         * enforced here, so leave_num is not checked against total_num when a message is built.
         */
        public final PBUInt32Field is_end = PBField.initUInt32(0);
        public final PBUInt32Field leave_num = PBField.initUInt32(0);
        public final PBUInt64Field logo_timestamp = PBField.initUInt64(0);
        public final PBUInt32Field money = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field total_num = PBField.initUInt32(0);
    }

    /**
     * Identifies a room and a session only. It has no hongbao_id, unlike GetHongbaoReq.
     */
    public static final class ReturnHongReq extends MessageMicro<ReturnHongReq> {
        public static final int ROOM_ID_FIELD_NUMBER = 1;
        public static final int SESSION_KEY_FIELD_NUMBER = 4;
        public static final int SESSION_TYPE_FIELD_NUMBER = 3;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 2;
        /**
         * session_key takes field 4, so its tag is 34 = 4*8+2. The first three entries are varints
         * at 8, 16 and 24.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 34}, new String[]{"room_id", "sub_room_id", "session_type", "session_key"}, new Object[]{java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), ByteStringMicro.EMPTY}, ReturnHongReq.class);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field session_type = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    /**
     * Reports result, return_money and balance, all as 32-bit values.
     */
    public static final class ReturnHongRsp extends MessageMicro<ReturnHongRsp> {
        public static final int BALANCE_FIELD_NUMBER = 3;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int RETURN_MONEY_FIELD_NUMBER = 2;
        /**
         * The three tags, 8, 16 and 24, are fields 1 to 3 as varints, each with an Integer zero
         * default.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"result", "return_money", "balance"}, new Object[]{java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0), java.lang.Integer.valueOf(0)}, ReturnHongRsp.class);
        public final PBUInt32Field balance = PBField.initUInt32(0);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt32Field return_money = PBField.initUInt32(0);
    }
}
