/*
 * Plays a three-step badge animation driven by the state field. Step 0 morphs the circle radius
 * from half the badge's width to half its height while the label shrinks. Step 1 moves and
 * enlarges the badge toward a spot just below the first candidate rectangle, and step 2 moves and
 * shrinks it toward that rectangle's right edge. Any later step removes the badge and calls the
 * callback. Each step's listener calls runStep(state + 1) when its animation ends, so a caller
 * only starts step 0; step 1 leaves scaledBounds, originPoint and scale behind for step 2.
 */
package com.tencent.od.app.fragment.emotion.animation;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public final class ZoomAnimator {

    private final int expandDuration = 360;
    private final int moveDuration = 500;
    private final float maxScale = 1.5f;
    private final float minScale = 0.3f;
    private final float zoomScale = 1.1f;
    private final float shrinkScale = 0.7f;

    public BubbleDismissListener callback;
    /**
     * Badge rectangle at the end of the zoom step, in container coordinates. zoom writes it, the
     * end listener applies it to the layout, and shrink reads it.
     */
    Rect scaledBounds;
    public FrameLayout container;
    public BadgeView badge;
    private Rect[] candidates;
    public Rect bounds;
    private Point originPoint;
    /**
     * Fraction of the distance from the badge center to originPoint that the zoom step covers;
     * shrink covers the remainder, so the two move durations add up to about moveDuration.
     */
    private float scale;
    /**
     * The step number last passed to runStep; the listeners use it to choose the next step.
     */
    int state;
    private final Animation.AnimationListener endListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // The label is hidden as the zoom step begins.
            if (state == 1) {
                badge.label.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Moves the real layout to where the fill-after animation left the drawing, so
            // shrink's offsets, which are computed from scaledBounds, start from the badge's
            // actual position.
            if (state == 1 && scaledBounds != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badge.getLayoutParams();
                lp.width = scaledBounds.width();
                lp.height = scaledBounds.height();
                lp.leftMargin = scaledBounds.left;
                lp.topMargin = scaledBounds.top;
                badge.setLayoutParams(lp);
            }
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
            // Detaches the listeners from the finished ValueAnimator before advancing to the next
            // step.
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

    public interface BubbleDismissListener {
        void onFinished();
    }

    public ZoomAnimator(FrameLayout container, BadgeView badge, Rect bounds, Rect... candidates) {
        this.container = container;
        this.badge = badge;
        this.bounds = bounds;
        this.candidates = candidates;
    }

    /**
     * Converts a rectangle in screen coordinates, as returned by getGlobalVisibleRect, to
     * container coordinates by subtracting the container's visible top-left corner. It edits r in
     * place.
     */
    public void offsetToContainer(Rect r) {
        if (r == null || container == null) {
            return;
        }

        Rect offset = new Rect();
        container.getGlobalVisibleRect(offset);
        r.top -= offset.top;
        r.bottom -= offset.top;
        r.left -= offset.left;
        r.right -= offset.left;
    }

    public void runStep(int step) {
        // If container, badge or bounds is unset, no step runs and the chain stops without calling
        // the callback.
        if (container == null || badge == null || bounds == null) {
            return;
        }

        state = step;
        switch (step) {
            case 0:
                expand();
                break;
            case 1:
                zoom();
                break;
            case 2:
                shrink();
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
        // The radius goes from half the width to half the height. Along the way dr falls from 1 to
        // 0, so the label shrinks to nothing; equal radii keep the full text size.
        final int r0 = width / 2;
        final int r1 = height / 2;
        final float textSize0 = badge.getTextSize();

        ValueAnimator anim = ValueAnimator.ofInt(r0, r1);
        anim.setDuration(expandDuration);
        anim.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                Integer start = (Integer) startValue;
                Integer end = (Integer) endValue;

                // Sine ease-out: at half time, progress is sin(π/4) ≈ 0.707, so a radius going
                // from 50 to 20 is about 50 - 30 * 0.707 ≈ 28.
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

                float dr = r0 == r1 ? 1f : Math.abs(r - r1) / (float) Math.abs(r0 - r1);
                badge.setLabelTextSize(dr * textSize0);
            }
        });
        anim.start();
    }

    private void zoom() {
        if (container == null || badge == null || bounds == null) {
            return;
        }

        // With no candidates, or with a null first candidate, zoom returns without scheduling
        // anything, so the chain stops here.
        if (candidates == null || candidates.length == 0) {
            return;
        }

        Rect b1 = candidates[0];
        if (b1 != null) {
            // This converts the caller's candidate rectangle in place.
            offsetToContainer(b1);

            originPoint = new Point();
            originPoint.x = b1.right;
            originPoint.y = (b1.top + b1.bottom) / 2;

            Rect br = new Rect();
            badge.getGlobalVisibleRect(br);
            offsetToContainer(br);

            // Example: b1 = (0, 100, 200, 140) gives originPoint (200, 120). A 100x40 badge
            // centered at (400, 600) then gives yDis -480 and xDis -200, a zoomed size of 110x44
            // and yOffset 140 + 22 - 600 = -438. That makes scale 0.9125 and xOffset -182, so the
            // zoomed badge is centered at (218, 162) with its top edge on b1's bottom, and the
            // move takes 456 ms.
            int yDis = originPoint.y - br.centerY();
            int xDis = originPoint.x - br.centerX();

            int zoomHeight = (int) (br.height() * zoomScale);
            int zoomWidth = (int) (br.width() * zoomScale);

            int yOffset = b1.bottom + zoomHeight / 2 - br.centerY();

            // yOffset puts the enlarged badge's top edge on b1's bottom; xOffset moves the same
            // fraction of the way along the line to originPoint.
            scale = yOffset / (float) yDis;
            int xOffset = (int) (xDis * scale);

            scaledBounds = new Rect();
            scaledBounds.left = xOffset + br.centerX() - zoomWidth / 2;
            scaledBounds.top = yOffset + br.centerY() - zoomHeight / 2;
            scaledBounds.right = xOffset + br.centerX() + zoomWidth / 2;
            scaledBounds.bottom = yOffset + br.centerY() + zoomHeight / 2;

            long duration = (long) (scale * moveDuration);
            // A scale of zero or below, which happens when yOffset and yDis point in opposite
            // directions, skips straight to finish.
            if (duration <= 0) {
                finish();
                return;
            }

            TranslateAnimation translateAnim = new TranslateAnimation(0, xOffset / zoomScale, 0, yOffset / zoomScale);
            translateAnim.setDuration(duration);

            ScaleAnimation scaleAnim = new ScaleAnimation(1, zoomScale, 1, zoomScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(duration);

            scaleAnim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float fraction) {
                    return (float) (fraction + Math.sin(Math.pow(1 - fraction, 2) * Math.PI)); //使放大动画携带弹力效果
                }
            });

            final AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(scaleAnim);
            animSet.setFillAfter(true);
            animSet.setAnimationListener(endListener);

            // The animation set starts 100 ms later on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    badge.startAnimation(animSet);
                }
            }, 100);
        }
    }

    private void shrink() {
        if (container == null || badge == null || bounds == null) {
            return;
        }

        if (scaledBounds == null || originPoint == null) {
            return;
        }

        // Continuing the example, the offsets from (218, 162) to originPoint (200, 120) are -18
        // and -42, and the remaining 1 - 0.9125 of moveDuration gives 43 ms.
        int xOffset = originPoint.x - (scaledBounds.left + scaledBounds.right) / 2;
        int yOffset = originPoint.y - (scaledBounds.top + scaledBounds.bottom) / 2;
        long duration = (long) ((1 - scale) * moveDuration);

        // When scale is 1 or above, no distance remains, so finish runs right away.
        if (duration <= 0) {
            finish();
            return;
        }

        TranslateAnimation translateAnim = new TranslateAnimation(0, xOffset / shrinkScale, 0, yOffset / shrinkScale);
        translateAnim.setDuration(duration);

        ScaleAnimation scaleAnim = new ScaleAnimation(1, shrinkScale, 1, shrinkScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(duration);

        final AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(translateAnim);
        animSet.addAnimation(scaleAnim);
        animSet.setFillAfter(true);
        animSet.setAnimationListener(endListener);

        badge.startAnimation(animSet);
    }

    /**
     * Final step: detaches the badge from the container, then notifies the callback if one is set.
     */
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
