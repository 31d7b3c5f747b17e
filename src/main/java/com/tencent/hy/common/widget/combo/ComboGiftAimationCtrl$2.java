/*
 * Shows the owning control's gift count text when the animator calls back; 0 is View.VISIBLE.
 */
package com.tencent.hy.common.widget.combo;

import android.animation.Animator;

import com.daimajia.androidanimations.library.YoYo;

final class ComboGiftAimationCtrl$2 implements YoYo.AnimatorCallback {
    final ComboGiftAimationCtrl this$0;

    ComboGiftAimationCtrl$2(final ComboGiftAimationCtrl this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void call(final Animator animator) {
        this.this$0.giftCount.setVisibility(0);
    }
}
