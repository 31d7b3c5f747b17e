/*
 * Declares the protobuf messages for public chat: a response with a result code and raw message
 * bytes, and a broadcast carrying the sender uin, nickname bytes, a user type and message bytes.
 * It also declares a nested chat-message tree, in which MsgInfo holds a MsgHead with no fields and
 * a MsgBody. The MsgBody's MsgText combines a TextHead of font settings with flag bits and the
 * text bytes. Every nested message field is created eagerly, so a new MsgInfo already holds
 * instances all the way down to TextHead.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ProtocalChatMsg
{
  public static final class PublicChatMsgRsp
    extends MessageMicro<PublicChatMsgRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int MSG_FIELD_NUMBER = 2;
    /**
     * These field names are capitalized (Result, Msg), and each name string must match that
     * spelling exactly and sit at the same position as its tag.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "Result", "Msg" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, PublicChatMsgRsp.class);
    public final PBUInt32Field Result = PBField.initUInt32(0);
    public final PBBytesField Msg = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class PublicChatMsgBroadcast
    extends MessageMicro<PublicChatMsgBroadcast>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int NICK_NAME_FIELD_NUMBER = 2;
    public static final int USERTYPE_FIELD_NUMBER = 3;
    public static final int MSG_FIELD_NUMBER = 4;
    /**
     * Tag 34 is field 4 as length-delimited (4<<3|2) and carries the Msg bytes; tag 24 is field 3
     * as a varint and carries UserType.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34 }, new String[] { "Uin", "Nick_Name", "UserType", "Msg" }, new Object[] { Long.valueOf(0L), ByteStringMicro.EMPTY, Integer.valueOf(0), ByteStringMicro.EMPTY }, PublicChatMsgBroadcast.class);
    public final PBUInt64Field Uin = PBField.initUInt64(0L);
    /**
     * Nick_Name is kept as raw bytes rather than as a string, so decoding it into characters is
     * left to whoever reads it.
     */
    public final PBBytesField Nick_Name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field UserType = PBField.initUInt32(0);
    public final PBBytesField Msg = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class MsgInfo
    extends MessageMicro<MsgInfo>
  {
    public static final int HEAD_FIELD_NUMBER = 1;
    public static final int NEWMSGBODY_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "Head", "NewMsgBody" }, new Object[] { null, null }, MsgInfo.class);
    public ProtocalChatMsg.MsgHead Head = new ProtocalChatMsg.MsgHead();
    public ProtocalChatMsg.MsgBody NewMsgBody = new ProtocalChatMsg.MsgBody();
  }
  
  public static final class MsgHead
    extends MessageMicro<MsgHead>
  {
    /**
     * The empty arrays give MsgHead no fields at all; it only gives MsgInfo a typed message at tag
     * 10.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], MsgHead.class);
  }
  
  public static final class MsgBody
    extends MessageMicro<MsgBody>
  {
    public static final int TEXT_FIELD_NUMBER = 1;
    /**
     * A null default marks a message-typed field; the empty instance itself comes from the field
     * initializer below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "Text" }, new Object[] { null }, MsgBody.class);
    public ProtocalChatMsg.MsgText Text = new ProtocalChatMsg.MsgText();
  }
  
  public static final class MsgText
    extends MessageMicro<MsgText>
  {
    public static final int HEAD_FIELD_NUMBER = 1;
    public static final int UFLAGS_FIELD_NUMBER = 2;
    public static final int STR_FIELD_NUMBER = 3;
    /**
     * Tag 10 is field 1, length-delimited, for the nested TextHead; tag 16 is field 2, a varint,
     * for uFlags; tag 26 is field 3, length-delimited, for the str bytes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26 }, new String[] { "Head", "uFlags", "str" }, new Object[] { null, Integer.valueOf(0), ByteStringMicro.EMPTY }, MsgText.class);
    public ProtocalChatMsg.TextHead Head = new ProtocalChatMsg.TextHead();
    public final PBUInt32Field uFlags = PBField.initUInt32(0);
    public final PBBytesField str = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class TextHead
    extends MessageMicro<TextHead>
  {
    public static final int COLOR_FIELD_NUMBER = 1;
    public static final int SIZE_FIELD_NUMBER = 2;
    public static final int FONT_NAME_FIELD_NUMBER = 3;
    public static final int CHAR_SET_FIELD_NUMBER = 4;
    public static final int EFFECT_FIELD_NUMBER = 5;
    /**
     * font_name is the only length-delimited field (tag 26). The other four are varints; for
     * example, char_set is 4<<3|0 = 32 and effect is 5<<3|0 = 40.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32, 40 }, new String[] { "color", "size", "font_name", "char_set", "effect" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0) }, TextHead.class);
    public final PBUInt32Field color = PBField.initUInt32(0);
    public final PBUInt32Field size = PBField.initUInt32(0);
    public final PBStringField font_name = PBField.initString("");
    public final PBUInt32Field char_set = PBField.initUInt32(0);
    public final PBUInt32Field effect = PBField.initUInt32(0);
  }
}
