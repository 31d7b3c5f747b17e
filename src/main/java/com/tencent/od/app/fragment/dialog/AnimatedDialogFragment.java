/*
 * Builds a full-height dialog from a tinted overlay and an optional centered content view that
 * subclasses supply through createContent. On creation the overlay fades in and the content fades
 * and grows in. A tap on the overlay or the back key runs the reverse animations and then
 * dismisses the fragment. The dismissing flag stops a second request from starting another exit
 * while one runs.
 */
package com.tencent.od.app.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class AnimatedDialogFragment extends BaseRoomDialogFragment
{
  protected static final Interpolator interpolator = new DecelerateInterpolator();
  /**
   * Set when an exit animation starts and cleared in its end listener just before the dismiss.
   */
  boolean dismissing = false;
  private ViewGroup container;
  private View overlay;
  private View.OnClickListener overlayClickListener = new View.OnClickListener()
  {
    @Override
    public final void onClick(View v)
    {
      // Only taps on the overlay itself dismiss; touches on the content are consumed by
      // TouchBlockingLayout.
      if (AnimatedDialogFragment.this.overlay == v)
        AnimatedDialogFragment.this.startDismissAnimation(false);
    }
  };

  @Override
  @Deprecated
  protected final boolean shouldDismissOnBack()
  {
    // Each path of startDismissAnimation returns true, so the back key is consumed and the exit
    // animation replaces the immediate dismiss.
    return startDismissAnimation(true);
  }

  public View createContent()
  {
    // Returning null leaves only the overlay on screen.
    return null;
  }

  public int getOverlayColor()
  {
    // White at alpha 136 of 255, about 53% opaque.
    return Color.argb(136, 255, 255, 255);
  }

  @Override
  protected final View createContentView()
  {
    // The overlay is added first so the content draws above it; animations are set rather than
    // started, so they begin on the first drawn frame.
    Activity activity = getActivity();
    FrameLayout root = new FrameLayout(activity);
    root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    this.overlay = new View(activity);
    this.overlay.setBackgroundColor(getOverlayColor());
    this.overlay.setOnClickListener(this.overlayClickListener);
    Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    // Fill before and after hold alpha at 0 until the fade starts and at 1 once it ends.
    fadeIn.setFillBefore(true);
    fadeIn.setFillAfter(true);
    fadeIn.setDuration(200L);
    fadeIn.setInterpolator(interpolator);
    this.overlay.setAnimation(fadeIn);
    root.addView(this.overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    View content = createContent();
    if (content != null)
    {
      // The content sits in a wrap-content TouchBlockingLayout centered in the root, and the entry
      // animation runs on that container.
      this.container = new TouchBlockingLayout(activity);
      this.container.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      this.container.setAnimation(createContentAnimation());
      root.addView(this.container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
    return root;
  }

  public Animation createContentAnimation()
  {
    // Fades from 0 to 1 while scaling from half size to full around the content's center over 200
    // ms.
    AnimationSet animationSet = new AnimationSet(true);
    animationSet.setFillEnabled(true);
    animationSet.setFillBefore(true);
    animationSet.setFillAfter(true);
    animationSet.setDuration(200L);
    animationSet.setInterpolator(interpolator);
    animationSet.addAnimation(new AlphaAnimation(0.0F, 1.0F));
    animationSet.addAnimation(new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F));
    return animationSet;
  }

  public boolean startDismissAnimation(boolean byBackKey)
  {
    if (this.dismissing)
      return true;
    // The overlay fade-out runs even without content, and its end listener dismisses; overlay must
    // already exist, so createContentView has to have run first.
    Animation overlayFade = new AlphaAnimation(1.0F, 0.0F);
    overlayFade.setFillBefore(true);
    overlayFade.setFillAfter(true);
    overlayFade.setDuration(200L);
    overlayFade.setInterpolator(interpolator);
    this.dismissing = true;
    overlayFade.setAnimationListener(new AnimationListenerAdapter()
    {
      @Override
      public final void onAnimationEnd(Animation animation)
      {
        AnimatedDialogFragment.this.dismissing = false;
        AnimatedDialogFragment.this.dismissAllowingStateLoss();
      }
    });
    this.overlay.startAnimation(overlayFade);
    AnimationSet contentAnimation = new AnimationSet(true);
    contentAnimation.setFillEnabled(true);
    contentAnimation.setFillBefore(true);
    contentAnimation.setFillAfter(true);
    contentAnimation.setDuration(200L);
    contentAnimation.setInterpolator(interpolator);
    contentAnimation.addAnimation(new AlphaAnimation(1.0F, 0.0F));
    // The content shrinks to 0.7 of its size while fading out, over the same 200 ms as the
    // overlay.
    contentAnimation.addAnimation(new ScaleAnimation(1.0F, 0.7F, 1.0F, 0.7F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F));
    if (this.container != null)
    {
      // With content, its animation carries its own end listener that also clears the flag and
      // dismisses.
      this.dismissing = true;
      contentAnimation.setAnimationListener(new AnimationListenerAdapter()
      {
        @Override
        public final void onAnimationEnd(Animation animation)
        {
          AnimatedDialogFragment.this.dismissing = false;
          AnimatedDialogFragment.this.dismissAllowingStateLoss();
        }
      });
      this.container.startAnimation(contentAnimation);
    }
    return this.dismissing;
  }

  @Override
  protected final int computeDialogHeight()
  {
    // Full height, in place of the base class's reduced height, so the overlay covers the whole
    // window.
    return WindowManager.LayoutParams.MATCH_PARENT;
  }

  // Consumes touches so taps on the content do not fall through to the overlay.
  private static final class TouchBlockingLayout extends FrameLayout
  {
    public TouchBlockingLayout(Context context)
    {
      super(context);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
      return true;
    }
  }

  /**
   * No-op listener, so the anonymous listeners above override only onAnimationEnd.
   */
  public static class AnimationListenerAdapter
    implements Animation.AnimationListener
  {
    @Override
    public void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
  }
}
