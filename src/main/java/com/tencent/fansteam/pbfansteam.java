/*
 * Defines protobuf message types for a fans-team service, each as a nested static class extending
 * MessageMicro: request and response pairs for joining, leaving, signing in, wearing badges,
 * auto-wear, team names, fan lists and fan-info queries, plus shared records such as FansTeamInfo,
 * SignInInfo, FansInfo and Contributor. Every class pairs public PB field objects, all starting at
 * zero or empty, with a static __fieldMap__ that lines up each field's wire tag, name and default
 * for MessageMicro. Types nest only through message fields: QueryFansInfoRsp embeds FansTeamInfo
 * and SignInInfo, SignInRsp embeds SignInInfo, and the list responses repeat their own records.
 */
package com.tencent.fansteam;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Has no state or methods of its own; it only groups the message classes under one outer name, so
 * outside code refers to them as pbfansteam.JoinFansTeamReq and so on.
 */
public final class pbfansteam {
    /**
     * Wraps a single bytes field, team_name, as field 1.
     */
    public static final class TmemFansTeamName extends MessageMicro<TmemFansTeamName> {
        public static final int TEAM_NAME_FIELD_NUMBER = 1;
        /**
         * Each tag is the field number shifted left three bits, OR'd with the wire type: 10 = (1
         * << 3) | 2, the length-delimited type used for bytes. The tag, name and default arrays
         * line up by position, and the name strings spell the Java field names exactly.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"team_name"}, new Object[]{ByteStringMicro.EMPTY}, TmemFansTeamName.class);
        public final PBBytesField team_name = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class UserAnchorUinStruct extends MessageMicro<UserAnchorUinStruct> {
        public static final int ANCHOR_UIN_LIST_FIELD_NUMBER = 1;
        public static final int ISSETAUTO_FIELD_NUMBER = 3;
        public static final int WEARBADGE_ANCHOR_UIN_FIELD_NUMBER = 2;
        /**
         * Tags 8, 16 and 24 are fields 1, 2 and 3 with wire type 0 (varint). The repeated
         * anchor_uin_list gets the element's varint tag 8 and the scalar default 0L, not a
         * length-delimited tag.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uin_list", "wearbadge_anchor_uin", "isSetAuto"}, new Object[]{0L, 0L, 0}, UserAnchorUinStruct.class);
        /**
         * Elements are unsigned 64-bit values boxed as Long, so a value above Long.MAX_VALUE shows
         * up negative in Java.
         */
        public final PBRepeatField<Long> anchor_uin_list = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
        public final PBUInt64Field wearbadge_anchor_uin = PBField.initUInt64(0);
        public final PBUInt32Field isSetAuto = PBField.initUInt32(0);
    }

    public static final class AnchorUserUinStruct extends MessageMicro<AnchorUserUinStruct> {
        public static final int ISTEAMMEMBER_FIELD_NUMBER = 2;
        public static final int SCORE_FIELD_NUMBER = 1;
        /**
         * score is field 1 and isTeamMember is field 2, even though the constants above are
         * declared in the other order; only the tag array fixes the numbering.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"score", "isTeamMember"}, new Object[]{0L, 0}, AnchorUserUinStruct.class);
        public final PBUInt64Field score = PBField.initUInt64(0);
        /**
         * Unsigned 32-bit here, while the field of the same name in QueryFansInfoRsp is signed
         * int32. Both use varint wire type 0, so a non-negative value reads the same either way.
         */
        public final PBUInt32Field isTeamMember = PBField.initUInt32(0);
    }

    public static final class TmemFansList extends MessageMicro<TmemFansList> {
        public static final int CONTRIBUTOR_FIELD_NUMBER = 1;
        /**
         * A repeated message field has no scalar default, so its slot in the defaults array is
         * null. Tag 10 marks field 1 as length-delimited, with one entry per Contributor.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"contributor"}, new Object[]{null}, TmemFansList.class);
        /**
         * Starts empty. initRepeatMessage takes Contributor.class, the type of each entry in the
         * list.
         */
        public final PBRepeatMessageField<Contributor> contributor = PBField.initRepeatMessage(Contributor.class);
    }

    public static final class Contributor extends MessageMicro<Contributor> {
        public static final int FANS_UIN_FIELD_NUMBER = 1;
        public static final int SCORE_FIELD_NUMBER = 2;
        /**
         * fans_uin is unsigned 64-bit (default 0L) but score is unsigned 32-bit (default 0),
         * unlike the 64-bit score in AnchorUserUinStruct. The boxed type of each default follows
         * the width of its field.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"fans_uin", "score"}, new Object[]{0L, 0}, Contributor.class);
        public final PBUInt64Field fans_uin = PBField.initUInt64(0);
        public final PBUInt32Field score = PBField.initUInt32(0);
    }

    public static final class GetFansBadgeInfoRsp extends MessageMicro<GetFansBadgeInfoRsp> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
        public static final int FANS_LEVEL_FIELD_NUMBER = 3;
        public static final int FANS_SCORE_FIELD_NUMBER = 4;
        public static final int FANS_UIN_FIELD_NUMBER = 1;
        public static final int RANK_FIELD_NUMBER = 6;
        public static final int RESULT_FIELD_NUMBER = 7;
        public static final int TEAM_NAME_FIELD_NUMBER = 5;
        /**
         * Fields 1 to 7 appear in tag order. Only team_name, at 42 = (5 << 3) | 2, is
         * length-delimited; every other tag is a varint. The FIELD_NUMBER constants above are
         * sorted alphabetically, which has no effect on encoding.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 42, 48, 56}, new String[]{"fans_uin", "anchor_uin", "fans_level", "fans_score", "team_name", "rank", "result"}, new Object[]{0L, 0L, 0, 0, ByteStringMicro.EMPTY, 0, 0}, GetFansBadgeInfoRsp.class);
        public final PBUInt64Field fans_uin = PBField.initUInt64(0);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBUInt32Field fans_level = PBField.initUInt32(0);
        public final PBUInt32Field fans_score = PBField.initUInt32(0);
        /**
         * Holds raw bytes, not a String, and is empty by default, so readers must turn it into
         * text themselves.
         */
        public final PBBytesField team_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field rank = PBField.initUInt32(0);
        /**
         * result is the last field, number 7, whereas most responses in this class put result at
         * field 1.
         */
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    public static final class GetFansBadgeInfoReq extends MessageMicro<GetFansBadgeInfoReq> {
        public static final int FANS_UIN_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"fans_uin"}, new Object[]{0L}, GetFansBadgeInfoReq.class);
        public final PBUInt64Field fans_uin = PBField.initUInt64(0);
    }

    public static final class BatchQueryFansInfoRsp extends MessageMicro<BatchQueryFansInfoRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int RSP_INFO_FIELD_NUMBER = 2;
        /**
         * result is a varint at tag 8, and rsp_info is a repeated message at 18 = (2 << 3) | 2,
         * with null as the default for the message-typed slot.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"result", "rsp_info"}, new Object[]{0, null}, BatchQueryFansInfoRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBRepeatMessageField<RspInfo> rsp_info = PBField.initRepeatMessage(RspInfo.class);

        /**
         * Nested inside the response, so its qualified name is
         * pbfansteam.BatchQueryFansInfoRsp.RspInfo. It carries the same five scalars as
         * GetFansBadgeInfoRsp, without rank and result. Here anchor_uin is field 1 and fans_uin is
         * field 2, the reverse of GetFansBadgeInfoRsp, so values cannot be copied across by field
         * number.
         */
        public static final class RspInfo extends MessageMicro<RspInfo> {
            public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
            public static final int FANS_LEVEL_FIELD_NUMBER = 3;
            public static final int FANS_SCORE_FIELD_NUMBER = 4;
            public static final int FANS_UIN_FIELD_NUMBER = 2;
            public static final int TEAM_NAME_FIELD_NUMBER = 5;
            /**
             * Tags 8 to 32 are varints for fields 1 to 4. team_name is field 5 at 42,
             * length-delimited.
             */
            static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 42}, new String[]{"anchor_uin", "fans_uin", "fans_level", "fans_score", "team_name"}, new Object[]{0L, 0L, 0, 0, ByteStringMicro.EMPTY}, RspInfo.class);
            public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
            public final PBUInt64Field fans_uin = PBField.initUInt64(0);
            public final PBUInt32Field fans_level = PBField.initUInt32(0);
            public final PBUInt32Field fans_score = PBField.initUInt32(0);
            public final PBBytesField team_name = PBField.initBytes(ByteStringMicro.EMPTY);
        }
    }

    public static final class BatchQueryFansInfoReq extends MessageMicro<BatchQueryFansInfoReq> {
        public static final int REQ_INFO_FIELD_NUMBER = 1;
        /**
         * A single repeated message field: tag 10 is field 1, wire type 2, with a null default.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"req_info"}, new Object[]{null}, BatchQueryFansInfoReq.class);
        public final PBRepeatMessageField<ReqInfo> req_info = PBField.initRepeatMessage(ReqInfo.class);

        /**
         * Numbers anchor_uin as field 1 and fans_uin as field 2, the same as RspInfo, so the two
         * ids keep the same numbers in request and response entries.
         */
        public static final class ReqInfo extends MessageMicro<ReqInfo> {
            public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
            public static final int FANS_UIN_FIELD_NUMBER = 2;
            static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"anchor_uin", "fans_uin"}, new Object[]{0L, 0L}, ReqInfo.class);
            public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
            public final PBUInt64Field fans_uin = PBField.initUInt64(0);
        }
    }

    /**
     * result (tag 8, varint) comes first, then team_name as bytes field 2 at 18.
     */
    public static final class QueryFansTeamNameRsp extends MessageMicro<QueryFansTeamNameRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int TEAM_NAME_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"result", "team_name"}, new Object[]{0, ByteStringMicro.EMPTY}, QueryFansTeamNameRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBBytesField team_name = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * Carries only anchor_uin as unsigned 64-bit field 1.
     */
    public static final class QueryFansTeamNameReq extends MessageMicro<QueryFansTeamNameReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"anchor_uin"}, new Object[]{0L}, QueryFansTeamNameReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
    }

    public static final class QueryFansInfoRsp extends MessageMicro<QueryFansInfoRsp> {
        public static final int FANS_INFO_FIELD_NUMBER = 2;
        public static final int INCREASED_SCORE_FIELD_NUMBER = 6;
        public static final int ISSIGNIN_FIELD_NUMBER = 4;
        public static final int ISTEAMMEMBER_FIELD_NUMBER = 3;
        public static final int JOIN_SCORE_FIELD_NUMBER = 8;
        public static final int RANK_FIELD_NUMBER = 7;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int SIGN_INFO_FIELD_NUMBER = 5;
        /**
         * Fields are numbered 1 to 8. fans_info (18) and sign_info (42) are embedded messages with
         * wire type 2 and null defaults; the other six are varints.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24, 32, 42, 48, 56, 64}, new String[]{"result", "fans_info", "isTeamMember", "isSignIn", "sign_info", "increased_score", "rank", "join_score"}, new Object[]{0, null, 0, 0, null, 0, 0, 0}, QueryFansInfoRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        /**
         * Unlike the PB fields, this is a plain non-final field set to an empty FansTeamInfo, so
         * it is not null after construction unless something assigns a new value.
         */
        public FansTeamInfo fans_info = new FansTeamInfo();
        /**
         * This one and the four other flag and score fields below are signed int32, not the uint32
         * used for result. In the standard protobuf varint encoding, a negative value takes ten
         * bytes on the wire.
         */
        public final PBInt32Field isTeamMember = PBField.initInt32(0);
        public final PBInt32Field isSignIn = PBField.initInt32(0);
        /**
         * Also non-final and set to an empty SignInInfo, the same record that SignInRsp.info
         * holds.
         */
        public SignInInfo sign_info = new SignInInfo();
        public final PBInt32Field increased_score = PBField.initInt32(0);
        public final PBInt32Field rank = PBField.initInt32(0);
        public final PBInt32Field join_score = PBField.initInt32(0);
    }

    public static final class QueryFansInfoReq extends MessageMicro<QueryFansInfoReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"anchor_uin"}, new Object[]{0L}, QueryFansInfoReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
    }

    /**
     * isSetAuto is field 2, and team_info_list is field 3 at 26 = (3 << 3) | 2.
     */
    public static final class QueryMyFansTeamRsp extends MessageMicro<QueryMyFansTeamRsp> {
        public static final int ISSETAUTO_FIELD_NUMBER = 2;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int TEAM_INFO_LIST_FIELD_NUMBER = 3;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26}, new String[]{"result", "isSetAuto", "team_info_list"}, new Object[]{0, 0, null}, QueryMyFansTeamRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt32Field isSetAuto = PBField.initUInt32(0);
        /**
         * Repeats FansTeamInfo, the same record that QueryFansInfoRsp embeds once as fans_info.
         */
        public final PBRepeatMessageField<FansTeamInfo> team_info_list = PBField.initRepeatMessage(FansTeamInfo.class);
    }

    public static final class QueryMyFansTeamReq extends MessageMicro<QueryMyFansTeamReq> {
        public static final int USER_UIN_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"user_uin"}, new Object[]{0L}, QueryMyFansTeamReq.class);
        /**
         * Keyed by user_uin rather than the anchor_uin used by most other requests.
         */
        public final PBUInt64Field user_uin = PBField.initUInt64(0);
    }

    /**
     * Shared record used by QueryFansInfoRsp and QueryMyFansTeamRsp.
     */
    public static final class FansTeamInfo extends MessageMicro<FansTeamInfo> {
        public static final int ANCHOR_PIC_FIELD_NUMBER = 6;
        public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
        public static final int FANS_LEVEL_FIELD_NUMBER = 4;
        public static final int FANS_SCORE_FIELD_NUMBER = 3;
        public static final int ISWEAR_FIELD_NUMBER = 8;
        public static final int NICK_NAME_FIELD_NUMBER = 7;
        public static final int TEAM_NAME_FIELD_NUMBER = 1;
        public static final int UPGRADE_SCORE_FIELD_NUMBER = 5;
        /**
         * team_name comes first as field 1 (tag 10, length-delimited). anchor_pic (50) and
         * nick_name (58) are fields 6 and 7, also bytes, and isWear closes the list as field 8.
         * fans_score is unsigned 64-bit with default 0L, while upgrade_score stays 32-bit.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 16, 24, 32, 40, 50, 58, 64}, new String[]{"team_name", "anchor_uin", "fans_score", "fans_level", "upgrade_score", "anchor_pic", "nick_name", "isWear"}, new Object[]{ByteStringMicro.EMPTY, 0L, 0L, 0, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0}, FansTeamInfo.class);
        public final PBBytesField team_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBUInt64Field fans_score = PBField.initUInt64(0);
        public final PBUInt32Field fans_level = PBField.initUInt32(0);
        public final PBUInt32Field upgrade_score = PBField.initUInt32(0);
        public final PBBytesField anchor_pic = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField nick_name = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * Signed int32, unlike the unsigned isSetAuto flags elsewhere in this class.
         */
        public final PBInt32Field isWear = PBField.initInt32(0);
    }

    public static final class QueryFansListRsp extends MessageMicro<QueryFansListRsp> {
        public static final int FANS_INFO_FIELD_NUMBER = 2;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int TEAM_NAME_FIELD_NUMBER = 3;
        /**
         * fans_info is repeated FansInfo at 18 (field 2), followed by team_name as bytes at 26
         * (field 3).
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26}, new String[]{"result", "fans_info", "team_name"}, new Object[]{0, null, ByteStringMicro.EMPTY}, QueryFansListRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBRepeatMessageField<FansInfo> fans_info = PBField.initRepeatMessage(FansInfo.class);
        public final PBBytesField team_name = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class QueryFansListReq extends MessageMicro<QueryFansListReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int IDX_END_FIELD_NUMBER = 3;
        public static final int IDX_START_FIELD_NUMBER = 2;
        /**
         * idx_start and idx_end are unsigned 32-bit fields 2 and 3. The message keeps no rule
         * between them, such as start not exceeding end, so any range check has to happen outside
         * this class.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uin", "idx_start", "idx_end"}, new Object[]{0L, 0, 0}, QueryFansListReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBUInt32Field idx_start = PBField.initUInt32(0);
        public final PBUInt32Field idx_end = PBField.initUInt32(0);
    }

    public static final class FansInfo extends MessageMicro<FansInfo> {
        public static final int FANS_LEVEL_FIELD_NUMBER = 3;
        public static final int FANS_SCORE_FIELD_NUMBER = 4;
        public static final int FANS_UIN_FIELD_NUMBER = 1;
        public static final int NICK_NAME_FIELD_NUMBER = 6;
        public static final int USER_PIC_FIELD_NUMBER = 5;
        /**
         * Field number 2 is skipped: the tags 8, 24, 32, 42 and 50 are fields 1, 3, 4, 5 and 6. So
         * fans_level is field 3, and the byte fields user_pic and nick_name are fields 5 and 6.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 24, 32, 42, 50}, new String[]{"fans_uin", "fans_level", "fans_score", "user_pic", "nick_name"}, new Object[]{0L, 0, 0L, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY}, FansInfo.class);
        public final PBUInt64Field fans_uin = PBField.initUInt64(0);
        public final PBUInt32Field fans_level = PBField.initUInt32(0);
        /**
         * Unsigned 64-bit here, whereas fans_score in GetFansBadgeInfoRsp and RspInfo is 32-bit.
         */
        public final PBUInt64Field fans_score = PBField.initUInt64(0);
        public final PBBytesField user_pic = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField nick_name = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class SetFansTeamNameRsp extends MessageMicro<SetFansTeamNameRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        /**
         * Carries only a result varint as field 1. The other bare responses follow the same shape:
         * CancelSetAutoWearRsp, SetAutoWearRsp, CancelWearBadgeRsp, WearBadgeRsp, LeaveFansTeamRsp
         * and JoinFansTeamRsp.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"result"}, new Object[]{0}, SetFansTeamNameRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    public static final class SetFansTeamNameReq extends MessageMicro<SetFansTeamNameReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int TEAM_NAME_FIELD_NUMBER = 2;
        /**
         * anchor_uin is a varint at 8, and team_name is bytes at 18 = (2 << 3) | 2.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"anchor_uin", "team_name"}, new Object[]{0L, ByteStringMicro.EMPTY}, SetFansTeamNameReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBBytesField team_name = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class CancelSetAutoWearRsp extends MessageMicro<CancelSetAutoWearRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"result"}, new Object[]{0}, CancelSetAutoWearRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    public static final class CancelSetAutoWearReq extends MessageMicro<CancelSetAutoWearReq> {
        public static final int PLACE_HOLDER_FIELD_NUMBER = 1;
        /**
         * place_holder is the only field, an unsigned 32-bit varint numbered 1, so the request
         * carries no other data.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"place_holder"}, new Object[]{0}, CancelSetAutoWearReq.class);
        public final PBUInt32Field place_holder = PBField.initUInt32(0);
    }

    public static final class SetAutoWearRsp extends MessageMicro<SetAutoWearRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"result"}, new Object[]{0}, SetAutoWearRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    public static final class SetAutoWearReq extends MessageMicro<SetAutoWearReq> {
        public static final int PLACE_HOLDER_FIELD_NUMBER = 1;
        /**
         * Same single place_holder layout as CancelSetAutoWearReq.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"place_holder"}, new Object[]{0}, SetAutoWearReq.class);
        public final PBUInt32Field place_holder = PBField.initUInt32(0);
    }

    public static final class CancelWearBadgeRsp extends MessageMicro<CancelWearBadgeRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"result"}, new Object[]{0}, CancelWearBadgeRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    public static final class CancelWearBadgeReq extends MessageMicro<CancelWearBadgeReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUBROOM_ID_FIELD_NUMBER = 3;
        /**
         * anchor_uin is 64-bit, while room_id and subroom_id are unsigned 32-bit. The same three
         * fields with tags 8, 16 and 24 repeat in WearBadgeReq, SignInReq, LeaveFansTeamReq and
         * JoinFansTeamReq.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uin", "room_id", "subroom_id"}, new Object[]{0L, 0, 0}, CancelWearBadgeReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field subroom_id = PBField.initUInt32(0);
    }

    public static final class WearBadgeRsp extends MessageMicro<WearBadgeRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"result"}, new Object[]{0}, WearBadgeRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    public static final class WearBadgeReq extends MessageMicro<WearBadgeReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUBROOM_ID_FIELD_NUMBER = 3;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uin", "room_id", "subroom_id"}, new Object[]{0L, 0, 0}, WearBadgeReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field subroom_id = PBField.initUInt32(0);
    }

    public static final class SignInRsp extends MessageMicro<SignInRsp> {
        public static final int INCREASED_SCORE_FIELD_NUMBER = 3;
        public static final int INFO_FIELD_NUMBER = 2;
        public static final int RESULT_FIELD_NUMBER = 1;
        /**
         * info is an embedded SignInInfo at 18 (field 2) with a null default; increased_score is
         * field 3.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24}, new String[]{"result", "info", "increased_score"}, new Object[]{0, null, 0}, SignInRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        /**
         * Non-final and set to an empty SignInInfo, so reading info.rate on a fresh instance gives
         * 0 rather than throwing.
         */
        public SignInInfo info = new SignInInfo();
        /**
         * Signed int32, matching increased_score in QueryFansInfoRsp.
         */
        public final PBInt32Field increased_score = PBField.initInt32(0);
    }

    public static final class SignInInfo extends MessageMicro<SignInInfo> {
        public static final int CONTINUOUSDAY_FIELD_NUMBER = 4;
        public static final int RATE_FIELD_NUMBER = 2;
        public static final int TS_FIELD_NUMBER = 3;
        /**
         * There is no field 1: tags 16, 24 and 32 are fields 2, 3 and 4 with varint wire type,
         * matching the RATE, TS and CONTINUOUSDAY constants. A field numbered 1 on the wire
         * matches no entry here.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{16, 24, 32}, new String[]{"rate", "ts", "continuousDay"}, new Object[]{0, 0L, 0}, SignInInfo.class);
        public final PBUInt32Field rate = PBField.initUInt32(0);
        /**
         * ts is the only 64-bit field in this record and defaults to 0L.
         */
        public final PBUInt64Field ts = PBField.initUInt64(0);
        public final PBUInt32Field continuousDay = PBField.initUInt32(0);
    }

    public static final class SignInReq extends MessageMicro<SignInReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUBROOM_ID_FIELD_NUMBER = 3;
        /**
         * Same anchor_uin, room_id and subroom_id layout as CancelWearBadgeReq.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uin", "room_id", "subroom_id"}, new Object[]{0L, 0, 0}, SignInReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field subroom_id = PBField.initUInt32(0);
    }

    public static final class LeaveFansTeamRsp extends MessageMicro<LeaveFansTeamRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"result"}, new Object[]{0}, LeaveFansTeamRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    public static final class LeaveFansTeamReq extends MessageMicro<LeaveFansTeamReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUBROOM_ID_FIELD_NUMBER = 3;
        /**
         * Same three-field layout as SignInReq.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uin", "room_id", "subroom_id"}, new Object[]{0L, 0, 0}, LeaveFansTeamReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field subroom_id = PBField.initUInt32(0);
    }

    public static final class JoinFansTeamRsp extends MessageMicro<JoinFansTeamRsp> {
        public static final int RESULT_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"result"}, new Object[]{0}, JoinFansTeamRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    public static final class JoinFansTeamReq extends MessageMicro<JoinFansTeamReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SUBROOM_ID_FIELD_NUMBER = 3;
        /**
         * Same three-field layout as LeaveFansTeamReq; only the class differs.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uin", "room_id", "subroom_id"}, new Object[]{0L, 0, 0}, JoinFansTeamReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field subroom_id = PBField.initUInt32(0);
    }
}
