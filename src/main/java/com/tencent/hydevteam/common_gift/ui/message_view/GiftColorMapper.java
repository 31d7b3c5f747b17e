/*
 * Turns a count into an animation level using a replaceable AnimationLevelProvider, and builds the
 * MessageViewHelper (playback, background, loop count) for that level. levelFor walks the
 * provider's levels in order and returns the first level whose giftNum is at least the count.
 * buildInfo uses that level to choose between level 2's frame sequence and the default look.
 * colorFor separately maps a shown number to one of five text colours.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.content.Context;

import com.tencent.hydevteam.common_gift.ui.GiftResources;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.LoopingSequence;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.PlaybackState;

public final class GiftColorMapper {
    /**
     * levelAt maps indices 0 to 3 to fixed entries and every other index, including out-of-range
     * ones, to the last entry; index + 1 is passed as each entry's last argument.
     */
    private static AnimationLevelProvider provider = new AnimationLevelProvider() {
        @Override
        public int levelCount() {
            return 5;
        }

        @Override
        public AnimationLevel levelAt(int index) {
            int level = index + 1;
            switch (index) {
                case 0:
                    return new AnimationLevel(30, 3200, level);
                case 1:
                    return new AnimationLevel(300, 3200, level);
                case 2:
                    return new AnimationLevel(3000, 4000, level);
                case 3:
                    return new AnimationLevel(9999, 7320, level);
                default:
                    return new AnimationLevel(999999, 7320, level);
            }
        }
    };

    /**
     * The provider is static, so a replacement affects every later levelFor, buildInfo and
     * defaultInfo call in the process.
     */
    public static void setProvider(AnimationLevelProvider provider) {
        GiftColorMapper.provider = provider;
    }

    /**
     * The argument is fed to levelFor; a null context or a resulting level of 0 yields no helper.
     */
    public static MessageViewHelper buildInfo(Context context, int comboCount) {
        if (context == null) {
            return null;
        }

        int level = GiftColorMapper.levelFor(comboCount);

        MessageViewHelper info;
        // Level 2 gets its own frame sequence, while level 1 and every other value, including −1
        // from levelFor, share the default look.
        switch (level) {
            case 0:
                return null;
            case 1:
                info = defaultInfo(context);
                break;
            case 2: {
                PlaybackState playback = new PlaybackState(context);
                // Level 2's duration comes from the provider's second entry, not from its own
                // index.
                playback.duration = provider.levelAt(1).duration;
                LoopingSequence sequence = new LoopingSequence();
                // The dx2_00023 frame is added 24 times (23 here plus one below), followed by
                // dx2_00024 to dx2_00053 once each, for 54 entries in all.
                for (int i = 0; i < 23; i++) {
                    sequence.addValue(GiftResources.Drawable.dx2_00023);
                }
                sequence.addValue(GiftResources.Drawable.dx2_00023);
                sequence.addValue(GiftResources.Drawable.dx2_00024);
                sequence.addValue(GiftResources.Drawable.dx2_00025);
                sequence.addValue(GiftResources.Drawable.dx2_00026);
                sequence.addValue(GiftResources.Drawable.dx2_00027);
                sequence.addValue(GiftResources.Drawable.dx2_00028);
                sequence.addValue(GiftResources.Drawable.dx2_00029);
                sequence.addValue(GiftResources.Drawable.dx2_00030);
                sequence.addValue(GiftResources.Drawable.dx2_00031);
                sequence.addValue(GiftResources.Drawable.dx2_00032);
                sequence.addValue(GiftResources.Drawable.dx2_00033);
                sequence.addValue(GiftResources.Drawable.dx2_00034);
                sequence.addValue(GiftResources.Drawable.dx2_00035);
                sequence.addValue(GiftResources.Drawable.dx2_00036);
                sequence.addValue(GiftResources.Drawable.dx2_00037);
                sequence.addValue(GiftResources.Drawable.dx2_00038);
                sequence.addValue(GiftResources.Drawable.dx2_00039);
                sequence.addValue(GiftResources.Drawable.dx2_00040);
                sequence.addValue(GiftResources.Drawable.dx2_00041);
                sequence.addValue(GiftResources.Drawable.dx2_00042);
                sequence.addValue(GiftResources.Drawable.dx2_00043);
                sequence.addValue(GiftResources.Drawable.dx2_00044);
                sequence.addValue(GiftResources.Drawable.dx2_00045);
                sequence.addValue(GiftResources.Drawable.dx2_00046);
                sequence.addValue(GiftResources.Drawable.dx2_00047);
                sequence.addValue(GiftResources.Drawable.dx2_00048);
                sequence.addValue(GiftResources.Drawable.dx2_00049);
                sequence.addValue(GiftResources.Drawable.dx2_00050);
                sequence.addValue(GiftResources.Drawable.dx2_00051);
                sequence.addValue(GiftResources.Drawable.dx2_00052);
                sequence.addValue(GiftResources.Drawable.dx2_00053);
                playback.sequences.add(sequence);
                info = new MessageViewHelper();
                info.playback = playback;
                info.backgroundRes = GiftResources.Drawable.bg_lv_2;
                info.loopCount = -1;
                break;
            }
            default:
                info = defaultInfo(context);
                break;
        }
        return info;
    }

    /**
     * Returns −1 for a count of 0 or an empty provider. Otherwise the first level whose giftNum is
     * not below the count wins; for example, with ceilings 30 and 300, a count of 31 gets the
     * second entry's level, and a negative count gets the first.
     */
    public static int levelFor(int comboCount) {
        if (comboCount == 0) {
            return -1;
        }
        if (provider.levelCount() == 0) {
            return -1;
        }
        for (int i = 0; i < provider.levelCount(); i++) {
            if (!(comboCount > provider.levelAt(i).giftNum)) {
                return provider.levelAt(i).level;
            }
        }
        // A count above every ceiling falls through to 5, whatever the number of levels the
        // provider has.
        return 5;
    }

    private static MessageViewHelper defaultInfo(Context context) {
        MessageViewHelper info = new MessageViewHelper();

        PlaybackState animationState = new PlaybackState(context);
        // The duration is 1500 when the provider has no levels, otherwise the first level's
        // duration; ComboGiftQueue passes it to postDelayed as milliseconds.
        animationState.duration = provider.levelCount() == 0 ? 1500 : provider.levelAt(0).duration;

        info.playback = animationState;
        info.backgroundRes = GiftResources.Drawable.bg_lv_1;
        info.loopCount = -1;
        return info;
    }

    /**
     * The bands are below 10, 10–65, 66–127, 128–519, and 520 or more; for example, a shown number
     * of 66 gets the lv3 colour.
     */
    public static int colorFor(int showCount) {
        if (showCount < 10) {
            return GiftResources.Color.gui_combo_color_lv1;
        } else if (showCount < 66) {
            return GiftResources.Color.gui_combo_color_lv2;
        } else if (showCount < 128) {
            return GiftResources.Color.gui_combo_color_lv3;
        } else if (showCount < 520) {
            return GiftResources.Color.gui_combo_color_lv4;
        } else {
            return GiftResources.Color.gui_combo_color_lv5;
        }
    }
}
