/*
 * Declares protobuf messages on the MessageMicro runtime for a home page feed: HomePageTagsReq and
 * HomePageTagsRsp exchange a list of Tags, and HomePageDataReq and HomePageDataRsp exchange a list
 * of View messages for one tag id. A View carries a layout-type string plus five layout
 * sub-messages. Four of the layouts share one shape (title, extra string, repeated AnchorImage),
 * and the lantern layout holds repeated AdsImage plus a timer value. Each class has only field
 * objects and a static __fieldMap__ of parallel tag, name and default arrays; encoding and
 * decoding come from MessageMicro.
 */
package com.tencent.pbhomepage;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class pbhomepage
{
  /**
   * Carries all five layout sub-messages at once; nothing in this class ties
   * string_view_layout_type to which layout field is filled, so that pairing rests with the code
   * that reads and writes it.
   */
  public static final class View
    extends MessageMicro<View>
  {
    public static final int MSG_DOUBLE_IMAGE_FIELD_NUMBER = 4;
    public static final int MSG_LANTERN_FIELD_NUMBER = 2;
    public static final int MSG_QUADRA_IMAGE_FIELD_NUMBER = 6;
    public static final int MSG_SINGLE_IMAGE_FIELD_NUMBER = 3;
    public static final int MSG_TRIPLE_IMAGE_FIELD_NUMBER = 5;
    public static final int STRING_VIEW_LAYOUT_TYPE_FIELD_NUMBER = 1;
    /**
     * Tags 10 through 50 in steps of 8 are field numbers 1 to 6, all length-delimited (wire type
     * 2); for example 50 = (6 << 3) | 2 for msg_quadra_image.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 42, 50 }, new String[] { "string_view_layout_type", "msg_lantern", "msg_single_image", "msg_double_image", "msg_triple_image", "msg_quadra_image" }, new Object[] { "", null, null, null, null, null }, View.class);
    /**
     * The layout fields are built eagerly and are not final, so each View owns five empty layout
     * objects even when only one is used.
     */
    public pbhomepage.View.DoubleImageLayout msg_double_image = new DoubleImageLayout();
    public pbhomepage.View.LanternLayout msg_lantern = new LanternLayout();
    public pbhomepage.View.QuadraImageLayout msg_quadra_image = new QuadraImageLayout();
    public pbhomepage.View.SingleImageLayout msg_single_image = new SingleImageLayout();
    public pbhomepage.View.TripleImageLayout msg_triple_image = new TripleImageLayout();
    public final PBStringField string_view_layout_type = PBField.initString("");
    
    /**
     * Image entry used only by LanternLayout; three strings at tags 10, 18 and 26, each defaulting
     * to "".
     */
    public static final class AdsImage
      extends MessageMicro<AdsImage>
    {
      public static final int STRING_IMAGE_URL_FIELD_NUMBER = 1;
      public static final int STRING_JUMPTO_FIELD_NUMBER = 2;
      public static final int STRING_RESERVED_FIELD_NUMBER = 3;
      /**
       * Names in the map must stay in the same positions as their tags: string_reserved is field
       * 3, tag 26.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "string_image_url", "string_jumpto", "string_reserved" }, new Object[] { "", "", "" }, AdsImage.class);
      public final PBStringField string_image_url = PBField.initString("");
      public final PBStringField string_jumpto = PBField.initString("");
      public final PBStringField string_reserved = PBField.initString("");
    }
    
    /**
     * Image entry used by the four multi-image layouts; it adds three extra strings in place of
     * AdsImage's single reserved string.
     */
    public static final class AnchorImage
      extends MessageMicro<AnchorImage>
    {
      public static final int STRING_EXTRA1_FIELD_NUMBER = 3;
      public static final int STRING_EXTRA2_FIELD_NUMBER = 4;
      public static final int STRING_EXTRA3_FIELD_NUMBER = 5;
      public static final int STRING_IMAGE_URL_FIELD_NUMBER = 1;
      public static final int STRING_JUMPTO_FIELD_NUMBER = 2;
      /**
       * Map order image_url, jumpto, extra1, extra2, extra3 follows field numbers 1 to 5, not the
       * alphabetical order of the declarations below.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 42 }, new String[] { "string_image_url", "string_jumpto", "string_extra1", "string_extra2", "string_extra3" }, new Object[] { "", "", "", "", "" }, AnchorImage.class);
      public final PBStringField string_extra1 = PBField.initString("");
      public final PBStringField string_extra2 = PBField.initString("");
      public final PBStringField string_extra3 = PBField.initString("");
      public final PBStringField string_image_url = PBField.initString("");
      public final PBStringField string_jumpto = PBField.initString("");
    }
    
    /**
     * Same fields and tags as TripleImageLayout, DoubleImageLayout and SingleImageLayout; nothing
     * here limits rpt_msg_img to four entries.
     */
    public static final class QuadraImageLayout
      extends MessageMicro<QuadraImageLayout>
    {
      public static final int RPT_MSG_IMG_FIELD_NUMBER = 3;
      public static final int STRING_EXTRA_FIELD_NUMBER = 2;
      public static final int STRING_TITLE_FIELD_NUMBER = 1;
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "string_title", "string_extra", "rpt_msg_img" }, new Object[] { "", "", null }, QuadraImageLayout.class);
      /**
       * A repeated AnchorImage list at field 3 (tag 26 = (3 << 3) | 2), defaulting to an empty
       * list.
       */
      public final PBRepeatMessageField<pbhomepage.View.AnchorImage> rpt_msg_img = PBField.initRepeatMessage(pbhomepage.View.AnchorImage.class);
      public final PBStringField string_extra = PBField.initString("");
      public final PBStringField string_title = PBField.initString("");
    }
    
    public static final class TripleImageLayout
      extends MessageMicro<TripleImageLayout>
    {
      public static final int RPT_MSG_IMG_FIELD_NUMBER = 3;
      public static final int STRING_EXTRA_FIELD_NUMBER = 2;
      public static final int STRING_TITLE_FIELD_NUMBER = 1;
      /**
       * string_title is field 1 (tag 10) and string_extra field 2 (tag 18), both "" by default.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "string_title", "string_extra", "rpt_msg_img" }, new Object[] { "", "", null }, TripleImageLayout.class);
      public final PBRepeatMessageField<pbhomepage.View.AnchorImage> rpt_msg_img = PBField.initRepeatMessage(pbhomepage.View.AnchorImage.class);
      public final PBStringField string_extra = PBField.initString("");
      public final PBStringField string_title = PBField.initString("");
    }
    
    public static final class DoubleImageLayout
      extends MessageMicro<DoubleImageLayout>
    {
      public static final int RPT_MSG_IMG_FIELD_NUMBER = 3;
      public static final int STRING_EXTRA_FIELD_NUMBER = 2;
      public static final int STRING_TITLE_FIELD_NUMBER = 1;
      /**
       * Layout identical on the wire to the other image layouts, so a message encoded as one
       * decodes as any of them.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "string_title", "string_extra", "rpt_msg_img" }, new Object[] { "", "", null }, DoubleImageLayout.class);
      public final PBRepeatMessageField<pbhomepage.View.AnchorImage> rpt_msg_img = PBField.initRepeatMessage(pbhomepage.View.AnchorImage.class);
      public final PBStringField string_extra = PBField.initString("");
      public final PBStringField string_title = PBField.initString("");
    }
    
    public static final class SingleImageLayout
      extends MessageMicro<SingleImageLayout>
    {
      public static final int RPT_MSG_IMG_FIELD_NUMBER = 3;
      public static final int STRING_EXTRA_FIELD_NUMBER = 2;
      public static final int STRING_TITLE_FIELD_NUMBER = 1;
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "string_title", "string_extra", "rpt_msg_img" }, new Object[] { "", "", null }, SingleImageLayout.class);
      /**
       * Declared repeated like the other layouts, so a single-image layout can still hold zero or
       * several images.
       */
      public final PBRepeatMessageField<pbhomepage.View.AnchorImage> rpt_msg_img = PBField.initRepeatMessage(pbhomepage.View.AnchorImage.class);
      public final PBStringField string_extra = PBField.initString("");
      public final PBStringField string_title = PBField.initString("");
    }
    
    public static final class LanternLayout
      extends MessageMicro<LanternLayout>
    {
      public static final int RPT_MSG_IMGS_FIELD_NUMBER = 1;
      public static final int UINT32_TIMER_INTERVAL_FIELD_NUMBER = 2;
      /**
       * rpt_msg_imgs is field 1 length-delimited (tag 10) and uint32_timer_interval is field 2
       * varint (tag 16), defaulting to Integer 0.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "rpt_msg_imgs", "uint32_timer_interval" }, new Object[] { null, Integer.valueOf(0) }, LanternLayout.class);
      public final PBRepeatMessageField<pbhomepage.View.AdsImage> rpt_msg_imgs = PBField.initRepeatMessage(pbhomepage.View.AdsImage.class);
      public final PBUInt32Field uint32_timer_interval = PBField.initUInt32(0);
    }
  }
  
  /**
   * Reply to HomePageDataReq: echoes tag id and data mode as varints and adds a timestamp and the
   * list of views.
   */
  public static final class HomePageDataRsp
    extends MessageMicro<HomePageDataRsp>
  {
    public static final int RPT_MSG_VIEWS_FIELD_NUMBER = 4;
    public static final int UINT32_DATA_MODE_FIELD_NUMBER = 2;
    public static final int UINT32_NEW_TIMESTAMP_FIELD_NUMBER = 3;
    public static final int UINT32_TAG_ID_FIELD_NUMBER = 1;
    /**
     * rpt_msg_views at tag 34 = (4 << 3) | 2; its default slot is null because it is a repeated
     * message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34 }, new String[] { "uint32_tag_id", "uint32_data_mode", "uint32_new_timestamp", "rpt_msg_views" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null }, HomePageDataRsp.class);
    public final PBRepeatMessageField<pbhomepage.View> rpt_msg_views = PBField.initRepeatMessage(pbhomepage.View.class);
    public final PBUInt32Field uint32_data_mode = PBField.initUInt32(0);
    public final PBUInt32Field uint32_new_timestamp = PBField.initUInt32(0);
    public final PBUInt32Field uint32_tag_id = PBField.initUInt32(0);
  }
  
  public static final class Tags
    extends MessageMicro<Tags>
  {
    public static final int STRING_TAG_FIELD_NUMBER = 2;
    public static final int UINT32_TAG_ID_FIELD_NUMBER = 1;
    /**
     * uint32_tag_id is a varint at tag 8 and string_tag a string at tag 18.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "uint32_tag_id", "string_tag" }, new Object[] { Integer.valueOf(0), "" }, Tags.class);
    public final PBStringField string_tag = PBField.initString("");
    public final PBUInt32Field uint32_tag_id = PBField.initUInt32(0);
  }
  
  /**
   * Reply to HomePageTagsReq with the current tag list and a timestamp as a uint32 varint.
   */
  public static final class HomePageTagsRsp
    extends MessageMicro<HomePageTagsRsp>
  {
    public static final int RPT_MSG_TAGS_FIELD_NUMBER = 2;
    public static final int UINT32_NEW_TIMESTAMP_FIELD_NUMBER = 1;
    /**
     * Field map order puts uint32_new_timestamp first because it is field 1, although it is
     * declared last below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "uint32_new_timestamp", "rpt_msg_tags" }, new Object[] { Integer.valueOf(0), null }, HomePageTagsRsp.class);
    public final PBRepeatMessageField<pbhomepage.Tags> rpt_msg_tags = PBField.initRepeatMessage(pbhomepage.Tags.class);
    public final PBUInt32Field uint32_new_timestamp = PBField.initUInt32(0);
  }
  
  /**
   * Five uint32 varint fields with tags 8, 16, 24, 32 and 40 for field numbers 1 to 5. Every
   * default is Integer 0, so an unset start and size encode the same as explicit zeros.
   */
  public static final class HomePageDataReq
    extends MessageMicro<HomePageDataReq>
  {
    public static final int UINT32_DATA_MODE_FIELD_NUMBER = 3;
    public static final int UINT32_LAST_UPDATE_FIELD_NUMBER = 2;
    public static final int UINT32_REQUEST_SIZE_FIELD_NUMBER = 5;
    public static final int UINT32_REQUEST_START_FIELD_NUMBER = 4;
    public static final int UINT32_TAG_ID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40 }, new String[] { "uint32_tag_id", "uint32_last_update", "uint32_data_mode", "uint32_request_start", "uint32_request_size" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, HomePageDataReq.class);
    public final PBUInt32Field uint32_data_mode = PBField.initUInt32(0);
    public final PBUInt32Field uint32_last_update = PBField.initUInt32(0);
    public final PBUInt32Field uint32_request_size = PBField.initUInt32(0);
    public final PBUInt32Field uint32_request_start = PBField.initUInt32(0);
    /**
     * uint32_tag_id is field 1 here and in HomePageDataRsp, so both carry the tag id under the
     * same number.
     */
    public final PBUInt32Field uint32_tag_id = PBField.initUInt32(0);
  }
  
  public static final class HomePageTagsReq
    extends MessageMicro<HomePageTagsReq>
  {
    public static final int UINT32_LAST_UPDATE_FIELD_NUMBER = 1;
    /**
     * Single varint field at tag 8, holding a uint32 in a Java int; values above Integer.MAX_VALUE
     * read back negative.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uint32_last_update" }, new Object[] { Integer.valueOf(0) }, HomePageTagsReq.class);
    public final PBUInt32Field uint32_last_update = PBField.initUInt32(0);
  }
}
