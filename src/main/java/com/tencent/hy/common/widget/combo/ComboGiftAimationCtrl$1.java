/*
 * Gives the gift logo a short wobble once its image load ends, whether it succeeded or failed,
 * then starts the combo helper's playback if the owning control has animation enabled; the
 * cancelled and started callbacks do nothing.
 */
package com.tencent.hy.common.widget.combo;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ComboGiftAimationCtrl$1 implements ImageLoadingListener {
    final ComboGiftAimationCtrl this$0;

    ComboGiftAimationCtrl$1(final ComboGiftAimationCtrl this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onLoadingCancelled(final String s, final View view) {
    }

    @Override
    public final void onLoadingStarted(final String s, final View view) {
    }

    @Override
    public final void onLoadingFailed(final String s, final View view, final FailReason failReason) {
        // Swings from -8 to 10 degrees about a pivot relative to the view itself (type 1) at x
        // 0.5, y 1.0, the bottom centre. With 200 ms per pass, repeat count 2 and reverse mode
        // (2), it plays forward, back, forward: 600 ms in all.
        final RotateAnimation rotateAnimation = new RotateAnimation(-8.0f, 10.0f, 1, 0.5f, 1, 1.0f);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setDuration(200L);
        rotateAnimation.setRepeatCount(2);
        rotateAnimation.setRepeatMode(2);
        this.this$0.giftLogo.startAnimation(rotateAnimation);
        // The wobble always runs; only the helper's playback depends on animationEnabled.
        if (this.this$0.animationEnabled) {
            this.this$0.animationHelper.play();
        }
    }

    @Override
    public final void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
        // Same as the failure path, so the logo animates whether or not a bitmap arrived.
        final RotateAnimation rotateAnimation = new RotateAnimation(-8.0f, 10.0f, 1, 0.5f, 1, 1.0f);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setDuration(200L);
        rotateAnimation.setRepeatCount(2);
        rotateAnimation.setRepeatMode(2);
        this.this$0.giftLogo.startAnimation(rotateAnimation);
        if (this.this$0.animationEnabled) {
            this.this$0.animationHelper.play();
        }
    }
}
