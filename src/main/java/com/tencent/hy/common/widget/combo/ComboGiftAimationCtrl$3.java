/*
 * Plays the count text's scale-fade entrance. When the message has no position, or its position is
 * the origin, it first slides the gift logo in from the left.
 */
package com.tencent.hy.common.widget.combo;

import android.animation.Animator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tencent.hy.module.room.GiftMessage;

final class ComboGiftAimationCtrl$3 implements YoYo.AnimatorCallback {
    final ComboGiftAimationCtrl this$0;
    final GiftMessage message;

    ComboGiftAimationCtrl$3(final ComboGiftAimationCtrl this$0, final GiftMessage message) {
        this.this$0 = this$0;
        this.message = message;
    }

    @Override
    public final void call(final Animator animator) {
        // A non-null position other than (0,0) skips the slide and animates the count at once.
        if (this.message.position != null && !this.message.position.equals(0.0f, 0.0f)) {
            YoYo.with(this.this$0.new ScaleFadeAnimator()).duration(300L).playOn(this.this$0.giftCount);
            return;
        }
        // The nested callback starts the 300 ms count animation only after the 300 ms slide ends,
        // so this path takes 600 ms.
        YoYo.with(Techniques.SlideInLeft).duration(300L).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public final void call(final Animator animator) {
                YoYo.with(ComboGiftAimationCtrl$3.this.this$0.new ScaleFadeAnimator()).duration(300L).playOn(ComboGiftAimationCtrl$3.this.this$0.giftCount);
            }
        }).playOn(this.this$0.giftLogo);
    }
}
