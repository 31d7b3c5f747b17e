/*
 * Copies each animated float into a RoundColorProgressView's progress field and invalidates the
 * view, so onDraw repaints at that value.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RoundColorProgressView view;

    public ProgressUpdateListener(RoundColorProgressView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.progress = (Float) valueAnimator.getAnimatedValue();
        view.invalidate();
    }
}
