/*
 * Defines the protobuf-micro messages for several guardian request/response pairs: an anchor's
 * guardian list, a user's guardian records, one guardian's detail, and the OpenGuard and
 * IsUserGuardianToAnchor exchanges. Contributor, GuardianInfo and MyGuardianInfo are record
 * messages; GuardianInfo and MyGuardianInfo are embedded in responses as repeated fields, and
 * MyGuardianInfo also appears singly in GetGuardianDetailRsp. Each message pairs public PB fields
 * with a static __fieldMap__ that lists wire tags, names and defaults in the same order. Every
 * response here carries result as a signed int32.
 */
package com.tencent.guardian;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class pbguardian {

    public static final class Contributor extends MessageMicro<Contributor> {

        public static final int UIN_FIELD_NUMBER = 1;

        public static final int GUARD_VALUE_FIELD_NUMBER = 2;

        public static final int IS_ONLINE_FIELD_NUMBER = 3;

        /**
         * Calls the inherited initFieldMap without the MessageMicro qualifier, with the same
         * effect as the other maps; tags 8, 16 and 24 are fields 1 to 3 as varints.
         */
        static final FieldMap __fieldMap__ = initFieldMap(new int[]{8, 16, 24}, new String[]{"uin", "guard_value", "is_online"}, new Object[]{Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0)}, Contributor.class);

        public final PBUInt64Field uin = PBField.initUInt64(0L);

        public final PBUInt32Field guard_value = PBField.initUInt32(0);

        public final PBUInt32Field is_online = PBField.initUInt32(0);
    }

    public static final class GuardianInfo
            extends MessageMicro<GuardianInfo> {

        public static final int USER_UIN_FIELD_NUMBER = 1;

        public static final int USER_LEVEL_FIELD_NUMBER = 2;

        public static final int GUARD_VALUE_FIELD_NUMBER = 3;

        /**
         * Field number 4 is skipped, so is_online's tag is 40 (5<<3|0), not 32; this constant and
         * the tag in the map must agree.
         */
        public static final int IS_ONLINE_FIELD_NUMBER = 5;

        public static final int USER_PIC_FIELD_NUMBER = 6;

        public static final int NICK_NAME_FIELD_NUMBER = 7;

        /**
         * user_pic and nick_name use tags 50 and 58, fields 6 and 7 as length-delimited bytes, and
         * both default to empty bytes.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[]{8, 16, 24, 40, 50, 58}, new String[]{
                                "user_uin", "user_level", "guard_value", "is_online", "user_pic", "nick_name"},
                        new Object[]{Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY},
                        GuardianInfo.class);

        public final PBUInt64Field user_uin = PBField.initUInt64(0L);

        public final PBUInt32Field user_level = PBField.initUInt32(0);

        public final PBUInt32Field guard_value = PBField.initUInt32(0);

        public final PBUInt32Field is_online = PBField.initUInt32(0);

        public final PBBytesField user_pic = PBField.initBytes(ByteStringMicro.EMPTY);

        public final PBBytesField nick_name = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class GetAnchorGuardianRsp extends MessageMicro<GetAnchorGuardianRsp> {

        public static final int RESULT_FIELD_NUMBER = 1;

        public static final int TOTAL_FIELD_NUMBER = 2;

        public static final int GUARDIAN_INFO_FIELD_NUMBER = 3;

        public static final int REFRESH_CNT_FIELD_NUMBER = 4;

        public static final int REFRESH_TIME_FIELD_NUMBER = 5;

        public static final int LEVEL_URL_FIELD_NUMBER = 6;

        public static final int IDX_START_FIELD_NUMBER = 7;

        public static final int IDX_END_FIELD_NUMBER = 8;

        /**
         * guardian_info's tag 26 is field 3 with wire type 2, because each element is an embedded
         * message; its default slot is null since a repeated field has no single default value.
         * level_url (50) is the only other length-delimited entry, and every remaining tag is a
         * varint.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 32, 40, 50, 56, 64}, new String[]{"result", "total", "guardian_info", "refresh_cnt", "refresh_time", "level_url", "idx_start", "idx_end"}, new Object[]{Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0)}, GetAnchorGuardianRsp.class);

        /**
         * Signed here, whereas the free-gift responses use unsigned result fields.
         */
        public final PBInt32Field result = PBField.initInt32(0);

        /**
         * total is signed, while the refresh and index fields below are unsigned.
         */
        public final PBInt32Field total = PBField.initInt32(0);

        /**
         * Each element is one GuardianInfo; the list may hold any number of entries, including
         * none.
         */
        public final PBRepeatMessageField<GuardianInfo> guardian_info = PBField.initRepeatMessage(GuardianInfo.class);

        public final PBUInt32Field refresh_cnt = PBField.initUInt32(0);

        public final PBUInt32Field refresh_time = PBField.initUInt32(0);

        public final PBBytesField level_url = PBField.initBytes(ByteStringMicro.EMPTY);

        /**
         * Carries an index pair like the request's, but at field numbers 7 and 8 instead of 2 and
         * 3.
         */
        public final PBUInt32Field idx_start = PBField.initUInt32(0);

        public final PBUInt32Field idx_end = PBField.initUInt32(0);
    }

    public static final class GetAnchorGuardianReq
            extends MessageMicro<GetAnchorGuardianReq> {

        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;

        public static final int IDX_START_FIELD_NUMBER = 2;

        public static final int IDX_END_FIELD_NUMBER = 3;

        /**
         * anchor_uin is a 64-bit varint at tag 8; idx_start and idx_end are unsigned 32-bit
         * varints at tags 16 and 24.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[]{8, 16, 24}, new String[]{
                                "anchor_uin", "idx_start", "idx_end"},
                        new Object[]{Long.valueOf(0L), Integer.valueOf(0),
                                Integer.valueOf(0)}, GetAnchorGuardianReq.class);

        public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);

        public final PBUInt32Field idx_start = PBField.initUInt32(0);

        public final PBUInt32Field idx_end = PBField.initUInt32(0);
    }

    public static final class MyGuardianInfo extends MessageMicro<MyGuardianInfo> {

        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;

        public static final int USER_LEVEL_FIELD_NUMBER = 2;

        public static final int GUARD_VALUE_FIELD_NUMBER = 3;

        public static final int LEFT_DATE_FIELD_NUMBER = 4;

        public static final int UPGRADE_VALUE_FIELD_NUMBER = 5;

        /**
         * All five fields are varints, tags 8 through 40 for fields 1 to 5; only anchor_uin is
         * 64-bit.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40}, new String[]{"anchor_uin", "user_level", "guard_value", "left_date", "upgrade_value"}, new Object[]{Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)}, MyGuardianInfo.class);

        public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);

        public final PBUInt32Field user_level = PBField.initUInt32(0);

        public final PBUInt32Field guard_value = PBField.initUInt32(0);

        public final PBUInt32Field left_date = PBField.initUInt32(0);

        public final PBUInt32Field upgrade_value = PBField.initUInt32(0);
    }

    public static final class GetUserGuardianInfoRsp extends MessageMicro<GetUserGuardianInfoRsp> {

        public static final int RESULT_FIELD_NUMBER = 1;

        public static final int MY_GUARDIAN_INFO_FIELD_NUMBER = 2;

        /**
         * Tag 18 is field 2 as length-delimited for the repeated MyGuardianInfo entries, with a
         * null default as for the other repeated fields.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"result", "my_guardian_info"}, new Object[]{Integer.valueOf(0), null}, GetUserGuardianInfoRsp.class);

        public final PBInt32Field result = PBField.initInt32(0);
        /**
         * A user may have any number of records, each a separate MyGuardianInfo.
         */
        public final PBRepeatMessageField<MyGuardianInfo> my_guardian_info = PBField.initRepeatMessage(MyGuardianInfo.class);

    }

    public static final class GetUserGuardianInfoReq extends MessageMicro<GetUserGuardianInfoReq> {

        public static final int USER_UIN_FIELD_NUMBER = 1;

        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"user_uin"}, new Object[]{Long.valueOf(0L)}, GetUserGuardianInfoReq.class);

        public final PBUInt64Field user_uin = PBField.initUInt64(0L);
    }

    public static final class GetGuardianDetailRsp extends MessageMicro<GetGuardianDetailRsp> {

        public static final int RESULT_FIELD_NUMBER = 1;

        public static final int GUARDIAN_DETAIL_FIELD_NUMBER = 2;

        public static final int NICK_NAME_FIELD_NUMBER = 3;

        public static final int FLAG_FIELD_NUMBER = 4;

        /**
         * These defaults differ from the rest of the file: nick_name defaults to an empty string
         * and flag to 1, so a freshly constructed response holds flag 1, not 0. guardian_detail's
         * tag 18 is field 2 as an embedded message with a null default.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26, 32}, new String[]{"result", "guardian_detail", "nick_name", "flag"}, new Object[]{Integer.valueOf(0), null, "", Integer.valueOf(1)}, GetGuardianDetailRsp.class);

        public final PBInt32Field result = PBField.initInt32(0);

        /**
         * Held as one embedded MyGuardianInfo, not as a PB field wrapper or a repeated field, and
         * created eagerly so a new instance never has it null; the field is not final, so it can
         * be replaced wholesale.
         */
        public MyGuardianInfo guardian_detail = new MyGuardianInfo();

        /**
         * A string field, while GuardianInfo keeps nick_name as raw bytes.
         */
        public final PBStringField nick_name = PBField.initString("");

        public final PBInt32Field flag = PBField.initInt32(1);
    }

    public static final class GetGuardianDetailReq extends MessageMicro<GetGuardianDetailReq> {

        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;

        public static final int TO_UIN_FIELD_NUMBER = 2;

        /**
         * Both uins are 64-bit varints, at tags 8 and 16.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[]{8, 16},
                        new String[]{"anchor_uin", "to_uin"}, new Object[]{
                                Long.valueOf(0L), Long.valueOf(0L)}, GetGuardianDetailReq.class);

        public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);

        public final PBUInt64Field to_uin = PBField.initUInt64(0L);

    }

    public static final class OpenGuardRsp
            extends MessageMicro<OpenGuardRsp> {

        public static final int RESULT_FIELD_NUMBER = 1;

        public static final int ERRMSG_FIELD_NUMBER = 2;

        /**
         * errmsg is field 2 with wire type 2 (tag 18), a string that defaults to empty.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"result", "errmsg"}, new Object[]{Integer.valueOf(0), ""}, OpenGuardRsp.class);

        public final PBInt32Field result = PBField.initInt32(0);

        public final PBStringField errmsg = PBField.initString("");

    }

    public static final class OpenGuardReq
            extends MessageMicro<OpenGuardReq> {

        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;

        public static final int PRICE_FIELD_NUMBER = 2;

        public static final int TIME_FIELD_NUMBER = 3;

        public static final int SUB_ROOM_ID_FIELD_NUMBER = 4;

        public static final int ROOM_ID_FIELD_NUMBER = 5;

        /**
         * Tags 8 to 40 cover fields 1 to 5, all varints; sub_room_id comes before room_id in
         * numbering, the reverse of the free-gift messages.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40}, new String[]{"anchor_uin", "price", "time", "sub_room_id", "room_id"}, new Object[]{Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)}, OpenGuardReq.class);

        public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);

        public final PBUInt32Field price = PBField.initUInt32(0);

        public final PBUInt32Field time = PBField.initUInt32(0);

        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);

        public final PBUInt32Field room_id = PBField.initUInt32(0);

    }

    public static final class IsUserGuardianToAnchorReq
            extends MessageMicro<IsUserGuardianToAnchorReq> {

        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;

        /**
         * Carries only the anchor's uin, as a 64-bit varint at tag 8.
         */
        static final MessageMicro.FieldMap __fieldMap__ =
                MessageMicro.initFieldMap(new int[]{8},
                        new String[]{"anchor_uin"}, new Object[]{Long.valueOf(0L)},
                        IsUserGuardianToAnchorReq.class);

        public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    }

    public static final class IsUserGuardianToAnchorRsp
            extends MessageMicro<IsUserGuardianToAnchorRsp> {

        public static final int RESULT_FIELD_NUMBER = 1;

        public static final int FLAG_FIELD_NUMBER = 2;

        public static final int EXPIRED_TIME_FIELD_NUMBER = 3;

        public static final int GIFT_ID_FIELD_NUMBER = 4;

        /**
         * All four fields are signed int32 varints defaulting to 0, at tags 8 to 32 for fields 1
         * to 4.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32}, new String[]{"result", "flag", "expired_time", "gift_id"}, new Object[]{Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)}, IsUserGuardianToAnchorRsp.class);

        public final PBInt32Field result = PBField.initInt32(0);

        public final PBInt32Field flag = PBField.initInt32(0);

        /**
         * expired_time is signed 32-bit, unlike left_date and time elsewhere in this file, which
         * are unsigned.
         */
        public final PBInt32Field expired_time = PBField.initInt32(0);

        public final PBInt32Field gift_id = PBField.initInt32(0);
    }
}
