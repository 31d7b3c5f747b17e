package com.tencent.hy.common.widget.combo;

import android.animation.ValueAnimator;

/**
 * The animator must produce Float values, otherwise the cast throws. Each update triggers a
 * redraw.
 */
final class ProgressAnimatorListener2 implements ValueAnimator.AnimatorUpdateListener {

    final RoundColorProgressView progressView;

    ProgressAnimatorListener2(RoundColorProgressView pv) {
    	super();
        progressView = pv;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        progressView.progress = (Float)animator.getAnimatedValue();
        
        progressView.invalidate();
    }
}
