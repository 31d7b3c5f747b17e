/*
 * Declares the protobuf message types for gift lists, gift details, anchor charm and popularity
 * values, rankings and per-user gift counts. Each type is a MessageMicro subclass, and a static
 * field map links each wire tag to a Java field name and a default value. No methods are declared
 * here; the MessageMicro runtime does the encoding and decoding. Requests and responses pair up by
 * name, and list responses nest repeated messages. GiftInfoRsp nests GiftEffect, SpecialNumber and
 * GiftNewEffect, and GiftEffect nests FlashEffect. GiftProto carries a subcmd, a result and six
 * embedded request and response bodies.
 */
package com.tencent.pbgift;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBSInt32Field;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PBGift holds no state of its own. Every nested class is static, so a message is built without an
 * outer instance, for example new PBGift.GiftProto().
 */
public final class PBGift {

    /**
     * Holds two unsigned 64-bit varints at field numbers 1 and 2. Each FIELD_NUMBER constant
     * equals its tag shifted right by three. For uid, 2 << 3 | 0 (varint wire type) gives the tag
     * 16 that is listed in the map.
     */
    public static final class RelaUinUid extends MessageMicro<RelaUinUid> {
        public static final int UID_FIELD_NUMBER = 2;
        public static final int UIN_FIELD_NUMBER = 1;
        /**
         * The tag, name and default arrays line up by position, so reordering one without the
         * others would pair a tag with the wrong field. Both defaults are boxed as Long (0L)
         * because both fields are 64-bit; the 32-bit messages below use Integer 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"uin", "uid"}, new Object[]{0L, 0L}, RelaUinUid.class);
        public final PBUInt64Field uin = PBField.initUInt64(0L);
        public final PBUInt64Field uid = PBField.initUInt64(0L);
    }

    public static final class AnchorCharmReq extends MessageMicro<AnchorCharmReq> {
        /**
         * All three fields are unsigned 32-bit varints. uin is field 1 (tag 8), room_id is field 2
         * (tag 16) and room_mode is field 3 (3 << 3 = 24). AnchorPopularityReq has exactly the
         * same layout.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"uin", "room_id", "room_mode"}, new Object[]{0, 0, 0}, AnchorCharmReq.class);
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int ROOM_MODE_FIELD_NUMBER = 3;
        public static final int UIN_FIELD_NUMBER = 1;
        /**
         * This field is declared before uin even though uin is field 1. The name strings in the
         * map, not the declaration order, connect each tag to a field, so renaming a Java field
         * means renaming it in the map as well.
         */
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field room_mode = PBField.initUInt32(0);
        public final PBUInt32Field uin = PBField.initUInt32(0);
    }

    public static final class AnchorCharmRes extends MessageMicro<AnchorCharmRes> {
        public static final int CHARM_FIELD_NUMBER = 4;
        /**
         * In the response, result takes field 1 and uin moves to field 2, so the numbering differs
         * from AnchorCharmReq. Copying values between the two by field number would mix them up.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32}, new String[]{"result", "uin", "room_id", "charm"}, new Object[]{0, 0, 0, 0}, AnchorCharmRes.class);
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 3;
        public static final int UIN_FIELD_NUMBER = 2;
        /**
         * result is a plain int32, unlike the sint32 in GiftProto and the uint32 in
         * GetAnchorLogTotalRsp. Under standard protobuf varint rules, a negative int32 such as -1
         * takes ten bytes on the wire.
         */
        public final PBInt32Field result = PBField.initInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field charm = PBField.initUInt32(0);
        public final PBUInt32Field uin = PBField.initUInt32(0);
    }

    public static final class AnchorPopularityReq extends MessageMicro<AnchorPopularityReq> {
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"uin", "room_id", "room_mode"}, new Object[]{0, 0, 0}, AnchorPopularityReq.class);
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int ROOM_MODE_FIELD_NUMBER = 3;
        public static final int UIN_FIELD_NUMBER = 1;
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field room_mode = PBField.initUInt32(0);
        public final PBUInt32Field uin = PBField.initUInt32(0);
    }

    public static final class AnchorPopularityRes extends MessageMicro<AnchorPopularityRes> {
        /**
         * Has the same shape as AnchorCharmRes, with popularity at field 4 (tag 32) in place of
         * charm.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32}, new String[]{"result", "uin", "room_id", "popularity"}, new Object[]{0, 0, 0, 0}, AnchorPopularityRes.class);
        public static final int POPULARITY_FIELD_NUMBER = 4;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 3;
        public static final int UIN_FIELD_NUMBER = 2;
        public final PBInt32Field result = PBField.initInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field popularity = PBField.initUInt32(0);
        public final PBUInt32Field uin = PBField.initUInt32(0);
    }

    public static final class AnchorPopularityRank extends MessageMicro<AnchorPopularityRank> {
        public static final int POPULARITY_FIELD_NUMBER = 3;
        /**
         * qt_name is field 2 with wire type 2 (length-delimited), so its tag is 2 << 3 | 2 = 18.
         * The other two fields are varints at tags 8 and 24. Its default is the empty byte string
         * rather than null, so an unset name reads as zero bytes.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24}, new String[]{"uin", "qt_name", "popularity"}, new Object[]{0, ByteStringMicro.EMPTY, 0}, AnchorPopularityRank.class);
        public static final int QT_NAME_FIELD_NUMBER = 2;
        public static final int UIN_FIELD_NUMBER = 1;
        /**
         * The name is held as raw bytes, not as a String, so any text decoding is left to the
         * caller.
         */
        public final PBBytesField qt_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field popularity = PBField.initUInt32(0);
        public final PBUInt32Field uin = PBField.initUInt32(0);
    }

    public static final class AnchorPopularityRankReq extends MessageMicro<AnchorPopularityRankReq> {
        public static final int GAME_ID_FIELD_NUMBER = 1;
        /**
         * Sends only game_id, as a single varint at tag 8. AnchorCharmRankReq has the same layout.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"game_id"}, new Object[]{0}, AnchorPopularityRankReq.class);
        public final PBUInt32Field game_id = PBField.initUInt32(0);
    }

    public static final class AnchorPopularityRankRsp extends MessageMicro<AnchorPopularityRankRsp> {
        public static final int ANCHOR_POPULARITY_RANK_FIELD_NUMBER = 1;
        /**
         * A repeated message field gets null in the default array, and its list starts empty. Tag
         * 10 is field 1 with wire type 2, and each element is written as its own length-delimited
         * AnchorPopularityRank.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"anchor_popularity_rank"}, new Object[]{null}, AnchorPopularityRankRsp.class);
        /**
         * The element class passed to initRepeatMessage must match the generic type,
         * AnchorPopularityRank here.
         */
        public final PBRepeatMessageField<AnchorPopularityRank> anchor_popularity_rank = PBField.initRepeatMessage(AnchorPopularityRank.class);
    }

    public static final class AnchorCharmRank extends MessageMicro<AnchorCharmRank> {
        public static final int CHARM_FIELD_NUMBER = 3;
        /**
         * Mirrors AnchorPopularityRank, with charm at field 3 (tag 24) in place of popularity. The
         * name is again bytes at tag 18.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24}, new String[]{"uin", "qt_name", "charm"}, new Object[]{0, ByteStringMicro.EMPTY, 0}, AnchorCharmRank.class);
        public static final int QT_NAME_FIELD_NUMBER = 2;
        public static final int UIN_FIELD_NUMBER = 1;
        public final PBBytesField qt_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field charm = PBField.initUInt32(0);
        public final PBUInt32Field uin = PBField.initUInt32(0);
    }

    public static final class AnchorCharmRankReq extends MessageMicro<AnchorCharmRankReq> {
        public static final int GAME_ID_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"game_id"}, new Object[]{0}, AnchorCharmRankReq.class);
        public final PBUInt32Field game_id = PBField.initUInt32(0);
    }

    public static final class AnchorCharmRankRsp extends MessageMicro<AnchorCharmRankRsp> {
        public static final int ANCHOR_CHARM_RANK_FIELD_NUMBER = 1;
        /**
         * Holds the charm ranking as a repeated AnchorCharmRank at tag 10 (field 1,
         * length-delimited).
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"anchor_charm_rank"}, new Object[]{null}, AnchorCharmRankRsp.class);
        public final PBRepeatMessageField<AnchorCharmRank> anchor_charm_rank = PBField.initRepeatMessage(AnchorCharmRank.class);
    }

    public static final class GetCommonGiftReq extends MessageMicro<GetCommonGiftReq> {
        /**
         * Carries room and sub-room ids as varints at tags 8 and 16. PullUserGiftInfoReq, near the
         * end of the class, uses the same layout.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"room_id", "sub_room_id"}, new Object[]{0, 0}, GetCommonGiftReq.class);
        public static final int ROOM_ID_FIELD_NUMBER = 1;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 2;
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    public static final class GetCommonGiftRsp extends MessageMicro<GetCommonGiftRsp> {
        public static final int GIFT_CONFIG_LIST_FIELD_NUMBER = 3;
        public static final int GIFT_INFO_LIST_FIELD_NUMBER = 2;
        public static final int GIFT_STYLE_LIST_FIELD_NUMBER = 4;
        /**
         * result is a varint at field 1, followed by three repeated lists at fields 2, 3 and 4,
         * with tags 18, 26 and 34 (4 << 3 | 2). GiftInfoRsp, GiftConfig and GiftStyle are declared
         * later in the class; nested static classes can be referenced before their declaration.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26, 34}, new String[]{"result", "gift_info_list", "gift_config_list", "gift_style_list"}, new Object[]{0, null, null, null}, GetCommonGiftRsp.class);
        public static final int RESULT_FIELD_NUMBER = 1;
        public final PBInt32Field result = PBField.initInt32(0);
        public final PBRepeatMessageField<GiftInfoRsp> gift_info_list = PBField.initRepeatMessage(GiftInfoRsp.class);
        public final PBRepeatMessageField<GiftConfig> gift_config_list = PBField.initRepeatMessage(GiftConfig.class);
        public final PBRepeatMessageField<GiftStyle> gift_style_list = PBField.initRepeatMessage(GiftStyle.class);
    }

    public static final class GiftConfig extends MessageMicro<GiftConfig> {
        public static final int GIFT_NUM_FIELD_NUMBER = 1;
        public static final int GIFT_WORD_FIELD_NUMBER = 2;
        /**
         * Pairs a count, a varint at tag 8, with gift_word, a byte string at tag 18 that defaults
         * to empty.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"gift_num", "gift_word"}, new Object[]{0, ByteStringMicro.EMPTY}, GiftConfig.class);
        public final PBUInt32Field gift_num = PBField.initUInt32(0);
        public final PBBytesField gift_word = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class GiftNewEffect extends MessageMicro<GiftNewEffect> {
        public static final int GIFT_ID_FIELD_NUMBER = 1;
        public static final int LEVEL_FIELD_NUMBER = 2;
        /**
         * Two varints are followed by two byte fields: pc_url is field 3 (tag 26) and mobile_url
         * is field 4 (tag 34). The Java fields are declared in the other order, with mobile_url
         * first.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 34}, new String[]{"gift_id", "level", "pc_url", "mobile_url"}, new Object[]{0, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY}, GiftNewEffect.class);
        public static final int MOBILE_URL_FIELD_NUMBER = 4;
        public static final int PC_URL_FIELD_NUMBER = 3;
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field level = PBField.initUInt32(0);
        public final PBBytesField mobile_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField pc_url = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class GiftStyle extends MessageMicro<GiftStyle> {
        public static final int GIFT_NUM_FIELD_NUMBER = 1;
        /**
         * Three varints at tags 8, 16 and 24. The same type is the element of both
         * GetCommonGiftRsp.gift_style_list and GetGiftListRsp.gift_style_list.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"gift_num", "style", "time"}, new Object[]{0, 0, 0}, GiftStyle.class);
        public static final int STYLE_FIELD_NUMBER = 2;
        public static final int TIME_FIELD_NUMBER = 3;
        public final PBUInt32Field gift_num = PBField.initUInt32(0);
        public final PBUInt32Field style = PBField.initUInt32(0);
        public final PBUInt32Field time = PBField.initUInt32(0);
    }

    public static final class GetAnchorLogTotalReq extends MessageMicro<GetAnchorLogTotalReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int DWENDDATE_FIELD_NUMBER = 3;
        /**
         * The map spells dwStartDate and dwEndDate with the same mixed case as the Java fields;
         * the spelling must match exactly. All three fields are uint32 varints at tags 8, 16 and
         * 24.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uin", "dwStartDate", "dwEndDate"}, new Object[]{0, 0, 0}, GetAnchorLogTotalReq.class);
        public static final int DWSTARTDATE_FIELD_NUMBER = 2;
        public final PBUInt32Field anchor_uin = PBField.initUInt32(0);
        public final PBUInt32Field dwStartDate = PBField.initUInt32(0);
        public final PBUInt32Field dwEndDate = PBField.initUInt32(0);
    }

    public static final class GetAnchorLogTotalRsp extends MessageMicro<GetAnchorLogTotalRsp> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"result", "anchor_uin", "t_dou"}, new Object[]{0, 0, 0}, GetAnchorLogTotalRsp.class);
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int T_DOU_FIELD_NUMBER = 3;
        /**
         * Unlike the other responses in this class, result is declared as an unsigned 32-bit
         * field.
         */
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt32Field anchor_uin = PBField.initUInt32(0);
        public final PBUInt32Field t_dou = PBField.initUInt32(0);
    }

    public static final class PersonGiftListReq extends MessageMicro<PersonGiftListReq> {
        public static final int ROOM_ID_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"room_id"}, new Object[]{0}, PersonGiftListReq.class);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
    }

    public static final class PersonGiftListRsp extends MessageMicro<PersonGiftListRsp> {
        public static final int GIFT_INFO_LIST_FIELD_NUMBER = 2;
        /**
         * Reuses GiftInfoRsp as the list element at tag 18, the same element type as
         * GetCommonGiftRsp.gift_info_list.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"result", "gift_info_list"}, new Object[]{0, null}, PersonGiftListRsp.class);
        public static final int RESULT_FIELD_NUMBER = 1;
        public final PBInt32Field result = PBField.initInt32(0);
        public final PBRepeatMessageField<GiftInfoRsp> gift_info_list = PBField.initRepeatMessage(GiftInfoRsp.class);
    }

    public static final class PersonGetGiftReq extends MessageMicro<PersonGetGiftReq> {
        public static final int GIFT_ID_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"gift_id"}, new Object[]{0}, PersonGetGiftReq.class);
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
    }

    public static final class PersonGetGiftRsp extends MessageMicro<PersonGetGiftRsp> {
        public static final int GIFT_INFO_FIELD_NUMBER = 2;
        /**
         * gift_info is a single embedded message at tag 18, not a list. Its map default is null,
         * but the Java field starts as a fresh GiftInfoRsp, so reading it before any decode gives
         * an empty object rather than null.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"result", "gift_info"}, new Object[]{0, null}, PersonGetGiftRsp.class);
        public static final int RESULT_FIELD_NUMBER = 1;
        public final PBInt32Field result = PBField.initInt32(0);
        /**
         * Unlike the final field wrappers, this field is not final, so assigning to it replaces
         * the whole embedded object.
         */
        public GiftInfoRsp gift_info = new GiftInfoRsp();
    }

    public static final class UserGiftCharmReq extends MessageMicro<UserGiftCharmReq> {
        /**
         * The only field, uin, is 64-bit, so its default is boxed as 0L.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"uin"}, new Object[]{0L}, UserGiftCharmReq.class);
        public static final int UIN_FIELD_NUMBER = 1;
        /**
         * initUInt64 receives the int literal 0, which Java widens to 0L, matching the map
         * default.
         */
        public final PBUInt64Field uin = PBField.initUInt64(0);
    }

    public static final class UserGiftCharmRsp extends MessageMicro<UserGiftCharmRsp> {
        public static final int CHARM_FIELD_NUMBER = 3;
        /**
         * Mixes one 64-bit field with two 32-bit ones, so the default array mixes 0L and 0. Each
         * default's boxed type follows the width of its field.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"uin", "gift_total", "charm"}, new Object[]{0L, 0, 0}, UserGiftCharmRsp.class);
        public static final int GIFT_TOTAL_FIELD_NUMBER = 2;
        public static final int UIN_FIELD_NUMBER = 1;
        public final PBUInt32Field gift_total = PBField.initUInt32(0);
        public final PBUInt32Field charm = PBField.initUInt32(0);
        public final PBUInt64Field uin = PBField.initUInt64(0);
    }

    public static final class GiftProto extends MessageMicro<GiftProto> {
        /**
         * Two varints are followed by six embedded messages. The tags jump from 34 (field 4) to 58
         * (7 << 3 | 2), so field numbers 5 and 6 do not appear in this message. The constants
         * below confirm that fields 7 through 10 follow.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 34, 58, 66, 74, 82}, new String[]{"subcmd", "result", "pull_user_giftinfo_req", "pull_user_giftinfo_res", "gift_info_req", "gift_info_rsp", "gift_list_req", "gift_list_rsp"}, new Object[]{0, 0, null, null, null, null, null, null}, GiftProto.class);
        public static final int GIFT_INFO_REQ_FIELD_NUMBER = 7;
        public static final int GIFT_INFO_RSP_FIELD_NUMBER = 8;
        public static final int GIFT_LIST_REQ_FIELD_NUMBER = 9;
        public static final int GIFT_LIST_RSP_FIELD_NUMBER = 10;
        public static final int PULL_USER_GIFTINFO_REQ_FIELD_NUMBER = 3;
        public static final int PULL_USER_GIFTINFO_RES_FIELD_NUMBER = 4;
        public static final int RESULT_FIELD_NUMBER = 2;
        public static final int SUBCMD_FIELD_NUMBER = 1;
        public final PBUInt32Field subcmd = PBField.initUInt32(0);
        /**
         * result is sint32, which uses zigzag encoding: 0 maps to 0, -1 to 1, 1 to 2 and -2 to 3.
         * Small negative codes therefore fit in one byte.
         */
        public final PBSInt32Field result = PBField.initSInt32(0);
        /**
         * Each embedded body is allocated up front, so a GiftProto holds six non-null sub-messages
         * even if a caller fills only one. These fields are not final and can be replaced.
         */
        public PullUserGiftInfoReq pull_user_giftinfo_req = new PullUserGiftInfoReq();
        public PullUserGiftInfoRes pull_user_giftinfo_res = new PullUserGiftInfoRes();
        public GetGiftInfoReq gift_info_req = new GetGiftInfoReq();
        public GetGiftInfoRsp gift_info_rsp = new GetGiftInfoRsp();
        public GetGiftListReq gift_list_req = new GetGiftListReq();
        public GetGiftListRsp gift_list_rsp = new GetGiftListRsp();
    }

    public static final class GetGiftInfoRsp extends MessageMicro<GetGiftInfoRsp> {
        public static final int GIFT_INFO_RSP_LIST_FIELD_NUMBER = 2;
        /**
         * source is a varint at tag 8, followed by a repeated GiftInfoRsp at tag 18 whose default
         * list starts empty.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"source", "gift_info_rsp_list"}, new Object[]{0, null}, GetGiftInfoRsp.class);
        public static final int SOURCE_FIELD_NUMBER = 1;
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBRepeatMessageField<GiftInfoRsp> gift_info_rsp_list = PBField.initRepeatMessage(GiftInfoRsp.class);
    }

    public static final class GiftInfoRsp extends MessageMicro<GiftInfoRsp> {
        public static final int BIG_ICON_FIELD_NUMBER = 10;
        public static final int COMMENT_FIELD_NUMBER = 11;
        public static final int DEFAULT_NUM_FIELD_NUMBER = 7;
        public static final int DISPLAY_TYPE_FIELD_NUMBER = 4;
        public static final int DISPLAY_TYPE_NEW_FIELD_NUMBER = 20;
        /**
         * The map has 22 parallel entries. speed is field 16, and its tag 16 << 3 = 128 exceeds
         * 127, so it takes two bytes as a varint. large_icon is field 21, so its tag is 21 << 3 |
         * 2 = 170. The null defaults sit at the three repeated lists: fields 12, 13 and 22.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24, 32, 40, 48, 56, 64, 74, 82, 90, 98, 106, 114, 120, 128, 136, 144, 152, 160, 170, 178}, new String[]{"gift_id", "gift_name", "price", "display_type", "timestamp", "gift_type", "default_num", "priority", "small_icon", "big_icon", "comment", "gift_effect_list", "special_num_list", "resource_pack", "style", "speed", "is_special", "permit_buy", "percentage", "display_type_new", "large_icon", "new_effect_list"}, new Object[]{0, ByteStringMicro.EMPTY, 0, 0, 0, 0, 0, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, null, null, ByteStringMicro.EMPTY, 0, 0, 0, 0, 0, 0, ByteStringMicro.EMPTY, null}, GiftInfoRsp.class);
        public static final int GIFT_EFFECT_LIST_FIELD_NUMBER = 12;
        public static final int GIFT_ID_FIELD_NUMBER = 1;
        public static final int GIFT_NAME_FIELD_NUMBER = 2;
        public static final int GIFT_TYPE_FIELD_NUMBER = 6;
        public static final int IS_SPECIAL_FIELD_NUMBER = 17;
        public static final int LARGE_ICON_FIELD_NUMBER = 21;
        public static final int NEW_EFFECT_LIST_FIELD_NUMBER = 22;
        public static final int PERCENTAGE_FIELD_NUMBER = 19;
        public static final int PERMIT_BUY_FIELD_NUMBER = 18;
        public static final int PRICE_FIELD_NUMBER = 3;
        public static final int PRIORITY_FIELD_NUMBER = 8;
        public static final int RESOURCE_PACK_FIELD_NUMBER = 14;
        public static final int SMALL_ICON_FIELD_NUMBER = 9;
        public static final int SPECIAL_NUM_LIST_FIELD_NUMBER = 13;
        public static final int SPEED_FIELD_NUMBER = 16;
        public static final int STYLE_FIELD_NUMBER = 15;
        public static final int TIMESTAMP_FIELD_NUMBER = 5;
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBBytesField gift_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field price = PBField.initUInt32(0);
        public final PBUInt32Field display_type = PBField.initUInt32(0);
        public final PBUInt32Field timestamp = PBField.initUInt32(0);
        public final PBUInt32Field gift_type = PBField.initUInt32(0);
        public final PBUInt32Field default_num = PBField.initUInt32(0);
        public final PBUInt32Field priority = PBField.initUInt32(0);
        public final PBBytesField small_icon = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField big_icon = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField comment = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * Each GiftEffect element carries a min_num/max_num pair, a gif_effect byte string and two
         * embedded FlashEffect bodies.
         */
        public final PBRepeatMessageField<GiftEffect> gift_effect_list = PBField.initRepeatMessage(GiftEffect.class);
        public final PBRepeatMessageField<SpecialNumber> special_num_list = PBField.initRepeatMessage(SpecialNumber.class);
        public final PBBytesField resource_pack = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field style = PBField.initUInt32(0);
        public final PBUInt32Field speed = PBField.initUInt32(0);
        public final PBUInt32Field is_special = PBField.initUInt32(0);
        public final PBUInt32Field permit_buy = PBField.initUInt32(0);
        public final PBUInt32Field percentage = PBField.initUInt32(0);
        /**
         * display_type_new is at field 20 (tag 160) while display_type keeps field 4 (tag 32), so
         * one message can carry both values.
         */
        public final PBUInt32Field display_type_new = PBField.initUInt32(0);
        public final PBBytesField large_icon = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBRepeatMessageField<GiftNewEffect> new_effect_list = PBField.initRepeatMessage(GiftNewEffect.class);
    }

    public static final class SpecialNumber extends MessageMicro<SpecialNumber> {
        /**
         * Pairs a special_number varint at tag 8 with a special_name byte string at tag 18.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"special_number", "special_name"}, new Object[]{0, ByteStringMicro.EMPTY}, SpecialNumber.class);
        public static final int SPECIAL_NAME_FIELD_NUMBER = 2;
        public static final int SPECIAL_NUMBER_FIELD_NUMBER = 1;
        public final PBUInt32Field special_number = PBField.initUInt32(0);
        public final PBBytesField special_name = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class GiftEffect extends MessageMicro<GiftEffect> {
        public static final int FLASH_EFFECT_FIELD_NUMBER = 4;
        public static final int FULLSCREEN_EFFECT_FIELD_NUMBER = 5;
        public static final int GIF_EFFECT_FIELD_NUMBER = 3;
        /**
         * min_num and max_num are varints, and gif_effect is bytes at tag 26. They are followed by
         * flash_effect (34) and fullscreen_effect (5 << 3 | 2 = 42), both of type FlashEffect,
         * whose map defaults are null.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 34, 42}, new String[]{"min_num", "max_num", "gif_effect", "flash_effect", "fullscreen_effect"}, new Object[]{0, 0, ByteStringMicro.EMPTY, null, null}, GiftEffect.class);
        public static final int MAX_NUM_FIELD_NUMBER = 2;
        public static final int MIN_NUM_FIELD_NUMBER = 1;
        public final PBUInt32Field min_num = PBField.initUInt32(0);
        public final PBUInt32Field max_num = PBField.initUInt32(0);
        public final PBBytesField gif_effect = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * Both fields share the FlashEffect type but are separate objects, so changing one leaves
         * the other as it was.
         */
        public FlashEffect flash_effect = new FlashEffect();
        public FlashEffect fullscreen_effect = new FlashEffect();
    }

    public static final class FlashEffect extends MessageMicro<FlashEffect> {
        /**
         * Holds a type varint at tag 8 and a url byte string at tag 18.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"type", "url"}, new Object[]{0, ByteStringMicro.EMPTY}, FlashEffect.class);
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int URL_FIELD_NUMBER = 2;
        public final PBUInt32Field type = PBField.initUInt32(0);
        public final PBBytesField url = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class GetGiftInfoReq extends MessageMicro<GetGiftInfoReq> {
        public static final int GIFT_INFO_REQ_LIST_FIELD_NUMBER = 2;
        /**
         * version is field 3, a varint at tag 24, and sits after the repeated gift_info_req_list
         * at tag 18. The entries in the map follow field-number order.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24}, new String[]{"source", "gift_info_req_list", "version"}, new Object[]{0, null, 0}, GetGiftInfoReq.class);
        public static final int SOURCE_FIELD_NUMBER = 1;
        public static final int VERSION_FIELD_NUMBER = 3;
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBRepeatMessageField<GiftInfoReq> gift_info_req_list = PBField.initRepeatMessage(GiftInfoReq.class);
        public final PBUInt32Field version = PBField.initUInt32(0);
    }

    public static final class GiftInfoReq extends MessageMicro<GiftInfoReq> {
        /**
         * Each list element names one gift by gift_id, a varint at tag 8.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"gift_id"}, new Object[]{0}, GiftInfoReq.class);
        public static final int GIFT_ID_FIELD_NUMBER = 1;
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
    }

    public static final class GetGiftListRsp extends MessageMicro<GetGiftListRsp> {
        public static final int GIFT_LIST_FIELD_NUMBER = 3;
        /**
         * source and room_id are varints, followed by repeated GiftDisplayInfo at tag 26 and
         * repeated GiftStyle at tag 34.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 34}, new String[]{"source", "room_id", "gift_list", "gift_style_list"}, new Object[]{0, 0, null, null}, GetGiftListRsp.class);
        public static final int GIFT_STYLE_LIST_FIELD_NUMBER = 4;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SOURCE_FIELD_NUMBER = 1;
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBRepeatMessageField<GiftDisplayInfo> gift_list = PBField.initRepeatMessage(GiftDisplayInfo.class);
        public final PBRepeatMessageField<GiftStyle> gift_style_list = PBField.initRepeatMessage(GiftStyle.class);
    }

    public static final class GiftDisplayInfo extends MessageMicro<GiftDisplayInfo> {
        public static final int DISPLAY_TYPE_FIELD_NUMBER = 3;
        public static final int DISPLAY_TYPE_NEW_FIELD_NUMBER = 4;
        /**
         * The field names match fields in GiftInfoRsp, but the numbers differ. display_type and
         * display_type_new are fields 3 and 4 here, but fields 4 and 20 there. Values copied
         * between the two types must go by name, not by number.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32}, new String[]{"gift_id", "timestamp", "display_type", "display_type_new"}, new Object[]{0, 0, 0, 0}, GiftDisplayInfo.class);
        public static final int GIFT_ID_FIELD_NUMBER = 1;
        public static final int TIMESTAMP_FIELD_NUMBER = 2;
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field timestamp = PBField.initUInt32(0);
        public final PBUInt32Field display_type = PBField.initUInt32(0);
        public final PBUInt32Field display_type_new = PBField.initUInt32(0);
    }

    public static final class GetGiftListReq extends MessageMicro<GetGiftListReq> {
        /**
         * Sends source and room_id as varints at tags 8 and 16. These are the same field numbers
         * they have in GetGiftListRsp.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"source", "room_id"}, new Object[]{0, 0}, GetGiftListReq.class);
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SOURCE_FIELD_NUMBER = 1;
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
    }

    public static final class PullUserGiftInfoRes extends MessageMicro<PullUserGiftInfoRes> {
        public static final int INFO_LIST_FIELD_NUMBER = 1;
        /**
         * Holds one repeated UserGiftInfo at tag 10.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"info_list"}, new Object[]{null}, PullUserGiftInfoRes.class);
        public final PBRepeatMessageField<UserGiftInfo> info_list = PBField.initRepeatMessage(UserGiftInfo.class);
    }

    public static final class UserGiftInfo extends MessageMicro<UserGiftInfo> {
        public static final int GIFT_ID_FIELD_NUMBER = 1;
        public static final int GIFT_NUM_FIELD_NUMBER = 2;
        /**
         * Three unsigned varints, each a gift id, a count and a room id, at tags 8, 16 and 24.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"gift_id", "gift_num", "room_id"}, new Object[]{0, 0, 0}, UserGiftInfo.class);
        public static final int ROOM_ID_FIELD_NUMBER = 3;
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_num = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
    }

    public static final class PullUserGiftInfoReq extends MessageMicro<PullUserGiftInfoReq> {
        /**
         * Has the same layout as GetCommonGiftReq: room_id at tag 8 and sub_room_id at tag 16.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"room_id", "sub_room_id"}, new Object[]{0, 0}, PullUserGiftInfoReq.class);
        public static final int ROOM_ID_FIELD_NUMBER = 1;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 2;
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }
}
