/*
 * Groups integer resource ids into nested holder classes by kind: colors, dimensions, view ids,
 * drawables, and styleable attribute arrays with their index constants. Callers read the static
 * fields directly. For instance, the combo view's initView passes Id values to findViewById, and
 * its image options pass a Drawable value as the image to show on failure.
 */
package com.tencent.hydevteam.common_gift.ui;

/**
 * Resource ids for the gift UI. Id values go to findViewById and Color values go to getColor.
 * These are plain constants, so each must equal the id the app's resources were built with. After
 * any resource change they must be regenerated together, or lookups reach the wrong resource or
 * none.
 */
public final class GiftResources {
  /**
   * Ids for getResources().getColor. The lv1 to lv5 combo entries hold consecutive values, as do
   * each base color and its _50 partner.
   */
  public static final class Color {
    public Color() {
    }

    public static final int common_purple = 2131099725;
    public static final int common_purple_50 = 2131099726;
    public static final int gui_combo_color_lv1 = 2131099764;
    public static final int gui_combo_color_lv2 = 2131099765;
    public static final int gui_combo_color_lv3 = 2131099766;
    public static final int gui_combo_color_lv4 = 2131099767;
    public static final int gui_combo_color_lv5 = 2131099768;
    public static final int gui_common_red = 2131099769;
    public static final int gui_common_red_50 = 2131099770;
    public static final int main_activity_bkg = 2131099779;
  }

  /**
   * Dimension ids. getResources().getDimension or getDimensionPixelSize resolves them to pixels
   * for the current screen density.
   */
  public static final class Dimen {
    public Dimen() {
    }

    public static final int gift_comb_height = 2131165299;
    public static final int gift_comb_total_height = 2131165300;
    public static final int gift_comb_width = 2131165301;
    public static final int gift_height_big = 2131165303;
  }

  /**
   * View ids. initView looks up sender_name, receiver_name, gift_logo, send_count, gift_count and
   * sender_gift_bg from this class, so any layout it inflates must hold views with those ids and
   * of the types it casts to.
   */
  public static final class Id {
    public Id() {
    }

    public static final int bkg = 2131296371;
    public static final int free_gift_info_container = 2131296623;
    public static final int gift_combo = 2131296634;
    public static final int gift_count = 2131296636;
    public static final int gift_info_container = 2131296640;
    public static final int gift_logo = 2131296642;
    public static final int horizontal = 2131296698;
    public static final int iv_free_gift_icon = 2131296805;
    public static final int iv_pay_gift_icon = 2131296815;
    public static final int ll_free_gift = 2131296860;
    public static final int ll_pay_gift = 2131296865;
    public static final int movie = 2131296923;
    public static final int receiver_name = 2131297070;
    public static final int send = 2131297142;
    public static final int send_count = 2131297145;
    public static final int send_frame = 2131297146;
    public static final int send_frame_bkg = 2131297147;
    public static final int send_frame_counting_ly = 2131297148;
    public static final int send_text = 2131297149;
    public static final int sender_gift_bg = 2131297151;
    public static final int sender_name = 2131297156;
    public static final int tv_pay_gift_count = 2131297355;
    public static final int tv_store_amount = 2131297362;
    public static final int vertical = 2131297384;
  }

  /**
   * Drawable ids, among them ic_default_gift, which the combo view's image options show when a
   * gift image fails to load.
   */
  public static final class Drawable {
    public Drawable() {
    }

    public static final int b_g_1 = 2131230876;
    public static final int b_g_2 = 2131230877;
    public static final int b_g_3 = 2131230878;
    public static final int b_g_4 = 2131230879;
    public static final int bg_lv_1 = 2131230918;
    public static final int bg_lv_2 = 2131230919;
    public static final int comb_gift_select_mask = 2131230964;
    public static final int common_gift_comb_sendbtn_bkg = 2131230976;
    public static final int common_gift_comb_sendbtn_bkg_100 = 2131230977;
    public static final int common_gift_comb_sendbtn_bkg_50 = 2131230978;
    public static final int common_gift_combo_bg = 2131230979;
    public static final int common_gift_number_selector = 2131230980;
    /**
     * The 31 entries dx2_00023 to dx2_00053 have values that rise by one per entry, so, for
     * example, dx2_00030 equals dx2_00023 plus 7.
     */
    public static final int dx2_00023 = 2131231030;
    public static final int dx2_00024 = 2131231031;
    public static final int dx2_00025 = 2131231032;
    public static final int dx2_00026 = 2131231033;
    public static final int dx2_00027 = 2131231034;
    public static final int dx2_00028 = 2131231035;
    public static final int dx2_00029 = 2131231036;
    public static final int dx2_00030 = 2131231037;
    public static final int dx2_00031 = 2131231038;
    public static final int dx2_00032 = 2131231039;
    public static final int dx2_00033 = 2131231040;
    public static final int dx2_00034 = 2131231041;
    public static final int dx2_00035 = 2131231042;
    public static final int dx2_00036 = 2131231043;
    public static final int dx2_00037 = 2131231044;
    public static final int dx2_00038 = 2131231045;
    public static final int dx2_00039 = 2131231046;
    public static final int dx2_00040 = 2131231047;
    public static final int dx2_00041 = 2131231048;
    public static final int dx2_00042 = 2131231049;
    public static final int dx2_00043 = 2131231050;
    public static final int dx2_00044 = 2131231051;
    public static final int dx2_00045 = 2131231052;
    public static final int dx2_00046 = 2131231053;
    public static final int dx2_00047 = 2131231054;
    public static final int dx2_00048 = 2131231055;
    public static final int dx2_00049 = 2131231056;
    public static final int dx2_00050 = 2131231057;
    public static final int dx2_00051 = 2131231058;
    public static final int dx2_00052 = 2131231059;
    public static final int dx2_00053 = 2131231060;
    public static final int gift_default = 2131231277;
    public static final int gift_x_icon = 2131231292;
    public static final int gui_gift_default = 2131231294;
    public static final int gui_gift_demo = 2131231295;
    public static final int ic_default_gift = 2131231324;
    public static final int ic_flower_4 = 2131231329;
    public static final int ic_flower_def = 2131231330;
  }

  /**
   * Attribute arrays paired with index constants named array_attribute. The constants hold 0, 1
   * and 2, the positions in each three-entry array. Arrays of this shape are passed to
   * obtainStyledAttributes, and the matching constants then index the returned TypedArray.
   */
  public static final class StyleableAttrs {
    public static final int[] AutofitTextView;

    public static final int AutofitTextView_minTextSize = 0;

    /**
     * minTextSize 0, precision 1 and sizeToFit 2 select the first, second and third entries of
     * AutofitTextView.
     */
    public static final int AutofitTextView_precision = 1;

    public static final int AutofitTextView_sizeToFit = 2;

    public static final int[] gui_StrokeTextView;

    /**
     * gradientOrientation 0, strokesColor 1 and strokesWidth 2 index gui_StrokeTextView in the
     * same way.
     */
    public static final int gui_StrokeTextView_gui_gradientOrientation = 0;

    public static final int gui_StrokeTextView_gui_strokesColor = 1;

    public static final int gui_StrokeTextView_gui_strokesWidth = 2;

    static {
      // The arrays are filled when the class loads. An array's entry order and its index constants
      // must change together, or an index reads the wrong attribute.
      AutofitTextView = new int[]{2130968906, 2130968928, 2130968986};
      gui_StrokeTextView = new int[]{2130968770, 2130968771, 2130968772};
    }

    public StyleableAttrs() {
    }
  }
}
