/*
 * Runs when an animation ends. It rewrites the gift count text as the prefix " x  " followed by
 * the count and a space, draws the number 1.5 times the prefix size, colors the text by count, and
 * plays a 250 ms shrink back to normal scale.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.Animator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.daimajia.androidanimations.library.YoYo;

final class ComboGiftAnimationCtrl$3 implements YoYo.AnimatorCallback {
    final ComboGiftAnimationCtrl ctrl;
    final int count;

    ComboGiftAnimationCtrl$3(ComboGiftAnimationCtrl ctrl, int i) {
        this.ctrl = ctrl;
        this.count = i;
    }

    @Override
    public final void call(Animator animator) {
        StringBuilder sb = new StringBuilder(" x  ");
        sb.append(count);
        sb.append(' ');
        String word = sb.toString();
        Spannable countSpan = new SpannableString(word);
        // For example, at a text size of 40 px and a count of 12, the four-character prefix covers
        // 0 to 4 at 40 px and "12 " covers 4 to 7 at 60 px.
        countSpan.setSpan(new AbsoluteSizeSpan((int) ctrl.giftCountView.getTextSize()),
                0, " x  ".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countSpan.setSpan(new AbsoluteSizeSpan((int) (ctrl.giftCountView.getTextSize() * 1.5)),
                " x  ".length(), countSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ctrl.giftCountView.setText(countSpan);
        ctrl.giftCountView.setTextColor(ctrl.getResources().getColor(GiftColorMapper.colorFor(count)));
        // ShrinkAnimator starts at 1.3, where GrowAnimator ends, so the count returns to scale 1.
        // It is an inner class, hence ctrl.new.
        YoYo.with(ctrl.new ShrinkAnimator())
                .duration(250L)
                .playOn(ctrl.giftCountView);
    }
}
