/*
 * Hides the owning control when its animation ends and notifies the hide listener, stopping the
 * background effects first.
 */
package com.tencent.hy.common.widget.combo;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;

import com.daimajia.androidanimations.library.YoYo;
import com.tencent.huayang.R;

final class ComboGiftAimationCtrl$4 implements YoYo.AnimatorCallback {
    final ComboGiftAimationCtrl this$0;

    ComboGiftAimationCtrl$4(final ComboGiftAimationCtrl this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void call(final Animator animator) {
        // All teardown depends on a listener being set; without one the control stays visible and
        // its effects keep running.
        if (this.this$0.hideListener != null) {
            if (this.this$0.bgLight != null) {
                this.this$0.bgLight.clearAnimation();
            }
            // The cast is only made for the circle_bg background and relies on that resource being
            // an animation drawable.
            if (this.this$0.giftInfo != null && this.this$0.giftInfo.backgroundResId == R.drawable.circle_bg) {
                ((AnimationDrawable) this.this$0.senderGiftBg.getBackground()).stop();
            }
            // 4 is View.INVISIBLE, so the control keeps its layout space.
            this.this$0.setVisibility(4);
            this.this$0.hideListener.onHide();
        }
    }
}
