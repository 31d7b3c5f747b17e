/*
 * Reverses the first step of the zoom animation. runStep(0) grows the badge's circle radius from
 * half its height to half its width, with a sine ease-out over 360 ms, while the label grows from
 * zero back to the text size it had when the step began. When that animator ends, runStep(1)
 * removes the badge from the container and calls the callback. Every step other than 0 goes
 * straight to finish.
 */
package com.tencent.od.app.fragment.emotion.animation;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public final class ZoomBackAnimator {
    private final int expandDuration = 360;
    private final int moveDuration = 500;
    private final float targetScale = 1.0f;
    private final float shrinkScale = 0.7f;

    public QuitBubbleDismissListener callback;
    public FrameLayout container;
    public BadgeView badge;
    private Rect[] candidates;
    public Rect bounds;
    /**
     * The step last passed to runStep; the animator listener advances from it.
     */
    int state;
    private final Animation.AnimationListener endListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            runStep(state + 1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clears the finished animator's listeners before moving on to the finish step.
            animation.removeAllListeners();
            if (animation instanceof ValueAnimator) {
                ((ValueAnimator) animation).removeAllUpdateListeners();
            }
            runStep(state + 1);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public interface QuitBubbleDismissListener {
        void onFinished();
    }

    public ZoomBackAnimator(FrameLayout container, BadgeView badge, Rect bounds, Rect... candidates) {
        this.container = container;
        this.badge = badge;
        this.bounds = bounds;
        this.candidates = candidates;
    }

    public void runStep(int step) {
        // If container, badge or bounds is unset, the sequence stops without calling the callback.
        if (container == null || badge == null || bounds == null) {
            return;
        }

        state = step;
        switch (step) {
            case 0:
                expand();
                break;
            default:
                finish();
                break;
        }
    }

    private void expand() {
        if (container == null || badge == null || bounds == null) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badge.getLayoutParams();
        final int width = lp.width;
        final int height = lp.height;
        // Example: a badge 100 wide and 40 high goes from radius 20 to 50. At half time the
        // evaluator gives 20 + 30 * 0.707 ≈ 41, and dr is 21 / 30 = 0.7 of the starting text size.
        // Equal width and height keep the full text size throughout.
        final int r0 = height / 2;
        final int r1 = width / 2;
        final float textSize0 = badge.getTextSize();

        ValueAnimator anim = ValueAnimator.ofInt(r0, r1);
        anim.setDuration(expandDuration);
        anim.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                Integer start = (Integer) startValue;
                Integer end = (Integer) endValue;

                double progress = Math.sin(fraction * Math.PI / 2);
                return (int) (start + (end - start) * progress);
            }
        });
        anim.addListener(animatorListener);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer r = (Integer) animation.getAnimatedValue();

                badge.setRadius(r);

                // dr rises from 0 at radius r0 to 1 at radius r1, the reverse of the zoom
                // animator's text shrink.
                float dr = r1 == r0 ? 1f : (float) Math.abs(r - r0) / Math.abs(r1 - r0);
                badge.setLabelTextSize(dr * textSize0);
            }
        });
        anim.start();
    }

    private void finish() {
        if (container == null || badge == null || bounds == null) {
            return;
        }

        container.removeView(badge);
        if (callback != null) {
            callback.onFinished();
        }
    }
}
