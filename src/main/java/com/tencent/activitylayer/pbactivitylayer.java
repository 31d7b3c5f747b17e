/*
 * Defines protobuf messages, built on MessageMicro, for requesting the activity layers of a room
 * and for pushing a named string payload to web content. ActivityLayersReq carries a user id and
 * room identifiers. ActivityLayersRsp answers with a result code, a repeated list of ActivityLayer
 * entries and one ActivityExt. Each ActivityLayer nests a Layout for size and offset and a PicCtrl
 * for a picture and click URL, and each class's __fieldMap__ binds wire tags, field names and
 * defaults in parallel arrays.
 */
package com.tencent.activitylayer;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class pbactivitylayer
{
  public static final class PushForWeb extends MessageMicro<PushForWeb>
  {
    public static final int NAME_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    public final PBStringField name = PBField.initString("");
    public final PBStringField data = PBField.initString("");
    /**
     * Both fields are strings and so length-delimited: name is 1<<3|2 = 10 and data is 2<<3|2 =
     * 18.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "name", "data" }, new Object[] { "", "" }, PushForWeb.class);
  }

  public static final class ActivityExt extends MessageMicro<ActivityExt>
  {
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int EX_FIELD_NUMBER = 2;
    public final PBUInt32Field type = PBField.initUInt32(0);
    public final PBBytesField ex = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * type is a varint (tag 8) and ex is raw bytes (tag 18), with empty bytes as its default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "type", "ex" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, ActivityExt.class);
  }

  public static final class ActivityLayersRsp extends MessageMicro<ActivityLayersRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int LAYERS_FIELD_NUMBER = 2;
    public static final int ACTIVITYEXT_FIELD_NUMBER = 3;
    public final PBInt32Field result = PBField.initInt32(0);
    /**
     * Each list element is written as its own length-delimited entry under tag 2<<3|2 = 18. An
     * empty list is the starting state, and the field map default is null.
     */
    public final PBRepeatMessageField<pbactivitylayer.ActivityLayer> layers = PBField.initRepeatMessage(pbactivitylayer.ActivityLayer.class);
    public pbactivitylayer.ActivityExt activityExt = new pbactivitylayer.ActivityExt();
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "result", "layers", "activityExt" }, new Object[] { Integer.valueOf(0), null, null }, ActivityLayersRsp.class);
  }

  public static final class ActivityLayersReq extends MessageMicro<ActivityLayersReq>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
    public static final int SOURCE_FIELD_NUMBER = 4;
    public static final int ACTIVITYTYPE_FIELD_NUMBER = 5;
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    public final PBUInt32Field source = PBField.initUInt32(0);
    public final PBUInt32Field Activitytype = PBField.initUInt32(0);
    /**
     * All five fields are varints (uint64 for uin, uint32 for the rest), so each tag is just the
     * field number times 8, from 8 to 40. The name string "Activitytype" is spelled exactly as the
     * Java field is, capital A included.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40 }, new String[] { "uin", "room_id", "sub_room_id", "source", "Activitytype" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, ActivityLayersReq.class);
  }

  public static final class ActivityLayer extends MessageMicro<ActivityLayer>
  {
    public static final int CLASS_ID_FIELD_NUMBER = 1;
    public static final int WEB_URL_FIELD_NUMBER = 2;
    public static final int LAYER_NO_FIELD_NUMBER = 3;
    public static final int LAYER_STATUS_FIELD_NUMBER = 4;
    public static final int QUEUE_TYPE_FIELD_NUMBER = 5;
    public static final int TIMEOUT_CLOSE_FIELD_NUMBER = 6;
    public static final int LAYOUT_FIELD_NUMBER = 7;
    public static final int FLASH_URL_FIELD_NUMBER = 8;
    public static final int PIC_FIELD_NUMBER = 9;
    public final PBUInt32Field class_id = PBField.initUInt32(0);
    public final PBStringField web_url = PBField.initString("");
    public final PBUInt32Field layer_no = PBField.initUInt32(0);
    public final PBUInt32Field layer_status = PBField.initUInt32(0);
    public final PBUInt32Field queue_type = PBField.initUInt32(0);
    public final PBUInt32Field timeout_close = PBField.initUInt32(0);
    /**
     * layout and pic are non-final nested messages, created empty with each ActivityLayer.
     */
    public pbactivitylayer.Layout layout = new pbactivitylayer.Layout();
    public final PBStringField flash_url = PBField.initString("");
    public pbactivitylayer.PicCtrl pic = new pbactivitylayer.PicCtrl();
    /**
     * The varint fields 1, 3, 4, 5 and 6 get tags 8, 24, 32, 40 and 48. The length-delimited
     * fields get 2<<3|2 = 18 for web_url, 58 for layout (field 7), 66 for flash_url (field 8) and
     * 74 for pic (field 9).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32, 40, 48, 58, 66, 74 }, new String[] { "class_id", "web_url", "layer_no", "layer_status", "queue_type", "timeout_close", "layout", "flash_url", "pic" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null, "", null }, ActivityLayer.class);
  }

  public static final class Layout extends MessageMicro<Layout>
  {
    public static final int WIDTH_FIELD_NUMBER = 1;
    public static final int HEIGHT_FIELD_NUMBER = 2;
    public static final int OFFSETX_FIELD_NUMBER = 3;
    public static final int OFFSETY_FIELD_NUMBER = 4;
    public final PBUInt32Field width = PBField.initUInt32(0);
    public final PBUInt32Field height = PBField.initUInt32(0);
    /**
     * The offsets are signed int32 while width and height are unsigned, so only the offsets can
     * carry negative values.
     */
    public final PBInt32Field offsetX = PBField.initInt32(0);
    public final PBInt32Field offsetY = PBField.initInt32(0);
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "width", "height", "offsetX", "offsetY" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, Layout.class);
  }

  public static final class PicCtrl extends MessageMicro<PicCtrl>
  {
    public static final int PIC_URL_FIELD_NUMBER = 1;
    public static final int CLICK_URL_FIELD_NUMBER = 2;
    public final PBStringField pic_url = PBField.initString("");
    public final PBStringField click_url = PBField.initString("");
    /**
     * Both URLs are strings, at tags 10 and 18.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "pic_url", "click_url" }, new Object[] { "", "" }, PicCtrl.class);
  }
}
