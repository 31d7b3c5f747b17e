/*
 * Runs when a YoYo animation ends, and only acts if the combo view has an end listener. It then
 * stops the highlight blink and, for the circle style, the background frame animation. Finally it
 * hides the view and notifies the listener; with no listener the view is left as it is.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;
import com.tencent.hydevteam.common_gift_old_od.ui.GiftResources;

/**
 * 隐藏结束回调
 */
final class HideOnEndCallback implements YoYo.AnimatorCallback {
    // -----------------------------------------------------------------------------------------------------------------------
    // 属性和资源
    final ComboGiftView comboView;

    // -----------------------------------------------------------------------------------------------------------------------
    // 函数
    HideOnEndCallback(ComboGiftView comboView) {
        this.comboView = comboView;
    }

    @Override
    public void call(Animator animator) {
        if (comboView.endListener != null) {
            if (comboView.lightView != null) {
                comboView.lightView.clearAnimation();
            }

            // Only the circle style started its background AnimationDrawable in runAnimation, so
            // only that one is stopped.
            if (comboView.animStyle != null && comboView.animStyle.backgroundRes == GiftResources.Drawable.common_gift_circle_bg) {
                AnimationDrawable ad = (AnimationDrawable) comboView.senderGiftBg.getBackground();
                ad.stop();
            }

            // Hidden before onFinished, so the next runAnimation sees a non-visible view and plays
            // the full entrance.
            comboView.setVisibility(View.INVISIBLE);
            comboView.endListener.onFinished();
        }
    }
}
