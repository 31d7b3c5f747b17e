/*
 * Declares the protobuf messages, built on the MessageMicro runtime, for authenticating to a room
 * and then joining it. The requests are RoomAuthenReq and SJoinRoomReq, and each has a reply
 * class. RoomInfo, UserInfo, CdnUrl and VoiceCdnUrl are nested inside those messages, and
 * live_info uses a message declared in ProtocolVideoState. Each class pairs a static __fieldMap__
 * with one public field object per entry. The map's tags, names and defaults follow the order in
 * which the fields are declared, so a field that is added, removed or renumbered has to be changed
 * in both places.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.videostate.ProtocolVideoState;

/**
 * Holds no state of its own and serves only as a namespace for the nested message classes.
 */
public final class JoinRoomInfo
{
  /**
   * Sends a room id and a machine code string. Both default to 0 and the empty string, as set both
   * in the field map and in the field initialisers.
   */
  public static final class RoomAuthenReq
    extends MessageMicro<RoomAuthenReq>
  {
    /**
     * The *_FIELD_NUMBER constants give the protobuf field numbers. Each tag in the field map
     * equals the field number shifted left by three, plus the wire type.
     */
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int MACHINECODE_FIELD_NUMBER = 2;
    /**
     * Tag 8 is field 1 with wire type 0, the varint used for uint32. Tag 18 is field 2 with wire
     * type 2, the length-delimited form used for strings, bytes and nested messages.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "roomid", "machineCode" }, new Object[] { Integer.valueOf(0), "" }, RoomAuthenReq.class);
    public final PBUInt32Field roomid = PBField.initUInt32(0);
    public final PBStringField machineCode = PBField.initString("");
  }
  
  /**
   * Carries the authentication reply. Besides result and err_msg, it holds nested room and self
   * records, two repeated CDN lists, and live video state.
   */
  public static final class RoomAuthenRsp
    extends MessageMicro<RoomAuthenRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ERR_MSG_FIELD_NUMBER = 2;
    public static final int ROOM_INFO_FIELD_NUMBER = 3;
    public static final int SET_ID_FIELD_NUMBER = 4;
    public static final int ST_TYPE_FIELD_NUMBER = 5;
    public static final int SIG_INFO_FIELD_NUMBER = 6;
    public static final int BUFF_LOGIN_KEY_FIELD_NUMBER = 7;
    public static final int SELF_INFO_FIELD_NUMBER = 8;
    public static final int CDN_INFO_FIELD_NUMBER = 9;
    public static final int VOICE_CDN_INFO_FIELD_NUMBER = 10;
    public static final int LIVE_INFO_FIELD_NUMBER = 11;
    /**
     * The message-typed entries room_info, self_info, cdn_info, voice_cdn_info and live_info have
     * a null default, unlike the scalar entries. Their tags all end in wire type 2. For example,
     * room_info is 26 = 3<<3|2, while set_id is 32 = 4<<3|0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 32, 40, 50, 58, 66, 74, 82, 90 }, new String[] { "result", "err_msg", "room_info", "set_id", "st_type", "sig_info", "buff_login_key", "self_info", "cdn_info", "voice_cdn_info", "live_info" }, new Object[] { Integer.valueOf(0), "", null, Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, null, null, null, null }, RoomAuthenRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBStringField err_msg = PBField.initString("");
    /**
     * The nested message fields are plain, non-final references that start as empty instances.
     * Code may therefore replace the whole object instead of setting its fields one by one.
     */
    public JoinRoomInfo.RoomInfo room_info = new JoinRoomInfo.RoomInfo();
    public final PBUInt32Field set_id = PBField.initUInt32(0);
    public final PBUInt32Field st_type = PBField.initUInt32(0);
    /**
     * sig_info and buff_login_key hold raw bytes and start as ByteStringMicro.EMPTY, matching
     * their field-map defaults.
     */
    public final PBBytesField sig_info = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField buff_login_key = PBField.initBytes(ByteStringMicro.EMPTY);
    public JoinRoomInfo.UserInfo self_info = new JoinRoomInfo.UserInfo();
    /**
     * These repeated fields hold any number of CdnUrl or VoiceCdnUrl messages. Each element is
     * written under the same tag, 74 or 82.
     */
    public final PBRepeatMessageField<JoinRoomInfo.CdnUrl> cdn_info = PBField.initRepeatMessage(JoinRoomInfo.CdnUrl.class);
    public final PBRepeatMessageField<JoinRoomInfo.VoiceCdnUrl> voice_cdn_info = PBField.initRepeatMessage(JoinRoomInfo.VoiceCdnUrl.class);
    /**
     * The VideoLiveInfo type comes from com.tencent.videostate, so this message depends on that
     * class being on the classpath.
     */
    public ProtocolVideoState.VideoLiveInfo live_info = new ProtocolVideoState.VideoLiveInfo();
  }
  
  /**
   * The join request repeats roomid, st_type, sig_info and set_id, which also appear in the
   * authentication messages. It adds sub_roomid, a nested UserInfo and machineCode.
   */
  public static final class SJoinRoomReq
    extends MessageMicro<SJoinRoomReq>
  {
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int SUB_ROOMID_FIELD_NUMBER = 2;
    public static final int ST_TYPE_FIELD_NUMBER = 3;
    public static final int SIG_INFO_FIELD_NUMBER = 4;
    public static final int SET_ID_FIELD_NUMBER = 5;
    public static final int USER_INFO_FIELD_NUMBER = 6;
    public static final int MACHINECODE_FIELD_NUMBER = 7;
    /**
     * sig_info uses tag 34 = 4<<3|2 because it is bytes. sub_roomid uses 16 = 2<<3|0 because it is
     * a varint, and machineCode uses 58 = 7<<3|2.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34, 40, 50, 58 }, new String[] { "roomid", "sub_roomid", "st_type", "sig_info", "set_id", "user_info", "machineCode" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), null, "" }, SJoinRoomReq.class);
    public final PBUInt32Field roomid = PBField.initUInt32(0);
    public final PBUInt32Field sub_roomid = PBField.initUInt32(0);
    public final PBUInt32Field st_type = PBField.initUInt32(0);
    public final PBBytesField sig_info = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field set_id = PBField.initUInt32(0);
    public JoinRoomInfo.UserInfo user_info = new JoinRoomInfo.UserInfo();
    public final PBStringField machineCode = PBField.initString("");
  }
  
  /**
   * Returns only a result code, a message string and a room id. errmsg here has no underscore,
   * unlike err_msg in RoomAuthenRsp.
   */
  public static final class SJoinRoomRsp
    extends MessageMicro<SJoinRoomRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ERRMSG_FIELD_NUMBER = 2;
    public static final int ROOMID_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24 }, new String[] { "result", "errmsg", "roomid" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0) }, SJoinRoomRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBStringField errmsg = PBField.initString("");
    public final PBUInt32Field roomid = PBField.initUInt32(0);
  }
  
  /**
   * Every field is a uint32 except logo and name, which are strings. The names are kept exactly as
   * declared, including subroomid without an underscore.
   */
  public static final class RoomInfo
    extends MessageMicro<RoomInfo>
  {
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int SUBROOMID_FIELD_NUMBER = 2;
    public static final int LOGO_FIELD_NUMBER = 3;
    public static final int NAME_FIELD_NUMBER = 4;
    public static final int ROOM_TYPE_FIELD_NUMBER = 5;
    public static final int ROOM_SOUND_TYPE_FIELD_NUMBER = 6;
    public static final int ROOM_MODEL_FIELD_NUMBER = 7;
    public static final int PARENT_ROOM_ID_FIELD_NUMBER = 8;
    public static final int MAX_USER_NUM_FIELD_NUMBER = 9;
    public static final int FORBID_ALL_WORD_CHAT_FIELD_NUMBER = 10;
    public static final int TEXT_LIMIT_FIELD_NUMBER = 11;
    public static final int SPEAK_INTERVAL_FIELD_NUMBER = 12;
    public static final int SPEAK_TIME_AFTER_ENTER_FIELD_NUMBER = 13;
    public static final int FORBID_GUEST_WORD_FIELD_NUMBER = 14;
    public static final int FORBID_LINK_FIELD_NUMBER = 15;
    /**
     * Fifteen entries with field numbers 1 to 15. Only logo (26) and name (34) are
     * length-delimited; the rest are varints whose tag is the field number times 8, so field 15 is
     * tag 120.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34, 40, 48, 56, 64, 72, 80, 88, 96, 104, 112, 120 }, new String[] { "roomid", "subroomid", "logo", "name", "room_type", "room_sound_type", "room_model", "parent_room_id", "max_user_num", "forbid_all_word_chat", "text_limit", "speak_interval", "speak_time_after_enter", "forbid_guest_word", "forbid_link" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), "", "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, RoomInfo.class);
    public final PBUInt32Field roomid = PBField.initUInt32(0);
    public final PBUInt32Field subroomid = PBField.initUInt32(0);
    public final PBStringField logo = PBField.initString("");
    public final PBStringField name = PBField.initString("");
    public final PBUInt32Field room_type = PBField.initUInt32(0);
    public final PBUInt32Field room_sound_type = PBField.initUInt32(0);
    public final PBUInt32Field room_model = PBField.initUInt32(0);
    public final PBUInt32Field parent_room_id = PBField.initUInt32(0);
    public final PBUInt32Field max_user_num = PBField.initUInt32(0);
    public final PBUInt32Field forbid_all_word_chat = PBField.initUInt32(0);
    public final PBUInt32Field text_limit = PBField.initUInt32(0);
    public final PBUInt32Field speak_interval = PBField.initUInt32(0);
    public final PBUInt32Field speak_time_after_enter = PBField.initUInt32(0);
    public final PBUInt32Field forbid_guest_word = PBField.initUInt32(0);
    public final PBUInt32Field forbid_link = PBField.initUInt32(0);
  }
  
  /**
   * Used both as self_info in RoomAuthenRsp and as user_info in SJoinRoomReq, so a change here
   * alters both messages.
   */
  public static final class UserInfo
    extends MessageMicro<UserInfo>
  {
    public static final int SEX_FIELD_NUMBER = 1;
    public static final int NAME_FIELD_NUMBER = 2;
    public static final int LOGO_FIELD_NUMBER = 3;
    public static final int USER_TYPE_FIELD_NUMBER = 4;
    public static final int USER_PRIVE_FIELD_NUMBER = 5;
    /**
     * Tag 40 is 5<<3|0, a varint entry for user_prive. The name is used as it stands, and the
     * field name below must be spelled the same way.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 32, 40 }, new String[] { "sex", "name", "logo", "user_type", "user_prive" }, new Object[] { Integer.valueOf(0), "", "", Integer.valueOf(0), Integer.valueOf(0) }, UserInfo.class);
    public final PBUInt32Field sex = PBField.initUInt32(0);
    public final PBStringField name = PBField.initString("");
    public final PBStringField logo = PBField.initString("");
    public final PBUInt32Field user_type = PBField.initUInt32(0);
    public final PBUInt32Field user_prive = PBField.initUInt32(0);
  }
  
  /**
   * One element of the repeated cdn_info list, made of two string parts, url_host and url_param.
   */
  public static final class CdnUrl
    extends MessageMicro<CdnUrl>
  {
    public static final int URL_HOST_FIELD_NUMBER = 1;
    public static final int URL_PARAM_FIELD_NUMBER = 2;
    /**
     * Both entries are strings, so the tags are 10 = 1<<3|2 and 18 = 2<<3|2, each with an
     * empty-string default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "url_host", "url_param" }, new Object[] { "", "" }, CdnUrl.class);
    public final PBStringField url_host = PBField.initString("");
    public final PBStringField url_param = PBField.initString("");
  }
  
  /**
   * One element of the repeated voice_cdn_info list. It has the same layout and tags as CdnUrl,
   * but its fields are named url and para.
   */
  public static final class VoiceCdnUrl
    extends MessageMicro<VoiceCdnUrl>
  {
    public static final int URL_FIELD_NUMBER = 1;
    public static final int PARA_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "url", "para" }, new Object[] { "", "" }, VoiceCdnUrl.class);
    public final PBStringField url = PBField.initString("");
    public final PBStringField para = PBField.initString("");
  }
}
