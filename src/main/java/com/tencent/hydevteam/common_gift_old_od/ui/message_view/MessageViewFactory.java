/*
 * Turns a gift amount into a visual style for a gift message. findStageIndex walks the stages of a
 * static, replaceable StageProvider and picks the first stage whose threshold is at least the
 * amount. createView then builds a GiftStyle for that index, pairing a PlaybackState of hardcoded
 * drawable frames with background and light resources. createDefaultView supplies the frameless
 * style for stage 0 and unknown indices. All three methods share the provider, so setStageProvider
 * changes thresholds and clip durations for every later call, while the frame lists and resources
 * per index stay fixed in code.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.content.Context;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.LoopingSequence;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.PlaybackState;
import com.tencent.hydevteam.common_gift_old_od.ui.GiftResources;

/**
 * Holds only static members, and the one piece of shared state is the stage provider.
 */
public final class MessageViewFactory {

    /**
     * 判定view类型的规则，如果需要自行定制可通过setStageProvider改变规则
     */
    private static StageProvider stageProvider = new StageProvider() {

        // The default thresholds ascend 30, 300, 3000, 9998 for stages 0 to 3, and every other
        // index, including 4 and negatives, returns threshold 9999 with duration 8000. A new
        // ViewStage is built on each call, so a caller may modify the result without affecting
        // later lookups.
        @Override
        public ViewStage getStage(int stage) {
            switch (stage) {
                case 0:
                    return new ViewStage(30, 1500);
                case 1: 
                    return new ViewStage(300, 2500);
                case 2:
                    return new ViewStage(3000, 4000);
                case 3:
                    return new ViewStage(9998, 6000);
                default:
                    return new ViewStage(9999, 8000);
            }
        }

        // Five stages means findStageIndex compares against indices 0 to 4. An amount above 9999
        // matches none of them and still ends at index 4 through its fallback.
        @Override
        public int getStageCount() {
            return 5;
        }
    };

    /**
     * Replaces the provider for all later calls from any caller, since the field is static. With
     * null, findStageIndex still returns -1 for an amount of 0, but any call that reaches the
     * provider throws NullPointerException.
     */
    public static void setStageProvider(StageProvider p) {
        MessageViewFactory.stageProvider = p;
    }

    /**
     * Returns null for a null context, or when findStageIndex gives -1, which happens for an
     * amount of 0 or a provider with no stages. Example with the default provider: 500 exceeds 30
     * and 300 but not 3000, so the index is 2 and the style uses the dx3 frames, b_g_3 and dx3_bg.
     */
    public static GiftStyle createView(Context context, int money) {
        if (context == null) {
            return null;
        }
        GiftStyle giftStyle;
        // The same provider is consulted again below for each stage's duration, so a custom
        // provider controls both the index and the clip length.
        int index = findStageIndex(money);
        switch (index) {
            case -1:
                giftStyle = null;
                break;
            case 0:
                giftStyle = createDefaultView(context);
                break;
            case 1: {
                PlaybackState clip = new PlaybackState(context);
                // Only the duration follows the provider, and the frames below belong to this
                // index in code whatever thresholds a custom provider uses.
                clip.duration = stageProvider.getStage(1).duration;
                LoopingSequence fl = new LoopingSequence();
                // Together with the next explicit add, this gives 21 copies of the opening frame,
                // followed by the remaining 31 frames, for 52 entries in total for this stage.
                for (int i = 0; i < 20; i++) {
                    fl.addValue(GiftResources.Drawable.od_dx2_00035);
                }
                fl.addValue(GiftResources.Drawable.od_dx2_00035);
                fl.addValue(GiftResources.Drawable.od_dx2_00036);
                fl.addValue(GiftResources.Drawable.od_dx2_00037);
                fl.addValue(GiftResources.Drawable.od_dx2_00038);
                fl.addValue(GiftResources.Drawable.od_dx2_00039);
                fl.addValue(GiftResources.Drawable.od_dx2_00040);
                fl.addValue(GiftResources.Drawable.od_dx2_00041);
                fl.addValue(GiftResources.Drawable.od_dx2_00042);
                fl.addValue(GiftResources.Drawable.od_dx2_00043);
                fl.addValue(GiftResources.Drawable.od_dx2_00044);
                fl.addValue(GiftResources.Drawable.od_dx2_00045);
                fl.addValue(GiftResources.Drawable.od_dx2_00046);
                fl.addValue(GiftResources.Drawable.od_dx2_00047);
                fl.addValue(GiftResources.Drawable.od_dx2_00048);
                fl.addValue(GiftResources.Drawable.od_dx2_00049);
                fl.addValue(GiftResources.Drawable.od_dx2_00050);
                fl.addValue(GiftResources.Drawable.od_dx2_00051);
                fl.addValue(GiftResources.Drawable.od_dx2_00052);
                fl.addValue(GiftResources.Drawable.od_dx2_00053);
                fl.addValue(GiftResources.Drawable.od_dx2_00054);
                fl.addValue(GiftResources.Drawable.od_dx2_00055);
                fl.addValue(GiftResources.Drawable.od_dx2_00056);
                fl.addValue(GiftResources.Drawable.od_dx2_00057);
                fl.addValue(GiftResources.Drawable.od_dx2_00058);
                fl.addValue(GiftResources.Drawable.od_dx2_00059);
                fl.addValue(GiftResources.Drawable.od_dx2_00060);
                fl.addValue(GiftResources.Drawable.od_dx2_00061);
                fl.addValue(GiftResources.Drawable.od_dx2_00062);
                fl.addValue(GiftResources.Drawable.od_dx2_00063);
                fl.addValue(GiftResources.Drawable.od_dx2_00064);
                fl.addValue(GiftResources.Drawable.od_dx2_00065);
                fl.addValue(GiftResources.Drawable.od_dx2_00066);
                // The clip carries exactly this one sequence, and the style then takes the clip
                // plus its background and light resources.
                clip.sequences.add(fl);
                giftStyle = new GiftStyle();
                giftStyle.clip = clip;
                giftStyle.backgroundRes = GiftResources.Drawable.b_g_2;
                // Stage 1 leaves lightRes at -1 like the default style, while stages 2 to 4 each
                // assign a light drawable.
                giftStyle.lightRes = -1;
                break;
            }
            case 2: {
                PlaybackState clip = new PlaybackState(context);
                clip.duration = stageProvider.getStage(2).duration;
                LoopingSequence fl = new LoopingSequence();
                // Same layout as stage 1: the loop plus the next add give 21 copies of dx3_00023,
                // then dx3_00024 through dx3_00054, for 52 entries in all.
                for (int i = 0; i < 20; i++) {
                    fl.addValue(GiftResources.Drawable.dx3_00023);
                }
                fl.addValue(GiftResources.Drawable.dx3_00023);
                fl.addValue(GiftResources.Drawable.dx3_00024);
                fl.addValue(GiftResources.Drawable.dx3_00025);
                fl.addValue(GiftResources.Drawable.dx3_00026);
                fl.addValue(GiftResources.Drawable.dx3_00027);
                fl.addValue(GiftResources.Drawable.dx3_00028);
                fl.addValue(GiftResources.Drawable.dx3_00029);
                fl.addValue(GiftResources.Drawable.dx3_00030);
                fl.addValue(GiftResources.Drawable.dx3_00031);
                fl.addValue(GiftResources.Drawable.dx3_00032);
                fl.addValue(GiftResources.Drawable.dx3_00033);
                fl.addValue(GiftResources.Drawable.dx3_00034);
                fl.addValue(GiftResources.Drawable.dx3_00035);
                fl.addValue(GiftResources.Drawable.dx3_00036);
                fl.addValue(GiftResources.Drawable.dx3_00037);
                fl.addValue(GiftResources.Drawable.dx3_00038);
                fl.addValue(GiftResources.Drawable.dx3_00039);
                fl.addValue(GiftResources.Drawable.dx3_00040);
                fl.addValue(GiftResources.Drawable.dx3_00041);
                fl.addValue(GiftResources.Drawable.dx3_00042);
                fl.addValue(GiftResources.Drawable.dx3_00043);
                fl.addValue(GiftResources.Drawable.dx3_00044);
                fl.addValue(GiftResources.Drawable.dx3_00045);
                fl.addValue(GiftResources.Drawable.dx3_00046);
                fl.addValue(GiftResources.Drawable.dx3_00047);
                fl.addValue(GiftResources.Drawable.dx3_00048);
                fl.addValue(GiftResources.Drawable.dx3_00049);
                fl.addValue(GiftResources.Drawable.dx3_00050);
                fl.addValue(GiftResources.Drawable.dx3_00051);
                fl.addValue(GiftResources.Drawable.dx3_00052);
                fl.addValue(GiftResources.Drawable.dx3_00053);
                fl.addValue(GiftResources.Drawable.dx3_00054);
                clip.sequences.add(fl);
                giftStyle = new GiftStyle();
                giftStyle.clip = clip;
                giftStyle.backgroundRes = GiftResources.Drawable.b_g_3;
                giftStyle.lightRes = GiftResources.Drawable.dx3_bg;
                break;
            }
            case 3: {
                PlaybackState clip = new PlaybackState(context);
                clip.duration = stageProvider.getStage(3).duration;
                LoopingSequence fl = new LoopingSequence();
                // 21 copies of dx4_00030, then dx4_00031 through dx4_00070, for 61 entries in all,
                // the longest of the four sequences.
                for (int i = 0; i < 20; i++) {
                    fl.addValue(GiftResources.Drawable.dx4_00030);
                }
                fl.addValue(GiftResources.Drawable.dx4_00030);
                fl.addValue(GiftResources.Drawable.dx4_00031);
                fl.addValue(GiftResources.Drawable.dx4_00032);
                fl.addValue(GiftResources.Drawable.dx4_00033);
                fl.addValue(GiftResources.Drawable.dx4_00034);
                fl.addValue(GiftResources.Drawable.dx4_00035);
                fl.addValue(GiftResources.Drawable.dx4_00036);
                fl.addValue(GiftResources.Drawable.dx4_00037);
                fl.addValue(GiftResources.Drawable.dx4_00038);
                fl.addValue(GiftResources.Drawable.dx4_00039);
                fl.addValue(GiftResources.Drawable.dx4_00040);
                fl.addValue(GiftResources.Drawable.dx4_00041);
                fl.addValue(GiftResources.Drawable.dx4_00042);
                fl.addValue(GiftResources.Drawable.dx4_00043);
                fl.addValue(GiftResources.Drawable.dx4_00044);
                fl.addValue(GiftResources.Drawable.dx4_00045);
                fl.addValue(GiftResources.Drawable.dx4_00046);
                fl.addValue(GiftResources.Drawable.dx4_00047);
                fl.addValue(GiftResources.Drawable.dx4_00048);
                fl.addValue(GiftResources.Drawable.dx4_00049);
                fl.addValue(GiftResources.Drawable.dx4_00050);
                fl.addValue(GiftResources.Drawable.dx4_00051);
                fl.addValue(GiftResources.Drawable.dx4_00052);
                fl.addValue(GiftResources.Drawable.dx4_00053);
                fl.addValue(GiftResources.Drawable.dx4_00054);
                fl.addValue(GiftResources.Drawable.dx4_00055);
                fl.addValue(GiftResources.Drawable.dx4_00056);
                fl.addValue(GiftResources.Drawable.dx4_00057);
                fl.addValue(GiftResources.Drawable.dx4_00058);
                fl.addValue(GiftResources.Drawable.dx4_00059);
                fl.addValue(GiftResources.Drawable.dx4_00060);
                fl.addValue(GiftResources.Drawable.dx4_00061);
                fl.addValue(GiftResources.Drawable.dx4_00062);
                fl.addValue(GiftResources.Drawable.dx4_00063);
                fl.addValue(GiftResources.Drawable.dx4_00064);
                fl.addValue(GiftResources.Drawable.dx4_00065);
                fl.addValue(GiftResources.Drawable.dx4_00066);
                fl.addValue(GiftResources.Drawable.dx4_00067);
                fl.addValue(GiftResources.Drawable.dx4_00068);
                fl.addValue(GiftResources.Drawable.dx4_00069);
                fl.addValue(GiftResources.Drawable.dx4_00070);
                clip.sequences.add(fl);
                giftStyle = new GiftStyle();
                giftStyle.clip = clip;
                giftStyle.backgroundRes = GiftResources.Drawable.b_g_4;
                giftStyle.lightRes = GiftResources.Drawable.dx4_bg;
                break;
            }
            case 4: {
                PlaybackState clip = new PlaybackState(context);
                clip.duration = stageProvider.getStage(4).duration;
                LoopingSequence fl = new LoopingSequence();
                // 21 copies of dx5_first_part_00023, then 00024 through 00060, for 58 entries.
                // This index is also what findStageIndex returns when no threshold matches.
                for (int i = 0; i < 20; i++) {
                    fl.addValue(GiftResources.Drawable.dx5_first_part_00023);
                }
                fl.addValue(GiftResources.Drawable.dx5_first_part_00023);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00024);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00025);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00026);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00027);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00028);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00029);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00030);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00031);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00032);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00033);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00034);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00035);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00036);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00037);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00038);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00039);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00040);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00041);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00042);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00043);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00044);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00045);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00046);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00047);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00048);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00049);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00050);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00051);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00052);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00053);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00054);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00055);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00056);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00057);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00058);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00059);
                fl.addValue(GiftResources.Drawable.dx5_first_part_00060);
                clip.sequences.add(fl);
                giftStyle = new GiftStyle();
                giftStyle.clip = clip;
                // The highest stage uses common_gift_circle_bg as its background instead of a
                // numbered b_g drawable.
                giftStyle.backgroundRes = GiftResources.Drawable.common_gift_circle_bg;
                giftStyle.lightRes = GiftResources.Drawable.dx5_bg;
                break;
            }
            // Reached for indices above 4, which findStageIndex can produce when a custom provider
            // reports more than five stages. Such stages get the default style.
            default:
                // 防错处理
                giftStyle = createDefaultView(context);
                break;
        }
        return giftStyle;
    }

    /**
     * 根据金额判断当前是什么样式礼物
     *
     * @return -1 不显示效果
     * @see StageProvider
     */
    public static int findStageIndex(int money) {
        // Scans stages in order and returns the first index whose threshold is at least the
        // amount, so thresholds are inclusive upper bounds and the earliest match wins if a
        // provider's thresholds do not ascend. Default examples: 30 gives 0, 31 gives 1, 9999
        // gives 4, 20000 matches nothing and gives 4, and a negative amount gives 0 because it is
        // below 30.
        int ret;
        // Only an amount of exactly 0 is excluded, and negatives go through the scan.
        if (0 == money) {
            ret = -1;
        } else if (stageProvider.getStageCount() == 0) {
            ret = -1;
        } else {
            // The fallback when no threshold matches is fixed at 4, whatever stage count the
            // provider reports.
            ret = 4;
            // getStageCount is called again on each iteration and getStage once per index, so the
            // provider is asked for fresh stages throughout the scan.
            for (int i = 0; i < stageProvider.getStageCount(); i++) {
                if (money <= stageProvider.getStage(i).threshold) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Builds the stage-0 style: a clip with no frame sequences, background b_g_1 and lightRes -1.
     * createView calls it for index 0 and for indices outside 1 to 4.
     */
    private static GiftStyle createDefaultView(Context context) {
        PlaybackState clip = new PlaybackState(context);
        // 1500 is used only when the provider reports no stages. createView itself does not get
        // here in that case, since findStageIndex then returns -1 first.
        clip.duration = stageProvider.getStageCount() == 0 ? 1500L : stageProvider.getStage(0).duration;
        GiftStyle ret = new GiftStyle();
        ret.clip = clip;
        ret.backgroundRes = GiftResources.Drawable.b_g_1;
        ret.lightRes = -1;
        return ret;
    }
}
