/*
 * Declares protobuf message classes for a nobility feature, each a MessageMicro subclass whose
 * static field map lists wire tags, field names and defaults in the same order as its PBField
 * members. Requests pair with responses: GetContributionReq carries one uin and GetContributionRsp
 * returns result, uin and contribution. GetRoomNobilityListReq names a room and user, and
 * GetRoomNobilityListRes returns repeated NobilityInfo records. ShenHaoList wraps repeated
 * ShenHaoInfo entries in the same way. The three arrays given to MessageMicro.initFieldMap are
 * matched by position, so a reordered or missing entry misaligns tags, names and defaults.
 */
package com.tencent.nobility;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Outer class only groups the nested message types and holds no state of its own.
 */
public final class pbnobility {

    public static final class GetContributionReq extends MessageMicro<GetContributionReq> {
        public static final int UIN_FIELD_NUMBER = 1;
        /**
         * Tag 8 is the protobuf key (field 1 << 3) | wire type 0, a varint, matching
         * UIN_FIELD_NUMBER; 0L is the default uin reads as when the field is absent.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        8
                }, new String[] {
                        "uin"
                }, new Object[] {
                        Long.valueOf(0L)
                }, GetContributionReq.class);
        /**
         * Starts at the same 0L default that the field map declares for tag 8.
         */
        public final PBUInt64Field uin = PBField.initUInt64(0L);

        public GetContributionReq() {

        }
    }

    public static final class GetContributionRsp extends MessageMicro<GetContributionRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int UIN_FIELD_NUMBER = 2;
        public static final int CONTRIBUTION_FIELD_NUMBER = 3;
        /**
         * Tags 8, 16 and 24 are fields 1, 2 and 3, each with wire type 0 (varint); for example 24
         * = 3 << 3 | 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        8,
                        16,
                        24
                }, new String[] {
                        "result",
                        "uin",
                        "contribution"
                }, new Object[] {
                        Integer.valueOf(0),
                        Long.valueOf(0L),
                        Integer.valueOf(0)
                }, GetContributionRsp.class);

        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt64Field uin = PBField.initUInt64(0L);
        /**
         * Contribution is an unsigned 32-bit field, while uin beside it is 64-bit, so the two are
         * not interchangeable when copied between messages.
         */
        public final PBUInt32Field contribution = PBField.initUInt32(0);

        public GetContributionRsp() {

        }
    }

    public static final class ShenHaoInfo extends MessageMicro<ShenHaoInfo> {
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int RANK_FIELD_NUMBER = 2;
        public static final int UIN_FIELD_NUMBER = 3;
        /**
         * Same tags as GetContributionRsp, but here the 64-bit field is number 3 and fields 1 and
         * 2 are 32-bit.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        8,
                        16,
                        24
                }, new String[] {
                        "type",
                        "rank",
                        "uin"
                }, new Object[] {
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Long.valueOf(0L)
                }, ShenHaoInfo.class);
        public final PBUInt32Field type = PBField.initUInt32(0);
        public final PBUInt32Field rank = PBField.initUInt32(0);
        public final PBUInt64Field uin = PBField.initUInt64(0L);

        public ShenHaoInfo() {

        }
    }

    public static final class ShenHaoList extends MessageMicro<ShenHaoList> {
        public static final int SHENHAO_LIST_FIELD_NUMBER = 1;
        /**
         * Tag 10 is field 1 with wire type 2 (length-delimited), the encoding used for each
         * embedded ShenHaoInfo; the default is null because a repeated message has no scalar
         * default.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        10
                }, new String[] {
                        "shenhao_list"
                }, new Object[] {
                        null
                }, ShenHaoList.class);
        public final PBRepeatMessageField<pbnobility.ShenHaoInfo> shenhao_list;

        /**
         * The repeated field is assigned here rather than at declaration, so each instance gets
         * its own list bound to the ShenHaoInfo element class.
         */
        public ShenHaoList() {
            shenhao_list = PBField.initRepeatMessage(pbnobility.ShenHaoInfo.class);
        }
    }


    public static final class GetRoomNobilityListReq extends MessageMicro<GetRoomNobilityListReq> {
        public static final int ROOM_ID_FIELD_NUMBER = 1;
        public static final int UIN_FIELD_NUMBER = 2;
        public static final int CLIENT_TYPE_FIELD_NUMBER = 3;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 5;
        /**
         * Tag 40 is field 5 as a varint (5 << 3 = 40), which matches SUB_ROOM_ID_FIELD_NUMBER;
         * field number 4 is not used by this message.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        8,
                        16,
                        24,
                        40
                }, new String[] {
                        "room_id",
                        "uin",
                        "client_type",
                        "sub_room_id"
                }, new Object[] {
                        Integer.valueOf(0),
                        Long.valueOf(0L),
                        Integer.valueOf(0),
                        Integer.valueOf(0)
                }, GetRoomNobilityListReq.class);

        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt64Field uin = PBField.initUInt64(0L);
        public final PBUInt32Field client_type = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);

        public GetRoomNobilityListReq() {

        }
    }


    public static final class GetRoomNobilityListRes extends MessageMicro<GetRoomNobilityListRes> {
        public static final int NOBILITY_LIST_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        10
                }, new String[] {
                        "nobility_list"
                }, new Object[] {
                        null
                }, GetRoomNobilityListRes.class);

        public final PBRepeatMessageField<pbnobility.NobilityInfo> nobility_list;

        public GetRoomNobilityListRes() {
            // Binds the list to NobilityInfo so parsed elements are built as that type.
            nobility_list = PBField.initRepeatMessage(pbnobility.NobilityInfo.class);
        }

    }

    public static final class NobilityInfo extends MessageMicro<NobilityInfo> {
        public static final int UIN_FIELD_NUMBER = 1;
        public static final int NICK_NAME_FIELD_NUMBER = 2;
        public static final int USER_GENDER_FIELD_NUMBER = 3;
        public static final int USER_LOGO_URL_FIELD_NUMBER = 4;
        public static final int USER_LOG_TIME_STAMP_FIELD_NUMBER = 5;
        public static final int NOBILITY_LEVEL_FIELD_NUMBER = 6;
        public static final int END_TIME_FIELD_NUMBER = 7;
        public static final int STATUS_FIELD_NUMBER = 8;
        public static final int TOTAL_CONTRI_FIELD_NUMBER = 9;
        /**
         * Tags 18 and 34 are fields 2 and 4 with wire type 2 (2 << 3 | 2 = 18, 4 << 3 | 2 = 34)
         * for the two byte fields; the other seven are varints, such as 72 = 9 << 3.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        8,
                        18,
                        24,
                        34,
                        40,
                        48,
                        56,
                        64,
                        72
                }, new String[] {
                        "uin",
                        "nick_name",
                        "user_gender",
                        "user_logo_url",
                        "user_log_time_stamp",
                        "nobility_level",
                        "end_time",
                        "status",
                        "total_contri"
                }, new Object[] {
                        Long.valueOf(0L),
                        ByteStringMicro.EMPTY,
                        Integer.valueOf(0),
                        ByteStringMicro.EMPTY,
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Integer.valueOf(0)
                }, NobilityInfo.class);
        public final PBUInt64Field uin = PBField.initUInt64(0L);
        /**
         * Nick name and logo URL are held as raw bytes rather than Strings, so callers choose the
         * character decoding; both default to ByteStringMicro.EMPTY, as in the field map.
         */
        public final PBBytesField nick_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field user_gender = PBField.initUInt32(0);
        public final PBBytesField user_logo_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field user_log_time_stamp = PBField.initUInt32(0);
        public final PBUInt32Field nobility_level = PBField.initUInt32(0);
        public final PBUInt32Field end_time = PBField.initUInt32(0);
        public final PBUInt32Field status = PBField.initUInt32(0);
        public final PBUInt32Field total_contri = PBField.initUInt32(0);

        public NobilityInfo() {

        }
    }
}
