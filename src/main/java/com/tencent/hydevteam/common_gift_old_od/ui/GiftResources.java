/*
 * Holds Android resource identifiers as plain int constants, grouped into nested classes by
 * resource kind in the way a generated R class is: view ids, colors, layouts, dimensions,
 * styleable attribute arrays with their indexes, and drawables. Nothing here is computed. Because
 * every value is a literal rather than a reference to a generated class, nothing keeps these
 * numbers in step with the app's resources when those change, so each edit to a resource means
 * checking the matching constant here. All classes are final and hold only static fields, so they
 * act purely as namespaces.
 */
package com.tencent.hydevteam.common_gift_old_od.ui;

/** @noinspection ALL*/
public final class GiftResources {

    /**
     * View identifiers. Every value in this group is distinct, and they are listed out of numeric
     * order, so code must not assume sorting. Some form adjacent runs: bg_light and bkg differ by
     * one, and send_count, send_frame, send_frame_bkg, send_frame_counting_ly and send_text run
     * from 2131297145 to 2131297149 in that order.
     */
    public static final class Id {
        public static final int bkg = 2131296371;
        public static final int bg_light = 2131296370;
        public static final int count_view = 2131296514;
        public static final int start_empty_view = 2131297189;
        public static final int gift_info = 2131296638;
        public static final int free_gift_info_container = 2131296623;
        public static final int gift_logo = 2131296642;
        public static final int movie = 2131296923;
        public static final int sender_gift_bg = 2131297151;
        public static final int sender_name = 2131297156;
        public static final int send = 2131297142;
        public static final int gift_info_container = 2131296640;
        public static final int send_frame = 2131297146;
        public static final int send_frame_bkg = 2131297147;
        public static final int send_frame_counting_ly = 2131297148;
        public static final int gift_count = 2131296636;
        public static final int send_count = 2131297145;
        public static final int iv_free_gift_icon = 2131296805;
        public static final int send_text = 2131297149;
        public static final int ll_free_gift = 2131296860;
        public static final int ll_pay_gift = 2131296865;
        public static final int tv_pay_gift_count = 2131297355;
        public static final int tv_store_amount = 2131297362;
        public static final int iv_pay_gift_icon = 2131296815;
    }

    /**
     * Color resource identifiers, not color values. They must be resolved through the platform's
     * resources before use; passing one directly where an ARGB int is expected would draw an
     * unrelated color.
     */
    public static final class Color {
        public static final int common_purple_50 = 2131099726;
        public static final int common_purple = 2131099725;
        public static final int main_activity_bkg = 2131099779;
    }

    /**
     * Layout resource identifiers, of the kind Android's LayoutInflater takes to build a view
     * tree.
     */
    public static final class Layout {
        public static final int common_gift_layout_combo_gift_old_od = 2131427414;
        public static final int common_gift_item_native_combo_gift = 2131427412;
        public static final int common_gift_listitem_free_gift_big = 2131427415;
    }
    /**
     * These are dimension identifiers, not sizes, so the actual size must be read through the
     * platform's resources, for example with getDimensionPixelSize. gift_comb_height,
     * gift_comb_total_height and gift_comb_width are consecutive values, and gift_height_big skips
     * one value after them.
     */
    public static final class Dimen {
        public static final int gift_comb_height = 2131165299;
        public static final int gift_comb_total_height = 2131165300;
        public static final int gift_comb_width = 2131165301;
        public static final int gift_height_big = 2131165303;
    }
    /**
     * Attribute sets for two custom views, laid out as Android styleable arrays. Each int[] lists
     * attribute ids, and each Name_attr constant is an index into that array, which is how a value
     * is read back from the TypedArray obtained with it.
     */
    public static final class Styleable {
        /**
         * These indexes follow the order of the AutofitTextView array: minTextSize is 0, precision
         * is 1 and sizeToFit is 2. So reading index 2 of the TypedArray gives the attribute listed
         * third. Reordering the array without renumbering these would return the wrong attribute.
         */
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;
        /**
         * Attribute ids are in ascending order, as obtainStyledAttributes expects. Keep that order
         * when adding one, and shift the index constants above to match.
         */
        public static final int[] AutofitTextView = {2130968906, 2130968928, 2130968986};

        /**
         * Its two ids are also ascending. innerColor reads position 0 and outerColor position 1,
         * and an index of 2 would fall outside this two-entry array.
         */
        public static final int[] StrokeTextView = {2130968810, 2130968915};
        public static final int StrokeTextView_innerColor = 0;
        public static final int StrokeTextView_outerColor = 1;
    }
    /**
     * Drawable identifiers. Several names form numbered runs whose values rise by exactly one per
     * step, so inside a run the id of an entry equals the run's first id plus the difference of
     * the suffixes. There are gaps between some runs, so that arithmetic must not cross from one
     * run into another.
     */
    public static final class Drawable {
        /**
         * b_g_1 to b_g_4 are consecutive, so b_g_1 + 3 equals b_g_4.
         */
        public static final int b_g_1 = 2131230876;
        public static final int b_g_2 = 2131230877;
        public static final int b_g_3 = 2131230878;
        public static final int b_g_4 = 2131230879;
        public static final int comb_gift_select_mask = 2131230964;
        public static final int common_gift_circle_bg = 2131230975;
        /**
         * The base button background and its _100 and _50 variants are consecutive values, with
         * _100 before _50.
         */
        public static final int common_gift_comb_sendbtn_bkg = 2131230976;
        public static final int common_gift_comb_sendbtn_bkg_100 = 2131230977;
        public static final int common_gift_comb_sendbtn_bkg_50 = 2131230978;
        public static final int common_gift_combo_bg = 2131230979;
        public static final int common_gift_number_selector = 2131230980;
        /**
         * dx3_00023 through dx3_00054 is 32 entries with no suffix skipped. For example, dx3_00023
         * + 31 equals dx3_00054, and dx3_bg comes right after it.
         */
        public static final int dx3_00023 = 2131231074;
        public static final int dx3_00024 = 2131231075;
        public static final int dx3_00025 = 2131231076;
        public static final int dx3_00026 = 2131231077;
        public static final int dx3_00027 = 2131231078;
        public static final int dx3_00028 = 2131231079;
        public static final int dx3_00029 = 2131231080;
        public static final int dx3_00030 = 2131231081;
        public static final int dx3_00031 = 2131231082;
        public static final int dx3_00032 = 2131231083;
        public static final int dx3_00033 = 2131231084;
        public static final int dx3_00034 = 2131231085;
        public static final int dx3_00035 = 2131231086;
        public static final int dx3_00036 = 2131231087;
        public static final int dx3_00037 = 2131231088;
        public static final int dx3_00038 = 2131231089;
        public static final int dx3_00039 = 2131231090;
        public static final int dx3_00040 = 2131231091;
        public static final int dx3_00041 = 2131231092;
        public static final int dx3_00042 = 2131231093;
        public static final int dx3_00043 = 2131231094;
        public static final int dx3_00044 = 2131231095;
        public static final int dx3_00045 = 2131231096;
        public static final int dx3_00046 = 2131231097;
        public static final int dx3_00047 = 2131231098;
        public static final int dx3_00048 = 2131231099;
        public static final int dx3_00049 = 2131231100;
        public static final int dx3_00050 = 2131231101;
        public static final int dx3_00051 = 2131231102;
        public static final int dx3_00052 = 2131231103;
        public static final int dx3_00053 = 2131231104;
        public static final int dx3_00054 = 2131231105;
        public static final int dx3_bg = 2131231106;
        /**
         * dx4_00030 through dx4_00070 is 41 consecutive entries that continue directly from
         * dx3_bg. dx4_bg and then dx5_bg follow the last one.
         */
        public static final int dx4_00030 = 2131231107;
        public static final int dx4_00031 = 2131231108;
        public static final int dx4_00032 = 2131231109;
        public static final int dx4_00033 = 2131231110;
        public static final int dx4_00034 = 2131231111;
        public static final int dx4_00035 = 2131231112;
        public static final int dx4_00036 = 2131231113;
        public static final int dx4_00037 = 2131231114;
        public static final int dx4_00038 = 2131231115;
        public static final int dx4_00039 = 2131231116;
        public static final int dx4_00040 = 2131231117;
        public static final int dx4_00041 = 2131231118;
        public static final int dx4_00042 = 2131231119;
        public static final int dx4_00043 = 2131231120;
        public static final int dx4_00044 = 2131231121;
        public static final int dx4_00045 = 2131231122;
        public static final int dx4_00046 = 2131231123;
        public static final int dx4_00047 = 2131231124;
        public static final int dx4_00048 = 2131231125;
        public static final int dx4_00049 = 2131231126;
        public static final int dx4_00050 = 2131231127;
        public static final int dx4_00051 = 2131231128;
        public static final int dx4_00052 = 2131231129;
        public static final int dx4_00053 = 2131231130;
        public static final int dx4_00054 = 2131231131;
        public static final int dx4_00055 = 2131231132;
        public static final int dx4_00056 = 2131231133;
        public static final int dx4_00057 = 2131231134;
        public static final int dx4_00058 = 2131231135;
        public static final int dx4_00059 = 2131231136;
        public static final int dx4_00060 = 2131231137;
        public static final int dx4_00061 = 2131231138;
        public static final int dx4_00062 = 2131231139;
        public static final int dx4_00063 = 2131231140;
        public static final int dx4_00064 = 2131231141;
        public static final int dx4_00065 = 2131231142;
        public static final int dx4_00066 = 2131231143;
        public static final int dx4_00067 = 2131231144;
        public static final int dx4_00068 = 2131231145;
        public static final int dx4_00069 = 2131231146;
        public static final int dx4_00070 = 2131231147;
        public static final int dx4_bg = 2131231148;
        public static final int dx5_bg = 2131231149;
        /**
         * dx5_first_part_00023 through dx5_first_part_00060 is 38 consecutive entries that start
         * right after dx5_bg.
         */
        public static final int dx5_first_part_00023 = 2131231150;
        public static final int dx5_first_part_00024 = 2131231151;
        public static final int dx5_first_part_00025 = 2131231152;
        public static final int dx5_first_part_00026 = 2131231153;
        public static final int dx5_first_part_00027 = 2131231154;
        public static final int dx5_first_part_00028 = 2131231155;
        public static final int dx5_first_part_00029 = 2131231156;
        public static final int dx5_first_part_00030 = 2131231157;
        public static final int dx5_first_part_00031 = 2131231158;
        public static final int dx5_first_part_00032 = 2131231159;
        public static final int dx5_first_part_00033 = 2131231160;
        public static final int dx5_first_part_00034 = 2131231161;
        public static final int dx5_first_part_00035 = 2131231162;
        public static final int dx5_first_part_00036 = 2131231163;
        public static final int dx5_first_part_00037 = 2131231164;
        public static final int dx5_first_part_00038 = 2131231165;
        public static final int dx5_first_part_00039 = 2131231166;
        public static final int dx5_first_part_00040 = 2131231167;
        public static final int dx5_first_part_00041 = 2131231168;
        public static final int dx5_first_part_00042 = 2131231169;
        public static final int dx5_first_part_00043 = 2131231170;
        public static final int dx5_first_part_00044 = 2131231171;
        public static final int dx5_first_part_00045 = 2131231172;
        public static final int dx5_first_part_00046 = 2131231173;
        public static final int dx5_first_part_00047 = 2131231174;
        public static final int dx5_first_part_00048 = 2131231175;
        public static final int dx5_first_part_00049 = 2131231176;
        public static final int dx5_first_part_00050 = 2131231177;
        public static final int dx5_first_part_00051 = 2131231178;
        public static final int dx5_first_part_00052 = 2131231179;
        public static final int dx5_first_part_00053 = 2131231180;
        public static final int dx5_first_part_00054 = 2131231181;
        public static final int dx5_first_part_00055 = 2131231182;
        public static final int dx5_first_part_00056 = 2131231183;
        public static final int dx5_first_part_00057 = 2131231184;
        public static final int dx5_first_part_00058 = 2131231185;
        public static final int dx5_first_part_00059 = 2131231186;
        public static final int dx5_first_part_00060 = 2131231187;
        /**
         * The qipao run restarts at suffix 00005, and its first id is 16 above
         * dx5_first_part_00060, so the two dx5 runs cannot be walked as one range. It holds 14
         * entries, up to suffix 00018.
         */
        public static final int dx5_second_part_qipao_00005 = 2131231203;
        public static final int dx5_second_part_qipao_00006 = 2131231204;
        public static final int dx5_second_part_qipao_00007 = 2131231205;
        public static final int dx5_second_part_qipao_00008 = 2131231206;
        public static final int dx5_second_part_qipao_00009 = 2131231207;
        public static final int dx5_second_part_qipao_00010 = 2131231208;
        public static final int dx5_second_part_qipao_00011 = 2131231209;
        public static final int dx5_second_part_qipao_00012 = 2131231210;
        public static final int dx5_second_part_qipao_00013 = 2131231211;
        public static final int dx5_second_part_qipao_00014 = 2131231212;
        public static final int dx5_second_part_qipao_00015 = 2131231213;
        public static final int dx5_second_part_qipao_00016 = 2131231214;
        public static final int dx5_second_part_qipao_00017 = 2131231215;
        public static final int dx5_second_part_qipao_00018 = 2131231216;
        /**
         * These are single entries with scattered values. ic_flower_4 and ic_flower_def are the
         * only adjacent pair among them.
         */
        public static final int gift_default = 2131231277;
        public static final int ic_default_gift = 2131231324;
        public static final int ic_flower_4 = 2131231329;
        public static final int ic_flower_def = 2131231330;
        /**
         * od_dx2_00035 through od_dx2_00066 is 32 consecutive entries and the last run in the
         * class, so od_dx2_00035 + 31 equals od_dx2_00066.
         */
        public static final int od_dx2_00035 = 2131231595;
        public static final int od_dx2_00036 = 2131231596;
        public static final int od_dx2_00037 = 2131231597;
        public static final int od_dx2_00038 = 2131231598;
        public static final int od_dx2_00039 = 2131231599;
        public static final int od_dx2_00040 = 2131231600;
        public static final int od_dx2_00041 = 2131231601;
        public static final int od_dx2_00042 = 2131231602;
        public static final int od_dx2_00043 = 2131231603;
        public static final int od_dx2_00044 = 2131231604;
        public static final int od_dx2_00045 = 2131231605;
        public static final int od_dx2_00046 = 2131231606;
        public static final int od_dx2_00047 = 2131231607;
        public static final int od_dx2_00048 = 2131231608;
        public static final int od_dx2_00049 = 2131231609;
        public static final int od_dx2_00050 = 2131231610;
        public static final int od_dx2_00051 = 2131231611;
        public static final int od_dx2_00052 = 2131231612;
        public static final int od_dx2_00053 = 2131231613;
        public static final int od_dx2_00054 = 2131231614;
        public static final int od_dx2_00055 = 2131231615;
        public static final int od_dx2_00056 = 2131231616;
        public static final int od_dx2_00057 = 2131231617;
        public static final int od_dx2_00058 = 2131231618;
        public static final int od_dx2_00059 = 2131231619;
        public static final int od_dx2_00060 = 2131231620;
        public static final int od_dx2_00061 = 2131231621;
        public static final int od_dx2_00062 = 2131231622;
        public static final int od_dx2_00063 = 2131231623;
        public static final int od_dx2_00064 = 2131231624;
        public static final int od_dx2_00065 = 2131231625;
        public static final int od_dx2_00066 = 2131231626;
    }
}
