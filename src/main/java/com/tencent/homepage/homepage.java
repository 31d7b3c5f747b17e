/*
 * Defines protobuf message classes for the MessageMicro runtime; there is no logic here, only
 * schemas. Each class pairs a static field map, built once per class, with public per-instance
 * field objects, and the encoding and decoding come from the inherited MessageMicro base. Requests
 * carry numeric position, count or last-update values. Responses wrap a RetInfo status with
 * repeated items. ViewInfo groups a TabInfo with AdsView, AnchorView and DatingView, and each of
 * those wraps a repeated list of AdsInfo, AnchorInfo or DatingItem; DatingItem nests AvatarItem
 * entries in turn.
 */
package com.tencent.homepage;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Serves only as a namespace: every message is a public static nested class, so callers refer to
 * them as homepage.AnchorInfo and the like.
 */
public final class homepage {
    /**
     * Holds one image entry: four strings plus a numeric rule field, numbered 1 to 5.
     */
    public static final class AdsInfo extends MessageMicro<AdsInfo> {
        public static final int STRING_IMAGE_DESC_FIELD_NUMBER = 1;
        public static final int STRING_IMAGE_TITLE_FIELD_NUMBER = 2;
        public static final int STRING_IMAGE_URL_FIELD_NUMBER = 3;
        public static final int STRING_JUMP_URL_FIELD_NUMBER = 4;
        public static final int UINT32_CROP_RULES_FIELD_NUMBER = 5;
        /**
         * The three arrays line up by position: wire key, field name, default. Each key is the
         * protobuf tag, field number times eight plus wire type, where type 2 is length-delimited
         * and type 0 is varint. So string_image_desc (number 1) gets 1*8+2 = 10, and
         * uint32_crop_rules (number 5) gets 5*8+0 = 40. Changing a *_FIELD_NUMBER constant without
         * the matching key here would leave the two out of step.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 18, 26, 34, 40}, new String[]{"string_image_desc", "string_image_title", "string_image_url", "string_jump_url", "uint32_crop_rules"}, new Object[]{"", "", "", "", Integer.valueOf(0)}, AdsInfo.class);
        public final PBStringField string_image_desc = PBField.initString("");
        public final PBStringField string_image_title = PBField.initString("");
        public final PBStringField string_image_url = PBField.initString("");
        public final PBStringField string_jump_url = PBField.initString("");
        /**
         * Declared as an enum field even though the name says uint32, and its map default is
         * Integer 0. Both encode as a varint, which matches its key of 40.
         */
        public final PBEnumField uint32_crop_rules = PBField.initEnum(0);
    }

    public static final class AdsView extends MessageMicro<AdsView> {
        public static final int RPT_ADS_INFO_FIELD_NUMBER = 1;
        /**
         * A repeated message field gets a null default in the map, and its key 10 marks field 1 as
         * length-delimited, since each AdsInfo element is written as its own embedded message.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"rpt_ads_info"}, new Object[]{null}, AdsView.class);
        /**
         * The element class given here lets the runtime build AdsInfo instances for incoming
         * entries; a new AdsView starts with an empty list.
         */
        public final PBRepeatMessageField<AdsInfo> rpt_ads_info = PBField.initRepeatMessage(AdsInfo.class);
    }

    /**
     * Field numbers do not follow the constant order: the head picture is field 10, and field 1 is
     * the 64-bit uin.
     */
    public static final class AnchorInfo extends MessageMicro<AnchorInfo> {
        public static final int STRING_ANCHOR_HEAD_PIC_FIELD_NUMBER = 10;
        public static final int STRING_ANCHOR_NAME_FIELD_NUMBER = 2;
        public static final int STRING_ANCHOR_PIC_FIELD_NUMBER = 3;
        public static final int STRING_JUMP_URL_FIELD_NUMBER = 6;
        public static final int TITLE_FIELD_NUMBER = 9;
        public static final int UINT32_ANCHOR_ROOM_ID_FIELD_NUMBER = 4;
        public static final int UINT32_ANCHOR_TYPE_FIELD_NUMBER = 7;
        public static final int UINT32_ROOM_ONLINE_NUM_FIELD_NUMBER = 5;
        public static final int UINT64_ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int UNIT32_ONLINE_TIME_MINUTES_FIELD_NUMBER = 8;
        /**
         * Keys run in ascending field-number order, 8 through 82. For example,
         * string_anchor_head_pic is field 10, so its key is 10*8+2 = 82. The uin default is a Long
         * while the 32-bit fields use Integer, and each default matches the Java type of its PB
         * field.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26, 32, 40, 50, 56, 64, 74, 82}, new String[]{"uint64_anchor_uin", "string_anchor_name", "string_anchor_pic", "uint32_anchor_room_id", "uint32_room_online_num", "string_jump_url", "uint32_anchor_type", "unit32_online_time_minutes", "title", "string_anchor_head_pic"}, new Object[]{Long.valueOf(0), "", "", Integer.valueOf(0), Integer.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0), "", ""}, AnchorInfo.class);
        public final PBUInt64Field uint64_anchor_uin = PBField.initUInt64(0);
        public final PBStringField string_anchor_name = PBField.initString("");
        public final PBStringField string_anchor_pic = PBField.initString("");
        public final PBUInt32Field uint32_anchor_room_id = PBField.initUInt32(0);
        public final PBUInt32Field uint32_room_online_num = PBField.initUInt32(0);
        public final PBStringField string_jump_url = PBField.initString("");
        public final PBUInt32Field uint32_anchor_type = PBField.initUInt32(0);
        /**
         * The name is used exactly as it appears in the map; the string there must match this
         * field's name.
         */
        public final PBUInt32Field unit32_online_time_minutes = PBField.initUInt32(0);
        public final PBStringField title = PBField.initString("");
        public final PBStringField string_anchor_head_pic = PBField.initString("");
    }

    /**
     * Wraps a repeated AnchorInfo list as field 1. The same AnchorInfo type is reused directly by
     * the room-list and follow responses.
     */
    public static final class AnchorView extends MessageMicro<AnchorView> {
        public static final int RPT_ANCHOR_INFO_FIELD_NUMBER = 1;
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"rpt_anchor_info"}, new Object[]{null}, AnchorView.class);
        public final PBRepeatMessageField<AnchorInfo> rpt_anchor_info = PBField.initRepeatMessage(AnchorInfo.class);
    }

    public static final class AvatarItem extends MessageMicro<AvatarItem> {
        public static final int STRING_URL_FIELD_NUMBER = 3;
        public static final int UINT32_GENDER_FIELD_NUMBER = 1;
        public static final int UINT32_ISNEAR_FIELD_NUMBER = 2;
        /**
         * Every field in this message is scalar, so no entry in the defaults array is null.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26}, new String[]{"uint32_gender", "uint32_isNear", "string_url"}, new Object[]{Integer.valueOf(0), Integer.valueOf(0), ""}, AvatarItem.class);
        public final PBUInt32Field uint32_gender = PBField.initUInt32(0);
        public final PBUInt32Field uint32_isNear = PBField.initUInt32(0);
        public final PBStringField string_url = PBField.initString("");
    }

    /**
     * A single room entry: scalar ids, counts and flags, plus a repeated AvatarItem list as field
     * 9.
     */
    public static final class DatingItem extends MessageMicro<DatingItem> {
        public static final int AVATARS_FIELD_NUMBER = 9;
        public static final int STRING_ROOM_NAME_FIELD_NUMBER = 2;
        public static final int STRING_ROOM_PIC_FIELD_NUMBER = 8;
        public static final int UINT32_DATING_STATE_FIELD_NUMBER = 5;
        public static final int UINT32_HAS_SEAT_FIELD_NUMBER = 6;
        public static final int UINT32_MASK_FIELD_NUMBER = 7;
        public static final int UINT32_ROOM_ID_FIELD_NUMBER = 1;
        public static final int UINT32_ROOM_NO_FIELD_NUMBER = 3;
        public static final int UINT32_ROOM_ONLINE_NUM_FIELD_NUMBER = 4;
        /**
         * avatars is the only repeated field here, which is why the last default is null. Its key
         * 74 = 9*8+2 follows the same rule as the string keys.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24, 32, 40, 48, 56, 66, 74}, new String[]{"uint32_room_id", "string_room_name", "uint32_room_no", "uint32_room_online_num", "uint32_dating_state", "uint32_has_seat", "uint32_mask", "string_room_pic", "avatars"}, new Object[]{Integer.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), "", null}, DatingItem.class);
        public final PBUInt32Field uint32_room_id = PBField.initUInt32(0);
        public final PBStringField string_room_name = PBField.initString("");
        public final PBUInt32Field uint32_room_no = PBField.initUInt32(0);
        public final PBUInt32Field uint32_room_online_num = PBField.initUInt32(0);
        public final PBUInt32Field uint32_dating_state = PBField.initUInt32(0);
        public final PBUInt32Field uint32_has_seat = PBField.initUInt32(0);
        public final PBUInt32Field uint32_mask = PBField.initUInt32(0);
        public final PBStringField string_room_pic = PBField.initString("");
        public final PBRepeatMessageField<AvatarItem> avatars = PBField.initRepeatMessage(AvatarItem.class);
    }

    /**
     * Wraps a repeated DatingItem list as field 1, the same single-list shape used by AdsView and
     * AnchorView.
     */
    public static final class DatingView extends MessageMicro<DatingView> {
        public static final int RPT_DATING_ITEM_FIELD_NUMBER = 1;
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"rpt_dating_item"}, new Object[]{null}, DatingView.class);
        public final PBRepeatMessageField<DatingItem> rpt_dating_item = PBField.initRepeatMessage(DatingItem.class);
    }

    /**
     * A request with three varint fields: a 64-bit anchor_uin and two 32-bit values, start and
     * num.
     */
    public static final class FastEnterRoomListReq extends MessageMicro<FastEnterRoomListReq> {
        public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
        public static final int NUM_FIELD_NUMBER = 3;
        public static final int START_FIELD_NUMBER = 2;
        /**
         * The keys 8, 16 and 24 are fields 1, 2 and 3 with wire type 0. The order of this array
         * follows field number, not the alphabetical order of the constants above.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uin", "start", "num"}, new Object[]{Long.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)}, FastEnterRoomListReq.class);
        public final PBUInt64Field anchor_uin = PBField.initUInt64(0);
        public final PBUInt32Field start = PBField.initUInt32(0);
        public final PBUInt32Field num = PBField.initUInt32(0);
    }

    /**
     * Pairs a RetInfo status (field 1) with a repeated AnchorInfo list (field 2).
     */
    public static final class FastEnterRoomListRsp extends MessageMicro<FastEnterRoomListRsp> {
        public static final int RET_INFO_FIELD_NUMBER = 1;
        public static final int RPT_ANCHOR_INFO_FIELD_NUMBER = 2;
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 18}, new String[]{"ret_info", "rpt_anchor_info"}, new Object[]{null, null}, FastEnterRoomListRsp.class);
        /**
         * Unlike the PB field wrappers, a nested single message is a plain, non-final public
         * field. It starts as an empty RetInfo, so it is not null on a new instance, but assigning
         * to it replaces the whole object.
         */
        public RetInfo ret_info = new RetInfo();
        public final PBRepeatMessageField<AnchorInfo> rpt_anchor_info = PBField.initRepeatMessage(AnchorInfo.class);
    }

    /**
     * Carries a tab id, start, num and a 64-bit uint64_last_update, numbered 1 to 4.
     */
    public static final class GetTabRcmdReq extends MessageMicro<GetTabRcmdReq> {
        public static final int UINT32_NUM_FIELD_NUMBER = 3;
        public static final int UINT32_START_FIELD_NUMBER = 2;
        public static final int UINT32_TAB_ID_FIELD_NUMBER = 1;
        public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 4;
        /**
         * uint64_last_update has a Long default because it is declared with initUInt64. Its key is
         * 4*8+0 = 32.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32}, new String[]{"uint32_tab_id", "uint32_start", "uint32_num", "uint64_last_update"}, new Object[]{Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0)}, GetTabRcmdReq.class);
        public final PBUInt32Field uint32_tab_id = PBField.initUInt32(0);
        public final PBUInt32Field uint32_start = PBField.initUInt32(0);
        public final PBUInt32Field uint32_num = PBField.initUInt32(0);
        public final PBUInt64Field uint64_last_update = PBField.initUInt64(0);
    }

    /**
     * Repeats the request's tab id, start and last-update values, each under the same field name.
     * The field numbers shift by one here (2, 3 and 4), because field 1 is taken by ret_info.
     */
    public static final class GetTabRcmdRsp extends MessageMicro<GetTabRcmdRsp> {
        public static final int RET_INFO_FIELD_NUMBER = 1;
        public static final int RPT_VIEW_INFO_FIELD_NUMBER = 5;
        public static final int UINT32_END_FLAG_FIELD_NUMBER = 6;
        public static final int UINT32_START_FIELD_NUMBER = 3;
        public static final int UINT32_TAB_ID_FIELD_NUMBER = 2;
        public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 4;
        /**
         * Six keys in ascending order. rpt_view_info is field 5, so its key is 5*8+2 = 42, and
         * uint32_end_flag is field 6, so its key is 6*8+0 = 48.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 16, 24, 32, 42, 48}, new String[]{"ret_info", "uint32_tab_id", "uint32_start", "uint64_last_update", "rpt_view_info", "uint32_end_flag"}, new Object[]{null, Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0), null, Integer.valueOf(0)}, GetTabRcmdRsp.class);
        public RetInfo ret_info = new RetInfo();
        public final PBUInt32Field uint32_tab_id = PBField.initUInt32(0);
        public final PBUInt32Field uint32_start = PBField.initUInt32(0);
        public final PBUInt64Field uint64_last_update = PBField.initUInt64(0);
        /**
         * Each element is a ViewInfo, which carries its own TabInfo and three view sub-messages.
         */
        public final PBRepeatMessageField<ViewInfo> rpt_view_info = PBField.initRepeatMessage(ViewInfo.class);
        public final PBUInt32Field uint32_end_flag = PBField.initUInt32(0);
    }

    /**
     * Two 32-bit varint fields, start (1) and size (2), both with a default of 0.
     */
    public static final class HomePageFollowReq extends MessageMicro<HomePageFollowReq> {
        public static final int SIZE_FIELD_NUMBER = 2;
        public static final int START_FIELD_NUMBER = 1;
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"start", "size"}, new Object[]{Integer.valueOf(0), Integer.valueOf(0)}, HomePageFollowReq.class);
        public final PBUInt32Field start = PBField.initUInt32(0);
        public final PBUInt32Field size = PBField.initUInt32(0);
    }

    /**
     * The status appears both as the ret_info message (field 1) and as a bare ret_code varint
     * (field 3). The anchor list sits between them as field 2.
     */
    public static final class HomePageFollowRsp extends MessageMicro<HomePageFollowRsp> {
        public static final int ANCHORINFO_FIELD_NUMBER = 2;
        public static final int RET_CODE_FIELD_NUMBER = 3;
        public static final int RET_INFO_FIELD_NUMBER = 1;
        /**
         * The camelCase name anchorInfo is used as it appears, and it must match the Java field
         * name below.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 18, 24}, new String[]{"ret_info", "anchorInfo", "ret_code"}, new Object[]{null, null, Integer.valueOf(0)}, HomePageFollowRsp.class);
        public RetInfo ret_info = new RetInfo();
        public final PBRepeatMessageField<AnchorInfo> anchorInfo = PBField.initRepeatMessage(AnchorInfo.class);
        public final PBUInt32Field ret_code = PBField.initUInt32(0);
    }

    /**
     * Holds only a 64-bit uint64_last_update as field 1, key 8.
     */
    public static final class HomePageRcmdReq extends MessageMicro<HomePageRcmdReq> {
        public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 1;
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"uint64_last_update"}, new Object[]{Long.valueOf(0)}, HomePageRcmdReq.class);
        public final PBUInt64Field uint64_last_update = PBField.initUInt64(0);
    }

    /**
     * Holds two separate repeated ViewInfo lists, fields 3 and 4, with the same element type. Each
     * list is read through its own field.
     */
    public static final class HomePageRcmdRsp extends MessageMicro<HomePageRcmdRsp> {
        public static final int RET_INFO_FIELD_NUMBER = 1;
        public static final int RPT_OD_VIEW_INFO_FIELD_NUMBER = 4;
        public static final int RPT_VIEW_INFO_FIELD_NUMBER = 3;
        public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 2;
        /**
         * rpt_od_view_info is field 4, so its key is 4*8+2 = 34. Both list entries and ret_info
         * use null defaults, because all three are message-typed.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 16, 26, 34}, new String[]{"ret_info", "uint64_last_update", "rpt_view_info", "rpt_od_view_info"}, new Object[]{null, Long.valueOf(0), null, null}, HomePageRcmdRsp.class);
        public RetInfo ret_info = new RetInfo();
        public final PBUInt64Field uint64_last_update = PBField.initUInt64(0);
        public final PBRepeatMessageField<ViewInfo> rpt_view_info = PBField.initRepeatMessage(ViewInfo.class);
        public final PBRepeatMessageField<ViewInfo> rpt_od_view_info = PBField.initRepeatMessage(ViewInfo.class);
    }

    /**
     * Has the same single-field shape as HomePageRcmdReq, but it is a distinct class with its own
     * field map.
     */
    public static final class HomePageTabsReq extends MessageMicro<HomePageTabsReq> {
        public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 1;
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"uint64_last_update"}, new Object[]{Long.valueOf(0)}, HomePageTabsReq.class);
        public final PBUInt64Field uint64_last_update = PBField.initUInt64(0);
    }

    /**
     * Returns the status, a 64-bit uint64_last_update (field 2) and a repeated TabInfo list (field
     * 3).
     */
    public static final class HomePageTabsRsp extends MessageMicro<HomePageTabsRsp> {
        public static final int RET_INFO_FIELD_NUMBER = 1;
        public static final int RPT_TAB_INFO_FIELD_NUMBER = 3;
        public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 2;
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 16, 26}, new String[]{"ret_info", "uint64_last_update", "rpt_tab_info"}, new Object[]{null, Long.valueOf(0), null}, HomePageTabsRsp.class);
        public RetInfo ret_info = new RetInfo();
        public final PBUInt64Field uint64_last_update = PBField.initUInt64(0);
        public final PBRepeatMessageField<TabInfo> rpt_tab_info = PBField.initRepeatMessage(TabInfo.class);
    }

    /**
     * The shared status message embedded as field 1 in every response class here. It holds a
     * numeric err_code and a text err_info.
     */
    public static final class RetInfo extends MessageMicro<RetInfo> {
        public static final int ERR_CODE_FIELD_NUMBER = 1;
        public static final int ERR_INFO_FIELD_NUMBER = 2;
        /**
         * err_code uses key 8 (varint) and err_info uses key 18 (2*8+2, length-delimited), with
         * defaults of 0 and the empty string.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"err_code", "err_info"}, new Object[]{Integer.valueOf(0), ""}, RetInfo.class);
        public final PBUInt32Field err_code = PBField.initUInt32(0);
        public final PBStringField err_info = PBField.initString("");
    }

    /**
     * Holds a tab id and name. It appears both as list elements in HomePageTabsRsp and as the
     * single tab_info inside ViewInfo.
     */
    public static final class TabInfo extends MessageMicro<TabInfo> {
        public static final int STRING_TAB_NAME_FIELD_NUMBER = 2;
        public static final int UINT32_TAB_ID_FIELD_NUMBER = 1;
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"uint32_tab_id", "string_tab_name"}, new Object[]{Integer.valueOf(0), ""}, TabInfo.class);
        public final PBUInt32Field uint32_tab_id = PBField.initUInt32(0);
        public final PBStringField string_tab_name = PBField.initString("");
    }

    /**
     * Combines a TabInfo, two strings, a button value and three nested view messages, each under
     * its own field number.
     */
    public static final class ViewInfo extends MessageMicro<ViewInfo> {
        public static final int ADS_VIEW_FIELD_NUMBER = 4;
        public static final int ANCHOR_VIEW_FIELD_NUMBER = 5;
        public static final int DATING_VIEW_FIELD_NUMBER = 7;
        public static final int STRING_EXTRA_FIELD_NUMBER = 6;
        public static final int STRING_VIEW_TYPE_FIELD_NUMBER = 2;
        public static final int TAB_INFO_FIELD_NUMBER = 1;
        public static final int UINT32_VIEW_BUTTON_FIELD_NUMBER = 3;
        /**
         * Four of the seven defaults are null, for the embedded messages tab_info, ads_view,
         * anchor_view and dating_view. dating_view is field 7, so its key is 7*8+2 = 58.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 18, 24, 34, 42, 50, 58}, new String[]{"tab_info", "string_view_type", "uint32_view_button", "ads_view", "anchor_view", "string_extra", "dating_view"}, new Object[]{null, "", Integer.valueOf(0), null, null, "", null}, ViewInfo.class);
        /**
         * Like ret_info, the message-typed fields here are plain mutable references that start as
         * empty instances rather than null.
         */
        public TabInfo tab_info = new TabInfo();
        public final PBStringField string_view_type = PBField.initString("");
        public final PBUInt32Field uint32_view_button = PBField.initUInt32(0);
        /**
         * All three view sub-messages are constructed on every ViewInfo, so a reader cannot tell
         * which view was filled by checking for null.
         */
        public AdsView ads_view = new AdsView();
        public AnchorView anchor_view = new AnchorView();
        public final PBStringField string_extra = PBField.initString("");
        public DatingView dating_view = new DatingView();
    }
}
