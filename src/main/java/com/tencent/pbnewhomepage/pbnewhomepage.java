/*
 * Protobuf message classes for a home page service, built on the MessageMicro runtime, with three
 * request and response pairs: HomePageTabsReq/Rsp, HomePageRcmdReq/Rsp and GetTabRcmdReq/Rsp. Each
 * request carries uint64_last_update, and each response has a field of the same name plus a
 * RetInfo. The responses return either repeated TabInfo or repeated ViewInfo. Each ViewInfo nests
 * a TabInfo, an AdsView holding a list of AdsInfo, and an AnchorView holding a list of AnchorInfo.
 * The outer class holds no state; every nested class is static and describes its wire layout in a
 * static __fieldMap__.
 */
package com.tencent.pbnewhomepage;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Only a container for the static nested message types; it has no fields or methods of its own.
 */
public final class pbnewhomepage
{

  public static final class ViewInfo
    extends MessageMicro<ViewInfo>
  {
    public static final int ADS_VIEW_FIELD_NUMBER = 4;
    public static final int ANCHOR_VIEW_FIELD_NUMBER = 5;
    public static final int STRING_VIEW_TYPE_FIELD_NUMBER = 2;
    public static final int TAB_INFO_FIELD_NUMBER = 1;
    public static final int UINT32_VIEW_BUTTON_FIELD_NUMBER = 3;
    /**
     * Each tag is the field number times eight plus the wire type. For example, 10 = 1*8+2 is
     * tab_info as length-delimited, 24 = 3*8+0 is uint32_view_button as a varint, and 42 = 5*8+2
     * is anchor_view. The name and default at the same index describe that tag, and nested
     * messages get a null default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24, 34, 42 }, new String[] { "tab_info", "string_view_type", "uint32_view_button", "ads_view", "anchor_view" }, new Object[] { null, "", Integer.valueOf(0), null, null }, ViewInfo.class);
    /**
     * Nested message members are plain non-final fields created up front, so they hold an empty
     * message until a caller fills or replaces them; they are not PBField wrappers.
     */
    public pbnewhomepage.AdsView ads_view = new pbnewhomepage.AdsView();
    public pbnewhomepage.AnchorView anchor_view = new pbnewhomepage.AnchorView();
    public final PBStringField string_view_type = PBField.initString("");
    public pbnewhomepage.TabInfo tab_info = new pbnewhomepage.TabInfo();
    public final PBUInt32Field uint32_view_button = PBField.initUInt32(0);
  }

  public static final class AnchorView
    extends MessageMicro<AnchorView>
  {
    public static final int RPT_ANCHOR_INFO_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1, length-delimited; each AnchorInfo in the list is a separate nested
     * message under that field number.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "rpt_anchor_info" }, new Object[] { null }, AnchorView.class);
    public final PBRepeatMessageField<pbnewhomepage.AnchorInfo> rpt_anchor_info = PBField.initRepeatMessage(pbnewhomepage.AnchorInfo.class);
  }

  public static final class AdsView
    extends MessageMicro<AdsView>
  {
    public static final int RPT_ADS_INFO_FIELD_NUMBER = 1;
    /**
     * Same single-field layout as AnchorView, but the list holds AdsInfo elements.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "rpt_ads_info" }, new Object[] { null }, AdsView.class);
    public final PBRepeatMessageField<pbnewhomepage.AdsInfo> rpt_ads_info = PBField.initRepeatMessage(pbnewhomepage.AdsInfo.class);
  }

  public static final class AdsInfo
    extends MessageMicro<AdsInfo>
  {
    public static final int STRING_IMAGE_DESC_FIELD_NUMBER = 1;
    public static final int STRING_IMAGE_TITLE_FIELD_NUMBER = 2;
    public static final int STRING_IMAGE_URL_FIELD_NUMBER = 3;
    public static final int STRING_JUMP_URL_FIELD_NUMBER = 4;
    /**
     * All four fields are strings, so the tags step by eight: 10, 18, 26 and 34 are fields 1 to 4
     * with wire type 2, each defaulting to an empty string.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34 }, new String[] { "string_image_desc", "string_image_title", "string_image_url", "string_jump_url" }, new Object[] { "", "", "", "" }, AdsInfo.class);
    public final PBStringField string_image_desc = PBField.initString("");
    public final PBStringField string_image_title = PBField.initString("");
    public final PBStringField string_image_url = PBField.initString("");
    public final PBStringField string_jump_url = PBField.initString("");
  }

  public static final class AnchorInfo
    extends MessageMicro<AnchorInfo>
  {
    public static final int STRING_ANCHOR_NAME_FIELD_NUMBER = 2;
    public static final int STRING_ANCHOR_PIC_FIELD_NUMBER = 3;
    public static final int STRING_JUMP_URL_FIELD_NUMBER = 6;
    public static final int UINT32_ANCHOR_ROOM_ID_FIELD_NUMBER = 4;
    public static final int UINT32_ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int UINT32_ROOM_ONLINE_NUM_FIELD_NUMBER = 5;
    /**
     * This type mixes varints and strings. For example, 8 = 1*8+0 is uint32_anchor_uin, 32 is
     * field 4 (room id) as a varint, 40 is field 5 (online count) and 50 = 6*8+2 is the jump URL.
     * The map lists fields by number, while the constants and members are declared alphabetically.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 32, 40, 50 }, new String[] { "uint32_anchor_uin", "string_anchor_name", "string_anchor_pic", "uint32_anchor_room_id", "uint32_room_online_num", "string_jump_url" }, new Object[] { Integer.valueOf(0), "", "", Integer.valueOf(0), Integer.valueOf(0), "" }, AnchorInfo.class);
    public final PBStringField string_anchor_name = PBField.initString("");
    public final PBStringField string_anchor_pic = PBField.initString("");
    public final PBStringField string_jump_url = PBField.initString("");
    public final PBUInt32Field uint32_anchor_room_id = PBField.initUInt32(0);
    public final PBUInt32Field uint32_anchor_uin = PBField.initUInt32(0);
    public final PBUInt32Field uint32_room_online_num = PBField.initUInt32(0);
  }

  public static final class TabInfo
    extends MessageMicro<TabInfo>
  {
    public static final int STRING_TAB_NAME_FIELD_NUMBER = 2;
    public static final int UINT32_TAB_ID_FIELD_NUMBER = 1;
    /**
     * Field 1 is the tab id as a varint (tag 8), and field 2 is the name as a string (tag 18).
     * This TabInfo type is both nested in ViewInfo and repeated in HomePageTabsRsp.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "uint32_tab_id", "string_tab_name" }, new Object[] { Integer.valueOf(0), "" }, TabInfo.class);
    public final PBStringField string_tab_name = PBField.initString("");
    public final PBUInt32Field uint32_tab_id = PBField.initUInt32(0);
  }

  public static final class RetInfo
    extends MessageMicro<RetInfo>
  {
    public static final int ERR_CODE_FIELD_NUMBER = 1;
    public static final int ERR_INFO_FIELD_NUMBER = 2;
    /**
     * err_code is a varint at tag 8 and err_info is a string at tag 18; an unset RetInfo reads as
     * code 0 with an empty message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "err_code", "err_info" }, new Object[] { Integer.valueOf(0), "" }, RetInfo.class);
    public final PBUInt32Field err_code = PBField.initUInt32(0);
    public final PBStringField err_info = PBField.initString("");
  }

  public static final class GetTabRcmdRsp
    extends MessageMicro<GetTabRcmdRsp>
  {
    public static final int RET_INFO_FIELD_NUMBER = 1;
    public static final int RPT_VIEW_INFO_FIELD_NUMBER = 4;
    public static final int UINT32_TAB_ID_FIELD_NUMBER = 2;
    public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 3;
    /**
     * The defaults here mirror the initial values of the members below: Integer 0 for the uint32
     * tab id, Long 0L for the uint64 timestamp at tag 24 (field 3), and null for both message
     * fields.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24, 34 }, new String[] { "ret_info", "uint32_tab_id", "uint64_last_update", "rpt_view_info" }, new Object[] { null, Integer.valueOf(0), Long.valueOf(0L), null }, GetTabRcmdRsp.class);
    public pbnewhomepage.RetInfo ret_info = new pbnewhomepage.RetInfo();
    public final PBRepeatMessageField<pbnewhomepage.ViewInfo> rpt_view_info = PBField.initRepeatMessage(pbnewhomepage.ViewInfo.class);
    public final PBUInt32Field uint32_tab_id = PBField.initUInt32(0);
    public final PBUInt64Field uint64_last_update = PBField.initUInt64(0L);
  }

  public static final class GetTabRcmdReq
    extends MessageMicro<GetTabRcmdReq>
  {
    public static final int UINT32_NUM_FIELD_NUMBER = 3;
    public static final int UINT32_START_FIELD_NUMBER = 2;
    public static final int UINT32_TAB_ID_FIELD_NUMBER = 1;
    public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 4;
    /**
     * All four fields are varints, so the tags are the field number times eight: 8, 16, 24 and 32
     * are tab id, start, num and last update.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "uint32_tab_id", "uint32_start", "uint32_num", "uint64_last_update" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L) }, GetTabRcmdReq.class);
    public final PBUInt32Field uint32_num = PBField.initUInt32(0);
    public final PBUInt32Field uint32_start = PBField.initUInt32(0);
    public final PBUInt32Field uint32_tab_id = PBField.initUInt32(0);
    public final PBUInt64Field uint64_last_update = PBField.initUInt64(0L);
  }

  public static final class HomePageRcmdRsp
    extends MessageMicro<HomePageRcmdRsp>
  {
    public static final int RET_INFO_FIELD_NUMBER = 1;
    public static final int RPT_VIEW_INFO_FIELD_NUMBER = 3;
    public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 2;
    /**
     * Same as GetTabRcmdRsp without a tab id: ret_info at tag 10 (field 1), last update as a
     * varint at tag 16 (field 2), and the ViewInfo list at tag 26 (field 3).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26 }, new String[] { "ret_info", "uint64_last_update", "rpt_view_info" }, new Object[] { null, Long.valueOf(0L), null }, HomePageRcmdRsp.class);
    public pbnewhomepage.RetInfo ret_info = new pbnewhomepage.RetInfo();
    public final PBRepeatMessageField<pbnewhomepage.ViewInfo> rpt_view_info = PBField.initRepeatMessage(pbnewhomepage.ViewInfo.class);
    public final PBUInt64Field uint64_last_update = PBField.initUInt64(0L);
  }

  public static final class HomePageRcmdReq
    extends MessageMicro<HomePageRcmdReq>
  {
    public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 1;
    /**
     * A single uint64 field at number 1 with wire type 0 gives tag 8; an unset request sends the
     * default 0L.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uint64_last_update" }, new Object[] { Long.valueOf(0L) }, HomePageRcmdReq.class);
    public final PBUInt64Field uint64_last_update = PBField.initUInt64(0L);
  }

  public static final class HomePageTabsRsp
    extends MessageMicro<HomePageTabsRsp>
  {
    public static final int RET_INFO_FIELD_NUMBER = 1;
    public static final int RPT_TAB_INFO_FIELD_NUMBER = 3;
    public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 2;
    /**
     * Same layout as HomePageRcmdRsp, except that field 3 (tag 26) repeats TabInfo instead of
     * ViewInfo.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26 }, new String[] { "ret_info", "uint64_last_update", "rpt_tab_info" }, new Object[] { null, Long.valueOf(0L), null }, HomePageTabsRsp.class);
    public pbnewhomepage.RetInfo ret_info = new pbnewhomepage.RetInfo();
    public final PBRepeatMessageField<pbnewhomepage.TabInfo> rpt_tab_info = PBField.initRepeatMessage(pbnewhomepage.TabInfo.class);
    public final PBUInt64Field uint64_last_update = PBField.initUInt64(0L);
  }

  public static final class HomePageTabsReq
    extends MessageMicro<HomePageTabsReq>
  {
    public static final int UINT64_LAST_UPDATE_FIELD_NUMBER = 1;
    /**
     * Identical wire layout to HomePageRcmdReq: a single varint at tag 8 with default 0L.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uint64_last_update" }, new Object[] { Long.valueOf(0L) }, HomePageTabsReq.class);
    public final PBUInt64Field uint64_last_update = PBField.initUInt64(0L);
  }
}
