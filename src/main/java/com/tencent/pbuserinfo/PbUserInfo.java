/*
 * Defines four protobuf message types for the MessageMicro runtime: a configuration response with
 * a number cap and an update interval, a login-by-phone request, and a request/response pair that
 * sends account identifiers and gets back profile data and session strings. Each nested class
 * keeps three parallel arrays in its static field map: wire tags, field names and default values.
 * These are in the same order as its public field objects. Changing a field therefore means
 * editing its FIELD_NUMBER constant, all three arrays and the field declaration together.
 */
package com.tencent.pbuserinfo;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBoolField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;
import com.tencent.pbmsghead.pbmsghead;

public final class PbUserInfo {

    public static final class RspMaxNumberConfig
            extends MessageMicro<RspMaxNumberConfig> {
        public static final int MAX_QQ_NUMBER_FIELD_NUMBER = 1;
        public static final int UPDATE_INTERVAL_FIELD_NUMBER = 3;
        /**
         * Each wire tag is the field number shifted left three bits plus the wire type, so 8 is
         * field 1 as a varint (1<<3|0) and 24 is field 3 as a varint (3<<3|0); this message
         * declares no field 2.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(
                        new int[]{8, 24},
                        new String[]{"max_qq_number",
                                "update_interval",},
                        new Object[]{0L, 0}, RspMaxNumberConfig.class);
        public final PBUInt64Field max_qq_number = PBField.initUInt64(0L);
        public final PBUInt32Field update_interval = PBField.initUInt32(0);

    }

    public static final class UidLoginByPhone
            extends MessageMicro<UidLoginByPhone> {
        public static final int HEAD_FIELD_NUMBER = 1;
        public static final int PHONE_FIELD_NUMBER = 2;
        public static final int PWD_FIELD_NUMBER = 3;
        /**
         * Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2, the length-delimited form
         * used both for the nested head message and for the two strings; the null default stands
         * for the nested message slot.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(
                        new int[]{10, 18, 26,},
                        new String[]{
                                "head",
                                "phone",
                                "pwd",
                        },
                        new Object[]{null, "", "",},
                        UidLoginByPhone.class);
        /**
         * Unlike the scalar fields this is not final, so the whole head object can be replaced; it
         * starts as an empty request head.
         */
        public pbmsghead.PbReqMsgHead head = new pbmsghead.PbReqMsgHead();
        public final PBStringField phone = PBField.initString("");
        public final PBStringField pwd = PBField.initString("");
    }

    public static final class UidInfoRsp
            extends MessageMicro<UidInfoRsp> {
        public static final int A2_APPID_FIELD_NUMBER = 14;
        public static final int EXCHANGED_UID_FIELD_NUMBER = 19;
        public static final int EXPIRE_TIME_FIELD_NUMBER = 16;
        public static final int HEAD_FIELD_NUMBER = 1;
        public static final int IS_NEW_USER_FIELD_NUMBER = 15;
        public static final int STRING_A2_FIELD_NUMBER = 17;
        public static final int STRING_AVATAR_URL_FIELD_NUMBER = 5;
        public static final int STRING_CITY_FIELD_NUMBER = 7;
        public static final int STRING_COUNTRY_FIELD_NUMBER = 8;
        public static final int STRING_NICKNAME_FIELD_NUMBER = 9;
        public static final int STRING_PROVINCE_FIELD_NUMBER = 6;
        public static final int STRING_SDK_UID_FIELD_NUMBER = 11;
        public static final int STRING_SDK_UID_KEY_FIELD_NUMBER = 12;
        public static final int STRING_ST_FIELD_NUMBER = 2;
        public static final int STRING_ST_KEY_FIELD_NUMBER = 3;
        public static final int TYPE_FIELD_NUMBER = 13;
        public static final int UINT32_SEX_FIELD_NUMBER = 10;
        public static final int UINT32_UID_FIELD_NUMBER = 4;
        public static final int UINT64_TINYID_FIELD_NUMBER = 18;
        /**
         * Tags run in field-number order, from 10 (field 1, length-delimited head) to 152
         * (19<<3|0, the varint bool exchanged_uid). From field 16 on, the tag is 128 or more and
         * takes two varint bytes, e.g. 128 is 16<<3|0 for expire_time and 138 is 17<<3|2 for
         * string_a2. Defaults must keep their types: 0L for the 64-bit tinyid and false for both
         * bools.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[]{10, 18, 26, 32, 42, 50, 58, 66, 74,
                        80, 90, 98, 104, 112, 120, 128, 138, 144, 152}, new String[]{
                        "head", "string_st", "string_st_key", "uint32_uid",
                        "string_avatar_url", "string_province", "string_city",
                        "string_country", "string_nickname", "uint32_sex",
                        "string_sdk_uid", "string_sdk_uid_key", "type",
                        "a2_appid", "is_new_user", "expire_time",
                        "string_a2", "uint64_tinyid", "exchanged_uid"},
                        new Object[]{null, "", "", 0, "", "", "", "", "", 0,
                                "", "", 0, 0, false, 0, "", 0L, false},
                        UidInfoRsp.class);
        public pbmsghead.PbRspMsgHead head = new pbmsghead.PbRspMsgHead();
        public final PBStringField string_st = PBField.initString("");
        public final PBStringField string_st_key = PBField.initString("");
        public final PBUInt32Field uint32_uid = PBField.initUInt32(0);
        public final PBStringField string_avatar_url = PBField.initString("");
        public final PBStringField string_province = PBField.initString("");
        public final PBStringField string_city = PBField.initString("");
        public final PBStringField string_country = PBField.initString("");
        public final PBStringField string_nickname = PBField.initString("");
        public final PBUInt32Field uint32_sex = PBField.initUInt32(0);
        public final PBStringField string_sdk_uid = PBField.initString("");
        public final PBStringField string_sdk_uid_key = PBField.initString("");
        public final PBUInt32Field type = PBField.initUInt32(0);
        public final PBUInt32Field a2_appid = PBField.initUInt32(0);
        public final PBBoolField is_new_user = PBField.initBool(false);
        public final PBUInt32Field expire_time = PBField.initUInt32(0);
        public final PBStringField string_a2 = PBField.initString("");
        public final PBUInt64Field uint64_tinyid = PBField.initUInt64(0L);
        public final PBBoolField exchanged_uid = PBField.initBool(false);
    }

    public static final class UidInfoReq
            extends MessageMicro<UidInfoReq> {
        public static final int APPID_FIELD_NUMBER = 6;
        public static final int DEVICE_ID_FIELD_NUMBER = 4;
        public static final int HEAD_FIELD_NUMBER = 1;
        public static final int QQ_UIN_FIELD_NUMBER = 2;
        public static final int TOKEN_FIELD_NUMBER = 5;
        public static final int WX_OPENID_FIELD_NUMBER = 3;
        /**
         * Field 2, qq_uin, is a 64-bit varint (tag 16 = 2<<3|0) with default 0L, and field 6,
         * appid, is a 32-bit varint (tag 48 = 6<<3|0); the three strings between them use wire
         * type 2 (26, 34, 42).
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[]{10, 16, 26, 34, 42, 48}, new String[]{
                        "head", "qq_uin", "wx_openid", "device_id", "token",
                        "appid"}, new Object[]{null, 0L, "", "", "",
                        0}, UidInfoReq.class);
        /**
         * Same head type as the phone login request, so both requests carry the same header
         * structure at field 1.
         */
        public pbmsghead.PbReqMsgHead head = new pbmsghead.PbReqMsgHead();
        public final PBUInt64Field qq_uin = PBField.initUInt64(0L);
        public final PBStringField wx_openid = PBField.initString("");
        public final PBStringField device_id = PBField.initString("");
        public final PBStringField token = PBField.initString("");
        public final PBUInt32Field appid = PBField.initUInt32(0);
    }
}
