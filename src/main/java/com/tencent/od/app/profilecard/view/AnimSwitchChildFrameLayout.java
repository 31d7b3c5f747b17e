/*
 * Swaps the two topmost children of a FrameLayout with a paired slide animation when the user
 * swipes sideways. onInterceptTouchEvent records where the press started and takes the gesture
 * from the children once the finger has moved more than swipeThreshold pixels sideways.
 * onTouchEvent then picks the direction when the finger lifts. prepareAnimations builds and caches
 * one pair of animations per direction. Their listeners act on whatever frontView and backView
 * hold at the time: they raise the back child halfway through and hide the old front child at the
 * end. OnSwitchListener reports each finished switch.
 */
package com.tencent.od.app.profilecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**框架界面，支持左右滑动切换管理内部child  */
public class AnimSwitchChildFrameLayout extends FrameLayout {
    private static final String TAG = AnimSwitchChildFrameLayout.class.getSimpleName();

    /**
     * Pixel positions shared by both touch callbacks. downX is set on each press and lastX follows
     * the pointer. Sideways travel above 150 both triggers interception and counts as a swipe on
     * release.
     */
    private int downX, lastX, swipeThreshold = 150, touchSlop = 10;
    /**正反两面view   */
    private View frontView, backView;
    /**
     * The pair started by the latest swipe. Each points at one of the cached per-direction pairs
     * below, which stay null until prepareAnimations first runs for that direction.
     */
    private Animation frontAnim, backAnim;
    private Animation forwardFrontAnim, forwardBackAnim;
    private Animation backFrontAnim, backBackAnim;
    /**
     * Length of one leg of each slide. Every slide repeats once in reverse, so a full switch takes
     * 1000 ms.
     */
    private long animDuration = 500L;

    private OnSwitchListener switchListener;

    public interface OnSwitchListener {
        void onSwitchFinished();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        switchListener = listener;
    }

    public AnimSwitchChildFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimSwitchChildFrameLayout(Context context) {
        super(context);
    }

    public AnimSwitchChildFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG, "onInterceptTouchEvent, action down");
                // Recorded here as well because an intercepted gesture reaches onTouchEvent
                // without its down event, so the release is compared against this value.
                downX = (int) ev.getX();
                lastX = downX;
                return false;
            case MotionEvent.ACTION_MOVE:
                Log.e(TAG, "onInterceptTouchEvent, action move");
                /**向左或向右滑动像素数  */
                lastX = (int) ev.getX();
                int distance = Math.abs(lastX - downX);
                // Only the absolute sideways travel counts. Moving from x=100 to x=260 (160 px)
                // takes the rest of the gesture from the children.
                if (distance > swipeThreshold) {
                    Log.d(TAG, "onInterceptTouchEvent, intercepted!!!!!!!");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "onInterceptTouchEvent, action up");
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.e(TAG, "onInterceptTouchEvent, action cancel");
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent, action down");
                downX = (int) event.getX();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent, action move");
                lastX = (int) event.getX();
                int distance = Math.abs(lastX - downX);
                if (distance > swipeThreshold) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent, action up");
                lastX = (int) event.getX();

                /**
                 * 什么时候显示下一个界面呢? 这时候要判断是想左滑动还是向右滑动，
                 * 依据的是两个事件之间x的变化。
                 */
                if (lastX - downX > swipeThreshold) {
                    //向右滑了，切换回上一个view
                    int totalCount = getChildCount();
                    // The last child is the one FrameLayout draws on top, so it is the front. With
                    // fewer than two children the release is still consumed, but nothing moves.
                    if (totalCount >= 2) {
                        frontView = getChildAt(totalCount - 1);
                        backView = getChildAt(totalCount - 2);

                        // The previous switch left its front child GONE, and that child is now
                        // second from the top, so both are made visible first.
                        frontView.setVisibility(View.VISIBLE);
                        backView.setVisibility(View.VISIBLE);
                        //prepare animation
                        prepareAnimations(false);
                        frontAnim = backFrontAnim;
                        backAnim = backBackAnim;

                        //start animation
                        frontView.startAnimation(frontAnim);
                        backView.startAnimation(backAnim);
                    }

                    return true;

                } else if (downX - lastX > swipeThreshold) {
                    //向左滑了，切换到下一个view
                    int totalCount = getChildCount();
                    // A press at x=400 released at x=200 gives downX - lastX = 200 > 150, so this
                    // forward branch runs. A release at x=300 (100 px) matches neither branch.
                    if (totalCount >= 2) {
                        frontView = getChildAt(totalCount - 1);
                        backView = getChildAt(totalCount - 2);

                        frontView.setVisibility(View.VISIBLE);
                        backView.setVisibility(View.VISIBLE);
                        //prepare animation
                        prepareAnimations(true);
                        frontAnim = forwardFrontAnim;
                        backAnim = forwardBackAnim;

                        //start animation
                        frontView.startAnimation(frontAnim);
                        backView.startAnimation(backAnim);
                    }

                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouchEvent, action cancel");
                break;
        }

        // Every event is consumed, so the layout keeps receiving the gesture even when no child
        // handles the press.
        return true;
    }

    private void prepareAnimations(boolean forward) {
        // Each direction's animations are built once and reused. The listeners read the frontView
        // and backView fields when they fire, so the cached objects keep working after later
        // swipes reassign those fields.
        if (forward && null != forwardBackAnim) {
            return;
        }
        if (!forward && null != backBackAnim) {
            return;
        }
        AnimationSet frontAnimSet = new AnimationSet(true);
        // Measured against its own width, the front child slides half a width left when going
        // forward (right when going back). The reverse repeat then returns it to its start.
        TranslateAnimation frontSlide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, forward ? -0.5f : 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        frontSlide.setDuration(animDuration);
        frontSlide.setRepeatMode(Animation.REVERSE);
        frontSlide.setRepeatCount(1);

        frontAnimSet.addAnimation(frontSlide);
        frontSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "onAnimationRepeat...");
                if (null != frontView) {
                    // At the midpoint, when the slide turns back, the back child moves to the last
                    // index. It is drawn over the front one for the return leg and stays on top
                    // afterwards.
                    AnimSwitchChildFrameLayout.this.bringChildToFront(backView);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != switchListener) {
                    switchListener.onSwitchFinished();
                }
            }
        });

        frontAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The old front child is now underneath and is hidden once its set finishes.
                frontView.setVisibility(GONE);
            }
        });

        AnimationSet backAnimSet = new AnimationSet(true);
        // The back child moves the opposite way by the same half width, so the two children part
        // and meet again.
        TranslateAnimation backSlide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, forward ? 0.5f : -0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        backSlide.setDuration(animDuration);
        backSlide.setRepeatCount(1);
        backSlide.setRepeatMode(Animation.REVERSE);

        backAnimSet.addAnimation(backSlide);

        if (forward) {
            forwardFrontAnim = frontAnimSet;
            forwardBackAnim = backAnimSet;
        } else {
            backFrontAnim = frontAnimSet;
            backBackAnim = backAnimSet;
        }
    }


}
