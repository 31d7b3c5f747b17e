/*
 * Resource ids used by the custom views. Animation ids come from the host app's R class, while the
 * drawable, view, layout and styleable ids are fixed integers that have to agree with the
 * resources compiled into the app.
 */
package com.tencent.intervideo.customui;

public final class ResourceIds {
  public static final class AnimIds {
    public static final int lucky_draw_notice_view_hide = com.tencent.huayang.R.anim.lucky_draw_notice_view_hide;
    public static final int lucky_draw_notice_view_show = com.tencent.huayang.R.anim.lucky_draw_notice_view_show;

    public AnimIds() {}
  }

  /**
   * od_default_thumb_male is the avatar UserNoticeView shows while loading, on failure and for an
   * empty URL.
   */
  public static final class DrawableIds {
    public static final int luck_draw_push_bg = 2131231377;
    public static final int luck_draw_push_thumb_bg_system = 2131231378;
    public static final int luck_draw_push_thumb_bg_user = 2131231379;
    public static final int rich_chat_msg_bg = 2131231868;
    public static final int od_default_thumb_male = 2131231594;

    public DrawableIds() {}
  }

  /**
   * Child ids looked up with findViewById after the notice layouts are inflated, so each one has
   * to exist in the matching layout.
   */
  public static final class ViewIds {
    public static final int gift_image = 2131296637;
    public static final int content_text = 2131296499;
    public static final int thumb_image = 2131297249;
    public static final int thumb_bg = 2131297248;
    public static final int view_rich_chat_msg_ImageView_bg = 2131297393;
    public static final int view_rich_chat_msg_ImageView_icon = 2131297394;
    public static final int view_rich_chat_msg_ImageView_textWrap = 2131297395;
    public static final int view_rich_chat_msg_Layout_real = 2131297396;
    public static final int view_rich_chat_msg_TextView_content = 2131297397;
    public static final int view_rich_chat_msg_TextView_title = 2131297398;

    public ViewIds() {}
  }

  /**
   * Passed to LayoutInflater by SystemNoticeView and UserNoticeView.
   */
  public static final class LayoutIds {
    public static final int lucky_draw_system_notice_view = 2131427534;
    public static final int view_rich_chat_msg = 2131427656;
    public static final int lucky_draw_user_notice_view = 2131427535;

    public LayoutIds() {}
  }

  /**
   * RoundImageView reads the roundPadding dimension at index 0 of this attribute array.
   */
  public static final class Styleable {
    public static final int com_tencent_intervideo_customui_RoundImageView_LDP_roundPadding = 0;
    public static final int[] com_tencent_intervideo_customui_RoundImageView = {2130968576};

    public Styleable() {}
  }

  public ResourceIds() {}
}
